// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

public class Optional<T> {
	private final T value;

	Optional(T value) {
		this.value = value;
	}

	public T orElse(T other) {
		return value != null ? value : other;
	}
}
