package com.smile.gifshow.annotation.provider.v2;

/**
 * Reads one bound value. get() is called on every lookup, so a value that changes after binding is
 * seen by later lookups.
 */
public abstract class Accessor<T> {
    public abstract T get();
}
