// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

public interface Filter<T> {
	boolean filter(T t);

	interface MapFilter<K, V> {
		boolean filter(K k, V v);
	}
}
