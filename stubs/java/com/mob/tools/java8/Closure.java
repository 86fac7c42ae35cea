// Stand-in for MobSDK tools by MobTech (not available): the java8-style helpers that the existing
// com.mob.tools.java8 files (FlowIterator, MapFlow) need.
package com.mob.tools.java8;

/** Runs code that may throw checked exceptions; those are rethrown wrapped in RuntimeException. */
public class Closure {
	public interface IClosure<R> {
		R call() throws Throwable;
	}

	public interface IClosureV {
		void call() throws Throwable;
	}

	public static <R> R uncheck(IClosure<R> closure) {
		try {
			return closure.call();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

	public static void uncheck(IClosureV closure) {
		try {
			closure.call();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
}
