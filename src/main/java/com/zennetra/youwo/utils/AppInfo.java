/*
 * Answers questions about the running process and installed apps through a stored Context.
 * needInit looks up the current pid among the ActivityManager's running processes and compares the
 * found name with the package name. getAppName reads an app's label from PackageManager.
 */
package com.zennetra.youwo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

/**
 * 应用和进程的信息
 */
public class AppInfo {

    private Context mContext;

    public AppInfo(Context context) {
        mContext = context;
    }

    /**
     * 只有主进程（进程名等于包名）需要初始化，推送、地图等的子进程不需要
     */
    public boolean needInit() {
        String processName = getProcessName(Process.myPid());
        // When the process name cannot be found this returns false, so an unknown process is
        // treated as not the main one.
        return processName != null && processName.equals(mContext.getPackageName());
    }

    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list and an unmatched pid both lead to null.
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 按包名取应用名称，没有这个应用时返回null
     */
    public String getAppName(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Covers packages that are not installed.
            return null;
        }
    }
}
