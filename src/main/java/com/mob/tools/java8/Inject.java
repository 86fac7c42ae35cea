/*
 * Fold step that combines one element with the running result and returns the new result.
 */
package com.mob.tools.java8;

public interface Inject<T, R> extends Function{

	R inject(T e, R o);

	abstract interface MapInject<K, V, R>  {

		R inject(K k, V v, R result);

	}

}
