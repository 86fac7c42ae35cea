// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

/** Replaces one element by every element of the flow it returns (flat map). */
public interface Collect<T, R> {
	Flow<R> collect(T t);

	interface MapCollect<K, V, U, R> {
		MapFlow<U, R> collect(K k, V v);
	}
}
