// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

public interface Peek<T> {
	void peek(T t);

	interface MapPeek<K, V> {
		void peek(K k, V v);
	}
}
