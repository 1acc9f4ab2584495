/*
 * Queues task messages and shows them one at a time as a TaskPopupDialog on whichever activity is
 * in the foreground. Activity lifecycle callbacks track that activity, and the showing flag stops
 * a second dialog from opening. Every display attempt is posted to the main looper, where it
 * checks the flags and takes the head of the queue. A dialog must call setShowing(false) when it
 * closes, or the queue stops moving.
 */
package com.zennetra.youwo.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zennetra.youwo.dialog.TaskPopupDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @comment 任务奖励消息的弹窗。
 * 收到的任务消息先排队；允许立即显示(showImmediately)时在当前界面逐个弹出，
 * 不允许时(如正在发布)留到showDialog再弹
 */
public class TaskMessageManager {
	public static TaskMessageManager instance = null;

	private List<CMDBean> tasks = new ArrayList<CMDBean>();
	private boolean showImmediately = true;
	private boolean showing = false;
	/** 当前在前台的界面，弹窗显示在它上面 */
	private Activity mCurrentActivity;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		if (instance == null) {
			instance = new TaskMessageManager(context);
		}
	}

	public TaskMessageManager(Context context) {
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
				new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity activity) {
					}

					@Override
					public void onActivityResumed(Activity activity) {
						mCurrentActivity = activity;
					}

					@Override
					public void onActivityPaused(Activity activity) {
						// The field is cleared only if this activity is still the current one, so
						// a pause that arrives after another activity has resumed leaves that
						// activity in place.
						if (mCurrentActivity == activity) {
							mCurrentActivity = null;
						}
					}

					@Override
					public void onActivityStopped(Activity activity) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity activity) {
					}
				});
	}

	/**
	 * @note 收到任务消息
	 */
	public void addTask(CMDBean cmdBean) {
		synchronized (tasks) {
			tasks.add(cmdBean);
		}
		// When immediate display is off, the message only waits in the queue until showDialog is
		// called.
		if (showImmediately) {
			showDialog();
		}
	}

	public void setShowImmediately(boolean showImmediately) {
		this.showImmediately = showImmediately;
	}

	/**
	 * @note 弹窗关闭时调用。还有排队的任务且允许立即显示时弹出下一个
	 */
	public void setShowing(boolean showing) {
		this.showing = showing;
		if (!showing && showImmediately) {
			showDialog();
		}
	}

	/**
	 * @note 在当前界面弹出排队的第一个任务
	 */
	public void showDialog() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// If no activity is resumed, the message stays queued. Resuming an activity does
				// not retry on its own; the next addTask, setShowing(false) or showDialog call
				// does.
				if (showing || mCurrentActivity == null || mCurrentActivity.isFinishing()) {
					return;
				}
				CMDBean cmdBean;
				synchronized (tasks) {
					if (tasks.size() == 0) {
						return;
					}
					cmdBean = tasks.remove(0);
				}
				showing = true;
				new TaskPopupDialog(mCurrentActivity, cmdBean).show();
			}
		});
	}
}
