/*
 * Replacement of Android's hidden com.android.internal.util.Predicate for this build: the
 * one-method interface Fresco 0.9.0 uses, which the host (Android SDK 35 under Robolectric) no
 * longer has.
 */
package com.android.internal.util;

public interface Predicate<T> {

	boolean apply(T t);
}
