/*
 * Single-argument mapping function; its subtypes fix the result to a boxed number type.
 */
package com.mob.tools.java8;

public interface Map<T, R> extends Function{

	public R map(T t);

	public interface MapByte<N> extends Map<N, Byte> {
	}

	public interface MapShort<N> extends Map<N, Short> {
	}

	public interface MapInt<N> extends Map<N, Integer> {
	}

	public interface MapLong<N> extends Map<N, Long> {
	}

	public interface MapFloat<N> extends Map<N, Float> {
	}

	public interface MapDouble<N> extends Map<N, Double> {
	}

	/**
	 * Two-argument form that maps a key and a value to one result.
	 */
	public abstract interface MapMap<K, V, R>   {

		R map(K k, V v);

	}

}
