/*
 * Adapts enumerations, files, buffered readers, numeric ranges, primitive and object arrays, maps
 * and iterables to one pull interface. Callers ask hasNext before each next, because the
 * reader-based iterators read the line inside hasNext and next only hands it back. finish is where
 * an iterator releases resources; only the file iterator does work there, closing the reader it
 * opened. RangeIterator holds the shared advance logic for ranges, and PrimitiveArrayIterator
 * holds the shared index logic for primitive arrays, so subclasses supply only addition, length
 * and element boxing.
 */
package com.mob.tools.java8;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;

public interface FlowIterator<R> {
	/**
	 * Must be called before each next; for the reader-based iterators this call reads the next
	 * line, so calling it twice in a row skips a line.
	 */
	abstract boolean hasNext();

	abstract R next();

	/**
	 * Empty in every implementation here except FileReaderIterator, which closes its reader.
	 */
	abstract void finish();

	public static class EnumerationIterator<R> implements FlowIterator<R> {
		private Enumeration<R> enumeration;

		EnumerationIterator(Enumeration<R> enumeration) {
			this.enumeration = enumeration;
		}

		public boolean hasNext() {
			return enumeration.hasMoreElements();
		}

		public R next() {
			return enumeration.nextElement();
		}

		public void finish() {
		}
	}

	/**
	 * Lines of a file in a given charset, opened lazily on the first hasNext rather than in the
	 * constructor, so creating one touches no file.
	 */
	public static class FileReaderIterator implements FlowIterator<String> {

		private BufferedReader br;
		private BufferedReaderIterator it;
		private File file;
		private Charset charset;

		FileReaderIterator(File file, Charset charset) {
			this.file = file;
			this.charset = charset;
		}


		/**
		 * Synchronized with finish so that opening and closing the reader don't interleave; if
		 * finish has cleared br, the next call opens the file again and starts from its first
		 * line.
		 */
		public synchronized boolean hasNext() {
			if (this.br == null) {
				this.br = Closure.uncheck(new Closure.IClosure<BufferedReader>() {
					public BufferedReader call() throws Throwable {
						FileInputStream fi;
						fi = new FileInputStream(file);
						InputStreamReader isr = new InputStreamReader(fi, charset);
						BufferedReader br = new BufferedReader(isr);
						return br;
					}
				});
				it = new BufferedReaderIterator(this.br);
			}
			return it != null && it.hasNext();
		}

		/**
		 * Returns null if hasNext has never run or finish has cleared the delegate; otherwise it
		 * returns the line that the latest hasNext read.
		 */
		public String next() {
			return it == null ? null : it.next();
		}

		/**
		 * Clears the delegate first so that next returns null, then closes the reader; br is reset
		 * only after close returns.
		 */
		public synchronized void finish() {
			it = null;
			if (this.br != null) {
				Closure.uncheck(new Closure.IClosureV() {
					public void call() throws Throwable  {
						br.close();
						br = null;
					}
				});
			}
		}
	}

	/**
	 * nextLine holds the line fetched by the latest hasNext, and the null that readLine returns at
	 * end of stream is what ends iteration. The reader is not closed here; its owner closes it, as
	 * FileReaderIterator.finish does.
	 */
	public static class BufferedReaderIterator implements FlowIterator<String> {

		private String nextLine;
		private BufferedReader br;

		BufferedReaderIterator(BufferedReader br) {
			this.br = br;
		}

		public boolean hasNext() {
			nextLine = Closure.uncheck(new Closure.IClosure<String>() {
				public String call() throws Throwable {
					return br.readLine();
				}

			});
			return nextLine != null;
		}

		public String next() {
			return nextLine;
		}

		public void finish() {
		}
	}

	public static class DoubleRangeIterator extends FlowIterator.RangeIterator<Double> {

		DoubleRangeIterator(Double position, Double toExclude, Double step) {
			super(position, toExclude, step);
		}

		@Override
		protected Double increase(Double position, Double step) {
			return position + step;
		}

	}

	public static class IntRangeIterator extends FlowIterator.RangeIterator<Integer> {

		IntRangeIterator(Integer position, Integer toExclude, Integer step) {
			super(position, toExclude, step);
		}

		@Override
		protected Integer increase(Integer position, Integer step) {
			return position + step;
		}

	}

	/**
	 * Yields position, then position plus step, and so on while the value stays below toExclude,
	 * which is never returned. For example, start 0, end 5 and step 2 give 0, 2, 4, then stop at
	 * 6. If position starts below toExclude, a zero or negative step keeps hasNext true on every
	 * call.
	 */
	public abstract static class RangeIterator<NT extends Comparable<NT>> implements FlowIterator<NT> {

		private NT toExclude;
		private NT step;
		private NT position;

		RangeIterator(NT position, NT toExclude, NT step) {
			this.toExclude = toExclude;
			this.step = step;
			this.position = position;
		}

		public boolean hasNext() {
			return
					position.compareTo(toExclude) < 0;
		}

		/**
		 * Returns the current value before advancing, so the start value is the first element.
		 */
		public NT next() {
			NT n = position;
			position = increase(position, step);
			return n;
		}

		public void finish() {

		}

		/**
		 * Subclasses supply the addition because generic NT values can't be added directly.
		 */
		protected abstract NT increase(NT number, NT step);

	}


	public static class CharArrayIterator extends PrimitiveArrayIterator<Character> {

		private char[] array;

		CharArrayIterator(char... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Character element(int i) {
			return array[i];
		}

	}

	public static class BoolArrayIterator extends PrimitiveArrayIterator<Boolean> {

		private boolean[] array;

		BoolArrayIterator(boolean... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Boolean element(int i) {
			return array[i];
		}

	}

	public static class DoubleArrayIterator extends PrimitiveArrayIterator<Double> {

		private double[] array;

		DoubleArrayIterator(double... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Double element(int i) {
			return array[i];
		}

	}

	public static class FloatArrayIterator extends PrimitiveArrayIterator<Float> {

		private float[] array;

		FloatArrayIterator(float... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Float element(int i) {
			return array[i];
		}

	}

	public static class LongArrayIterator extends PrimitiveArrayIterator<Long> {

		private long[] array;

		LongArrayIterator(long... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Long element(int i) {
			return array[i];
		}

	}

	public static class IntArrayIterator extends PrimitiveArrayIterator<Integer> {

		private int[] array;

		IntArrayIterator(int... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Integer element(int i) {
			return array[i];
		}

	}

	public static class ShortArrayIterator extends PrimitiveArrayIterator<Short> {

		private short[] array;

		ShortArrayIterator(short... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Short element(int i) {
			return array[i];
		}

	}

	public static class ByteArrayIterator extends PrimitiveArrayIterator<Byte> {

		private byte[] array;

		ByteArrayIterator(byte... array) {
			this.array = array;
		}

		@Override
		protected int length() {
			return array == null ? 0 : array.length;
		}

		@Override
		protected Byte element(int i) {
			return array[i];
		}

	}

	/**
	 * Index-driven base for primitive arrays: subclasses give the length and one element, boxed on
	 * return. A null array reports length 0, so hasNext is false at once; calling next past the
	 * end throws ArrayIndexOutOfBoundsException from the array access.
	 */
	public static abstract class PrimitiveArrayIterator<NT> implements FlowIterator<NT> {

		private int index;

		public boolean hasNext() {
			return index < this.length();
		}


		public NT next() {
			NT nt = this.element(index);
			index++;
			return nt;
		}

		protected abstract NT element(int index);

		public void finish() {
		}

		protected abstract int length();

	}

	/**
	 * A null array counts as empty; next checks no bounds, so it relies on hasNext.
	 */
	public static class ArrayIterator<R> implements FlowIterator<R> {

		private int index;
		private R[] array;

		ArrayIterator(R... array) {
			this.array = array;
		}

		public boolean hasNext() {
			return array != null && index < array.length;
		}


		public R next() {
			R r = array[index];
			index++;
			return r;
		}

		public void finish() {

		}
	}


	/**
	 * Copies each entry's key and value into a fresh MapItem on every call, so later changes to an
	 * item don't reach the map's entries. A null map fails in the constructor.
	 */
	public static class MapIterator<K, V> implements FlowIterator<MapFlow.MapItem<K, V>> {

		private Iterator<java.util.Map.Entry<K, V>> it;

		MapIterator(java.util.Map<K, V> map) {
			this.it = map.entrySet().iterator();
		}

		public boolean hasNext() {
			return it.hasNext();
		}

		public MapFlow.MapItem<K, V> next() {
			MapFlow.MapItem<K, V> item = new MapFlow.MapItem<K, V>();
			java.util.Map.Entry<K, V> entry = it.next();
			item.key = entry.getKey();
			item.value = entry.getValue();
			return item;
		}

		public void finish() {
		}
	}


	/**
	 * Gets the iterator once in the constructor, so each instance walks the iterable a single
	 * time.
	 */
	static class IterableIterator<R> implements FlowIterator<R> {

		private Iterator<R> it;

		IterableIterator(Iterable<R> iterable) {
			this.it = iterable.iterator();
		}

		public boolean hasNext() {
			return this.it.hasNext();
		}

		public R next() {
			return this.it.next();
		}

		public void finish() {
		}
	}
}
