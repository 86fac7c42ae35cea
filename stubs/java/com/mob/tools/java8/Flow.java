// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A lazy sequence over a FlowIterator. Steps (filter, map, collect, peek, limit, skip) wrap the
 * iterator and ask the source's hasNext exactly once per element, as FlowIterator requires;
 * distinct and sort read everything first. Terminal operations (each, first, last, any, count,
 * inject) consume the flow and call finish on the source.
 */
public class Flow<T> {
	private final FlowIterator<T> it;

	Flow(FlowIterator<T> it) {
		this.it = it;
	}

	public Flow<T> filter(final Filter<T> fun) {
		return new Flow<T>(new Step<T>(it) {
			boolean advance() {
				while (it.hasNext()) {
					T v = it.next();
					if (fun.filter(v)) {
						value = v;
						return true;
					}
				}
				return false;
			}
		});
	}

	public <R> Flow<R> map(final Map<T, R> fun) {
		return new Flow<R>(new Step<R>(it) {
			boolean advance() {
				if (!it.hasNext()) {
					return false;
				}
				value = fun.map(it.next());
				return true;
			}
		});
	}

	public <R> Flow<R> collect(final Collect<T, R> fun) {
		return new Flow<R>(new Step<R>(it) {
			private FlowIterator<R> inner;

			boolean advance() {
				while (true) {
					if (inner != null) {
						if (inner.hasNext()) {
							value = inner.next();
							return true;
						}
						inner.finish();
						inner = null;
					}
					if (!it.hasNext()) {
						return false;
					}
					Flow<R> f = fun.collect(it.next());
					inner = f == null ? null : f.it;
				}
			}

			public void finish() {
				if (inner != null) {
					inner.finish();
				}
				super.finish();
			}
		});
	}

	public Flow<T> peek(final Peek<T> fun) {
		return new Flow<T>(new Step<T>(it) {
			boolean advance() {
				if (!it.hasNext()) {
					return false;
				}
				value = it.next();
				fun.peek(value);
				return true;
			}
		});
	}

	public Flow<T> limit(final int maxSize) {
		return new Flow<T>(new Step<T>(it) {
			private int taken;

			boolean advance() {
				if (taken >= maxSize || !it.hasNext()) {
					return false;
				}
				taken++;
				value = it.next();
				return true;
			}
		});
	}

	public Flow<T> skip(final int n) {
		return new Flow<T>(new Step<T>(it) {
			private boolean skipped;

			boolean advance() {
				if (!skipped) {
					skipped = true;
					for (int i = 0; i < n; i++) {
						if (!it.hasNext()) {
							return false;
						}
						it.next();
					}
				}
				if (!it.hasNext()) {
					return false;
				}
				value = it.next();
				return true;
			}
		});
	}

	public Flow<T> distinct() {
		return new Flow<T>(new FlowIterator.IterableIterator<T>(new ArrayList<T>(new LinkedHashSet<T>(toList()))));
	}

	/** Stable sort of all elements. */
	public Flow<T> sort(Comparator<T> comparator) {
		List<T> list = toList();
		Collections.sort(list, comparator);
		return new Flow<T>(new FlowIterator.IterableIterator<T>(list));
	}

	public void each(Each<T> fun) {
		try {
			while (it.hasNext()) {
				fun.each(it.next());
			}
		} finally {
			it.finish();
		}
	}

	public Optional<T> first() {
		try {
			return new Optional<T>(it.hasNext() ? it.next() : null);
		} finally {
			it.finish();
		}
	}

	public Optional<T> last() {
		T last = null;
		try {
			while (it.hasNext()) {
				last = it.next();
			}
		} finally {
			it.finish();
		}
		return new Optional<T>(last);
	}

	public boolean any() {
		try {
			return it.hasNext();
		} finally {
			it.finish();
		}
	}

	public int count() {
		int n = 0;
		try {
			while (it.hasNext()) {
				it.next();
				n++;
			}
		} finally {
			it.finish();
		}
		return n;
	}

	/** Folds from r: each element and the running result go to fun, which returns the next one. */
	public <R> R inject(R r, Inject<T, R> fun) {
		R result = r;
		try {
			while (it.hasNext()) {
				result = fun.inject(it.next(), result);
			}
		} finally {
			it.finish();
		}
		return result;
	}

	private List<T> toList() {
		final List<T> list = new ArrayList<T>();
		each(new Each<T>() {
			public void each(T t) {
				list.add(t);
			}
		});
		return list;
	}

	/** One-element lookahead over a source: advance() fetches the next value into value. */
	private abstract static class Step<R> implements FlowIterator<R> {
		private final FlowIterator<?> source;
		R value;
		private boolean ready;
		private boolean done;

		Step(FlowIterator<?> source) {
			this.source = source;
		}

		abstract boolean advance();

		public boolean hasNext() {
			if (!ready && !done) {
				ready = advance();
				done = !ready;
			}
			return ready;
		}

		public R next() {
			if (!hasNext()) {
				throw new NoSuchElementException();
			}
			ready = false;
			R v = value;
			value = null;
			return v;
		}

		public void finish() {
			source.finish();
		}
	}
}
