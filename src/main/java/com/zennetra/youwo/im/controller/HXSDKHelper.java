/*
 * Wraps the Easemob chat SDK as a process-wide singleton. The subclass instance registers itself
 * when constructed, onInit starts the SDK once and builds the notifier, and login and logout go
 * through the SDK while the account id and password are kept in private shared preferences. onInit
 * must run before the account getters and setters, since they reach preferences through the
 * context it stores. A successful login saves the credentials and reports true to the subclass
 * before the caller's callback runs, and a failed login reports false. The nested notifier turns
 * incoming messages into vibration, a sound and a status bar notification.
 */
package com.zennetra.youwo.im.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.zennetra.youwo.im.utils.CommonUtils;

/**
 * 环信SDK的封装：初始化、登录登出、保存环信账号和密码、新消息提醒。
 * 应用里只有一个实例（子类YouWoHXSDKHelper），构造时记为getInstance的返回值。
 */
public abstract class HXSDKHelper {

    private static final String PREF_NAME = "hx_sdk";
    private static final String PREF_HX_ID = "hx_id";
    private static final String PREF_PASSWORD = "hx_password";

    /**
     * Set by the most recent constructor call, so getInstance returns null until a subclass has
     * been created.
     */
    private static HXSDKHelper me;

    protected Context appContext;
    private boolean sdkInited = false;
    private String hxId;
    private String password;
    private HXNotifier notifier;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信，成功返回true
     */
    public synchronized boolean onInit(Context context) {
        // Repeated calls return at once, so the SDK and the notifier are set up only once per
        // process.
        if (sdkInited) {
            return true;
        }
        appContext = context.getApplicationContext();
        EMChat.getInstance().init(appContext);
        // 由应用自己用保存的账号登录
        EMChat.getInstance().setAutoLogin(false);
        notifier = new HXNotifier(appContext);
        sdkInited = true;
        return true;
    }

    /**
     * Uses appContext, so calling any account getter or setter before onInit throws a
     * NullPointerException.
     */
    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getHXId() {
        // The value is read from preferences lazily and then cached, but a null result is not
        // cached, so preferences are read again on the next call.
        if (hxId == null) {
            hxId = getPreferences().getString(PREF_HX_ID, null);
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        getPreferences().edit().putString(PREF_HX_ID, hxId).apply();
    }

    public String getPassword() {
        if (password == null) {
            password = getPreferences().getString(PREF_PASSWORD, null);
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        getPreferences().edit().putString(PREF_PASSWORD, password).apply();
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * 登录环信，成功后保存账号和密码
     */
    public void login(final String username, final String pwd, final EMCallBack callBack) {
        EMChatManager.getInstance().login(username, pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Credentials are saved only on success, and before the state change is reported,
                // so listeners reacting to the login can already read them.
                setHXId(username);
                setPassword(pwd);
                onLoginStateChanged(true);
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                onLoginStateChanged(false);
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 登出环信，清掉保存的密码
     */
    public void logout(final EMCallBack callBack) {
        // The password is cleared before the logout request is sent, so it is gone even if the
        // request fails. The account id stays stored, and this method does not call
        // onLoginStateChanged.
        setPassword(null);
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * 登录状态变化（登录成功或失败）
     */
    protected abstract void onLoginStateChanged(boolean logined);

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 新消息提醒：震动加提示音，不在当前会话的消息另发通知
     */
    public static class HXNotifier {

        /**
         * All messages share one channel and one notification id, so each new notification
         * replaces the previous one instead of stacking.
         */
        private static final String CHANNEL_ID = "youwo_message";
        private static final int NOTIFY_ID = 341;
        /** 两次响铃至少间隔 */
        private static final long TONE_INTERVAL = 1000;

        private final Context appContext;
        private long lastNotifyTime;
        private Ringtone ringtone;

        HXNotifier(Context appContext) {
            this.appContext = appContext;
        }

        public synchronized void viberateAndPlayTone(EMMessage message) {
            // 自己发的不提醒
            if (message != null && EMChatManager.getInstance().getCurrentUser().equals(message.getFrom())) {
                return;
            }
            // Throttle with a one second interval: messages at 0 ms and 600 ms give one alert, and
            // a third message at 1200 ms alerts again.
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime < TONE_INTERVAL) {
                return;
            }
            // The timestamp is taken before the silent-mode check, so a message that arrives in
            // silent mode still starts a new one second window.
            lastNotifyTime = now;
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern starts at once, vibrates 180 ms, pauses 80 ms and vibrates 120 ms, and
            // -1 means it does not repeat.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            // In vibrate mode only the vibration happens; the sound plays only in normal mode.
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (ringtone == null) {
                    ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        }

        /**
         * 别的会话来了新消息：通知栏提示，点开进入那个会话
         */
        public synchronized void onNewMsg(EMMessage message) {
            // For a one-to-one chat the conversation key is the sender, while for group and chat
            // room messages it is the recipient, that is the group id.
            String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from API 26 on, and creating an existing channel id again does not
            // reset the user's settings for it.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "新消息",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Intent intent = CommonUtils.getMessageIntent(appContext, username, message.getChatType());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fixed request code together with FLAG_UPDATE_CURRENT makes the single pending
            // intent carry the extras of the latest message. Newer Android versions require an
            // explicit mutability flag.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int icon = appContext.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle("你有一条新消息")
                    .setContentText(CommonUtils.getMessageDigest(message, appContext))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            manager.notify(NOTIFY_ID, builder.build());
            // The alert goes through the same throttle, so during a burst of messages each
            // notification is still updated but the phone vibrates at most once per second.
            viberateAndPlayTone(message);
        }
    }
}
