/*
 * Callback that takes a value and a map to fill, returning nothing.
 */
package com.mob.tools.java8;

public interface MapMaker<T, K, V> {
	void toMap(T t, java.util.Map<K, V> map);
}
