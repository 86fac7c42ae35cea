// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

public interface Each<T> {
	void each(T t);

	interface MapEach<K, V> {
		void each(K k, V v);
	}
}
