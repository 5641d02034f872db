/* Stand-in for part of the mobile ads SDK: a plain stand-in that shows no real ads. */
package com.google.android.gms.dynamic;

/**
 * Wraps an object handed to the SDK.
 */
public class ObjectWrapper<T> {
    public final T wrapped;

    public ObjectWrapper(T object) {
        this.wrapped = object;
    }
}
