/*
 * Replacement of xUtils' @OnCompoundButtonCheckedChange for this build: ViewUtils makes the method
 * (CompoundButton, boolean) the checked-change listener of the buttons with these ids.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
	int[] value();
}
