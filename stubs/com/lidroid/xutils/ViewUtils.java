/*
 * Replacement of xUtils' ViewUtils for this build: reflection view injection. inject(Activity) sets
 * the @ContentView layout, then, for the handler's class and its own superclasses (not the
 * android.* / java.* ones), assigns each @ViewInject field the view with its id and binds the
 * @OnClick (View) and @OnCompoundButtonCheckedChange (CompoundButton, boolean) methods to the views
 * with their ids. Views that are not there are skipped.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private interface Finder {
		View findViewById(int id);
	}

	public static void inject(final Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		injectObject(activity, new Finder() {
			@Override
			public View findViewById(int id) {
				return activity.findViewById(id);
			}
		});
	}

	public static void inject(Object handler, final View view) {
		injectObject(handler, new Finder() {
			@Override
			public View findViewById(int id) {
				return view.findViewById(id);
			}
		});
	}

	public static void injectView(Object handler, View view) {
		inject(handler, view);
	}

	private static void injectObject(final Object handler, Finder finder) {
		for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				View view = finder.findViewById(viewInject.value());
				if (view != null) {
					try {
						field.setAccessible(true);
						field.set(handler, view);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						// like xUtils: a field that can't take the view is logged and left as it is
						android.util.Log.e("ViewUtils", field.getName(), e);
					}
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					method.setAccessible(true);
					for (int id : onClick.value()) {
						View view = finder.findViewById(id);
						if (view != null) {
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									invoke(handler, method, v);
								}
							});
						}
					}
				}
				OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
				if (onChecked != null) {
					method.setAccessible(true);
					for (int id : onChecked.value()) {
						View view = finder.findViewById(id);
						if (view instanceof CompoundButton) {
							((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									invoke(handler, method, buttonView, isChecked);
								}
							});
						}
					}
				}
			}
		}
	}

	private static boolean isFrameworkClass(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("com.ta.");
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			if (method.getParameterTypes().length == 0) {
				method.invoke(handler);
			} else {
				method.invoke(handler, args);
			}
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
