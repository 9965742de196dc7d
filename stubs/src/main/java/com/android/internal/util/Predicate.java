/*
 * Stand-in for the platform interface com.android.internal.util.Predicate, which Android dropped
 * (it is not in API 35) and which the served Fresco 1.3.0 still names in its image pipeline.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
