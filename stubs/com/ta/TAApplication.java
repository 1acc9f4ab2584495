/*
 * Replacement of ThinkAndroid's TAApplication for this build: the config store (getCurrentConfig,
 * over SharedPreferences), the command registry (registerCommand / doCommand, each command run with
 * its TARequest on a background thread) and the onAfterCreateApplication hook, called at the end of
 * onCreate.
 */
package com.ta;

import android.app.Application;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.ta.util.config.TAPreferenceConfig;

import java.util.HashMap;
import java.util.Map;

public class TAApplication extends Application {

	private static final String TAG = "TAApplication";

	private TAPreferenceConfig currentConfig;
	private final Map<String, Class<? extends TACommand>> commands = new HashMap<String, Class<? extends TACommand>>();

	@Override
	public void onCreate() {
		super.onCreate();
		onAfterCreateApplication();
	}

	/** 应用创建完成后调用，子类在此注册命令 */
	protected void onAfterCreateApplication() {
	}

	public synchronized TAPreferenceConfig getCurrentConfig() {
		if (currentConfig == null) {
			currentConfig = new TAPreferenceConfig(this, getPackageName() + "_config");
		}
		return currentConfig;
	}

	public void registerCommand(int resId, Class<? extends TACommand> command) {
		registerCommand(getString(resId), command);
	}

	private void registerCommand(String key, Class<? extends TACommand> command) {
		synchronized (commands) {
			commands.put(key, command);
		}
	}

	public void doCommand(int resId, TARequest request) {
		doCommand(getString(resId), request, null, false, false);
	}

	/**
	 * Runs the command registered under key with request on a new thread; listener (may be null) is
	 * told when it has run. The two flags are the original API's history options: this build keeps
	 * no command history, so they change nothing.
	 */
	public void doCommand(String key, final TARequest request, final TAIResponseListener listener,
			boolean record, boolean resetStack) {
		Class<? extends TACommand> commandClass;
		synchronized (commands) {
			commandClass = commands.get(key);
		}
		if (commandClass == null) {
			TALogger.e(TAG, "command not registered: " + key);
			return;
		}
		final TACommand command;
		try {
			command = commandClass.newInstance();
		} catch (Exception e) {
			TALogger.e(TAG, "cannot create command " + commandClass.getName() + ": " + e);
			return;
		}
		command.setRequest(request);
		new Thread(new Runnable() {
			@Override
			public void run() {
				command.execute();
				if (listener != null) {
					listener.onFinish(request);
				}
			}
		}, key).start();
	}
}
