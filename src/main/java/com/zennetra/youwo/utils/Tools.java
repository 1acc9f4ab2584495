/*
 * Static helpers shared by the app's screens: lenient number parsing, special-character and
 * pinyin-initial checks, server-time and distance formatting, Fresco image loading and saving,
 * status-bar and popup-menu setup, reading contacts, chat sharing and WeChat login. The time
 * formatters all go through parseServerTime, and most return the raw string when it fails. Menu
 * builders hand fixed item ids to the caller's listener. The share and login helpers report back
 * by sending numbered messages to a Handler the caller owns.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.views.AdapteImageView;
import com.ta.mvc.common.TARequest;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 常用工具：数字解析、时间和距离格式化、图片加载、弹出菜单等
 */
public class Tools {

    /** 服务器时间的格式 */
    private static final String SERVER_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** 昵称、搜索等不允许的字符 */
    private static final String SPECIAL_CHARS = "`~!@#$%^&*()+=|{}':;,[].<>/?\\\"～！＠＃￥％…＆＊（）—＋｜｛｝【】‘；：”“’。，、？";

    // ******************************** 数字 ********************************

    /**
     * 解析失败返回0
     */
    public static int safeParseInt(String value) {
        // Any failure yields 0: a null value (trim throws), non-numeric text, or a value beyond
        // int range. Callers therefore can't tell a real "0" from bad input.
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long safeParseLong(String value) {
        // Same contract as safeParseInt but for long: null, non-numeric or out-of-range text gives
        // 0.
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static double safeParseDouble(String value) {
        // Surrounding spaces are trimmed first; null or unparsable text gives 0.
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // ******************************** 文字 ********************************

    /**
     * 返回text里含有的特殊字符（不重复），没有时返回""
     */
    public static String containSpecialChar(String text) {
        StringBuilder result = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A char is kept only if it is in SPECIAL_CHARS and not yet in the result, so "a!!b@!"
            // returns "!@" in first-seen order.
            if (SPECIAL_CHARS.indexOf(c) >= 0 && result.indexOf(String.valueOf(c)) < 0) {
                result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * 首字母（大写），汉字取拼音首字母（GB2312一级汉字），其它为'#'
     */
    public static char getFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return '#';
        }
        char c = text.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        // Latin letters were handled above; anything else is encoded as GB2312, where a Chinese
        // character takes two bytes. Anything that encodes to fewer bytes, such as a digit, gets
        // '#'.
        byte[] bytes = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return '#';
        }
        // Masking with 0xff undoes Java's signed bytes before the high byte is shifted into place,
        // giving one code of the form (hi << 8) | lo.
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        // Scanning from the last boundary down means the first boundary not above the code is the
        // largest start at or below it, and its letter is the initial. Codes below the first
        // boundary fall through to '#'.
        for (int i = PINYIN_LETTERS.length - 1; i >= 0; i--) {
            if (code >= PINYIN_BOUNDARY[i]) {
                return code < 0xD7FA ? PINYIN_LETTERS[i] : '#';
            }
        }
        return '#';
    }

    /** GB2312一级汉字按拼音排序，每个首字母的第一个字的编码 */
    private static final int[] PINYIN_BOUNDARY = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /**
     * Parallel to PINYIN_BOUNDARY: index i holds the letter for the range that starts at
     * PINYIN_BOUNDARY[i]. Both arrays have 23 entries and must stay aligned.
     */
    private static final char[] PINYIN_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    // ******************************** 时间 ********************************

    /**
     * 服务器时间（yyyy-MM-dd HH:mm:ss，或只有日期）转成毫秒，不能解析时返回-1
     */
    private static long parseServerTime(String time) {
        // Null or empty input returns -1 without attempting a parse.
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        try {
            // A fresh SimpleDateFormat is built on each call because the class is not thread-safe,
            // and the time is read in the device's default time zone. If the full pattern fails,
            // as it does for a date-only string, the date-only pattern is tried, which gives local
            // midnight of that day.
            return new SimpleDateFormat(SERVER_TIME_PATTERN, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException e1) {
                return -1;
            }
        }
    }

    public static String getTimeByPatten(String pattern, long timeMillis) {
        // The pattern goes straight to SimpleDateFormat, so an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 距现在多久：刚刚、N分钟前、N小时前、N天前，一个月以上显示日期
     */
    public static String formatDistime(String time) {
        long millis = parseServerTime(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        // diff is in whole seconds, and a future time gives a negative diff that shows as "刚刚".
        // Example: 7,250 s is not below 3,600 but is below 86,400, so it shows 7250/3600 = "2小时前".
        // From 30 days (2,592,000 s) on, the date is shown.
        long diff = (System.currentTimeMillis() - millis) / 1000;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 60 * 60) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 60 * 60) {
            return diff / (60 * 60) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60) {
            return diff / (24 * 60 * 60) + "天前";
        }
        return getTimeByPatten("yyyy-MM-dd", millis);
    }

    /**
     * 消息列表的时间：今天显示时分，昨天显示"昨天 时分"，今年显示月日时分，更早显示年月日
     */
    public static String formatDateTime(String time) {
        long millis = parseServerTime(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // A day-of-year difference is only meaningful inside one calendar year, which the
            // check above guarantees. So "yesterday" across New Year falls to the yyyy-MM-dd
            // branch, and a future time later this year gives a negative days value and the MM-dd
            // HH:mm form.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return getTimeByPatten("HH:mm", millis);
            } else if (days == 1) {
                return "昨天 " + getTimeByPatten("HH:mm", millis);
            }
            return getTimeByPatten("MM-dd HH:mm", millis);
        }
        return getTimeByPatten("yyyy-MM-dd", millis);
    }

    /**
     * 详情页的发布时间：yyyy-MM-dd HH:mm
     */
    public static String formatDateTimeStr(String time) {
        long millis = parseServerTime(time);
        if (millis < 0) {
            return time == null ? "" : time;
        }
        return getTimeByPatten("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * type 1：几号（dd），type 2：几月（M月）
     */
    public static String getPatterTimeFromPhp(String time, int type) {
        long millis = parseServerTime(time);
        if (millis < 0) {
            return "";
        }
        // Any type other than 1 gives the month. "M" has no leading zero, so a March time gives
        // "3月", while "dd" keeps the zero, as in "05".
        return type == 1 ? getTimeByPatten("dd", millis) : getTimeByPatten("M", millis) + "月";
    }

    /**
     * 提现预计到账日期：三天后
     */
    public static String getArrivetime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the next month or year, so three days after the 30th of a
        // 30-day month lands on the 3rd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        return getTimeByPatten("yyyy-MM-dd", calendar.getTimeInMillis());
    }

    // ******************************** 距离 ********************************

    /**
     * 米数显示为"350m"或"1.2km"
     */
    public static String distanceFormat(double distance) {
        // Below 1000 the value is truncated to whole metres, so 999.9 gives "999m". From 1000 on
        // it is km to one decimal, so 1234 gives "1.2km".
        if (distance < 1000) {
            return (int) distance + "m";
        }
        return String.format(Locale.CHINA, "%.1fkm", distance / 1000);
    }

    /**
     * 消息所带订单（属性orderId）离我的距离，订单没有位置时返回""
     */
    public static String messageGetDistance(EMMessage message) {
        // A missing orderId attribute defaults to "0", so the lookup runs with order id 0.
        long orderId = safeParseLong(message.getStringAttribute("orderId", "0"));
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        if (orderInfo == null || orderInfo.position == null || orderInfo.position.length != 2) {
            return "";
        }
        GISInfo myGISInfo = BDUtil.getLocationFromOld();
        // position为[经度, 纬度]
        LatLng orderLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
        LatLng myLatLng = new LatLng(myGISInfo.latitude, myGISInfo.longitude);
        // DistanceUtil returns metres, which distanceFormat turns into m or km text.
        return distanceFormat(DistanceUtil.getDistance(myLatLng, orderLatLng));
    }

    // ******************************** 图片 ********************************

    /**
     * Fresco加载图片；"drawable://资源id"按本地资源加载
     */
    public static void setImageLoader(String url, SimpleDraweeView view) {
        // An empty url sets a null URI, so the view shows no image instead of keeping the previous
        // one.
        if (TextUtils.isEmpty(url)) {
            view.setImageURI(null);
            return;
        }
        if (url.startsWith("drawable://")) {
            url = "res:///" + url.substring("drawable://".length());
        }
        view.setImageURI(Uri.parse(url));
    }

    /**
     * 加载并自动播放gif
     */
    public static void setGifLoader(String url, SimpleDraweeView view) {
        // Passing the view's current controller lets Fresco reuse it. Auto-play starts the
        // animation as soon as the gif is loaded.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
        view.setController(controller);
    }

    /**
     * 看大图时的地址，空地址返回null
     */
    public static Uri HELP_IMAGE_URL(String url, View view) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url);
    }

    /**
     * 列表里的一张订单/动态图片：显示小图，并把发布者、第几张、全部图片id记在tag里供点击看大图
     */
    public static void setPhotoPreview(Context context, AdapteImageView view, int uid, int position, long[] pics,
                                       View.OnClickListener listener) {
        // pics[position] must be a valid index. The tags are keyed by resource ids so that one
        // shared click listener can read back the poster uid, the index and the whole id array
        // from whichever view was tapped.
        String url = UpLoadingUtils.getSmallPicUrlFromType(uid, pics[position], UpLoadingUtils.DETALPHOTO);
        view.setImageURI(Uri.parse(url));
        view.setTag(R.id.order_creater_uid, uid);
        view.setTag(R.id.order_photo_position, position);
        view.setTag(R.id.order_photo_content, pics);
        view.setOnClickListener(listener);
    }

    public static void setPhotoPreview(AdapteImageView view, String url) {
        view.setImageURI(Uri.parse(url));
    }

    /**
     * 读取assets里的图片
     */
    public static Bitmap getAssetBitmap(Context context, String fileName) {
        try {
            // An IOException, such as a missing asset, gives null. decodeStream also returns null
            // when the data can't be decoded as an image.
            InputStream is = context.getAssets().open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 看大图时长按的菜单：保存图片到手机
     * type为16时url即图片地址，否则由uid、id和type得到大图地址
     */
    public static void showQuickMenu(final Context context, int type, int uid, long id, String url) {
        // The url is resolved before the dialog is built so that the click handler captures one
        // final value.
        final String imageUrl = type == UpLoadingUtils.URL ? url : UpLoadingUtils.getBigPicUrlFromType(uid, id, type);
        new AlertDialog.Builder(context)
                .setItems(new String[]{"保存到手机"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveImage(context, imageUrl);
                    }
                })
                .show();
    }

    private static void saveImage(final Context context, final String imageUrl) {
        // The handler is bound to the main looper so that the result Toast is shown on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The download runs on its own thread because Android throws NetworkOnMainThreadException
        // for network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp in the name makes each save a new file in
                // PictureUtil.appDir.
                final File file = new File(PictureUtil.appDir, "youwo_" + System.currentTimeMillis() + ".jpg");
                boolean success;
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                } finally {
                    // The finally block closes the streams and the connection on the failure path
                    // too. After a normal copy they were already closed above.
                    closeQuietly(out);
                    closeQuietly(in);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The result is copied into a final local so that the posted Runnable can read it.
                final boolean saved = success;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, saved ? "图片已保存到" + file.getParent() : "保存失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored and close errors are only logged, so the method can run in
        // finally blocks without replacing an earlier exception.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ******************************** 界面 ********************************

    public static void showKeyboard(Activity activity, EditText editText) {
        KeyboardUtil.openKeybord(activity, editText);
    }

    /**
     * 设置状态栏颜色，lightStatusBar为true时状态栏用深色文字
     */
    public static void setStatusBarColor(Activity activity, int colorRes, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor exists from API 21; earlier versions keep the theme's status bar.
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing into the current flags keeps any flags already set. The light flag needs API
            // 23, and this method never clears it when lightStatusBar is false.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 聊天里文字、订单、图片消息长按的菜单：复制(3)、删除(5)
     */
    public static void setQuickActionII(Activity activity, View anchor, QuickAction.OnActionItemClickListener listener) {
        // Ids 3 and 5 are what the listener receives to tell copy from delete. Id 5 means delete
        // here but "发动态" in setSquarePop, so each listener must know which menu it serves.
        QuickAction quickAction = new QuickAction(activity);
        quickAction.addActionItem(new ActionItem(3, "复制", null));
        quickAction.addActionItem(new ActionItem(5, "删除", null));
        quickAction.setOnActionItemClickListener(listener);
        quickAction.show(anchor);
    }

    /**
     * 聊天里语音消息长按的菜单：切换听筒/扬声器播放(6)、删除(5)
     */
    public static void setQuickActionIII(Activity activity, View anchor, QuickAction.OnActionItemClickListener listener) {
        QuickAction quickAction = new QuickAction(activity);
        // The label offers the mode that is not current: with the speaker on, item 6 reads "听筒播放".
        // Changing the option is left to the listener.
        boolean useSpeaker = EMChatManager.getInstance().getChatOptions().getUseSpeaker();
        quickAction.addActionItem(new ActionItem(6, useSpeaker ? "听筒播放" : "扬声器播放", null));
        quickAction.addActionItem(new ActionItem(5, "删除", null));
        quickAction.setOnActionItemClickListener(listener);
        quickAction.show(anchor);
    }

    /**
     * 广场右上角的菜单：发动态(5)，showMessage为true时还有动态消息(6)
     */
    public static void setSquarePop(Activity activity, View anchor, QuickAction.OnActionItemClickListener listener,
                                    QuickAction.OnDismissListener dismissListener, boolean showMessage) {
        // Item 6 is added only when showMessage is true. The dismiss listener is called when the
        // popup closes.
        QuickAction quickAction = new QuickAction(activity);
        quickAction.addActionItem(new ActionItem(5, "发动态", null));
        if (showMessage) {
            quickAction.addActionItem(new ActionItem(6, "动态消息", null));
        }
        quickAction.setOnActionItemClickListener(listener);
        quickAction.setOnDismissListener(dismissListener);
        quickAction.show(anchor);
    }

    // ******************************** 通讯录 ********************************

    /**
     * 手机通讯录里的联系人（去掉重复号码），按首字母排序
     */
    public static ArrayList<PhoneBean> getContactList() {
        ArrayList<PhoneBean> result = new ArrayList<PhoneBean>();
        // No selection is given, so each phone-number row comes back, and a contact with two
        // numbers yields two rows. A null cursor returns the empty list.
        Cursor cursor = MyApplication.instance.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return result;
        }
        Set<Long> numbers = new HashSet<Long>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            // All non-digits are stripped, so "+86" followed by an 11-digit mobile number becomes
            // 13 digits starting with 86, and the next step drops that prefix.
            String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
            // 去掉国家码86
            if (number.length() == 13 && number.startsWith("86")) {
                number = number.substring(2);
            }
            long phone = safeParseLong(number);
            // Numbers that parse to 0 are skipped, which covers empty text and digit runs too long
            // for a long. HashSet.add returns false for a number already seen, so each number
            // appears once, under the first name met.
            if (phone == 0 || !numbers.add(phone)) {
                continue;
            }
            result.add(new PhoneBean(TextUtils.isEmpty(name) ? number : name, phone));
        }
        cursor.close();
        // PhoneBean.getHeader values are compared in natural String order.
        Collections.sort(result, new Comparator<PhoneBean>() {
            @Override
            public int compare(PhoneBean lhs, PhoneBean rhs) {
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });
        return result;
    }

    // ******************************** 分享 ********************************

    /**
     * 把网页分享给做到里选中的好友或群（ShareActivity返回的chatType和chatUid/groupId），
     * 成功后向handler发65505，失败发65506
     */
    public static void shareToYouWoURL(Activity activity, WeiXinShareContent content, Intent data,
                                       final Handler handler) {
        // With null data or content, the method returns without sending anything to the handler.
        if (data == null || content == null) {
            return;
        }
        // The text body is always "[分享]". The link details travel in attributes, and is_share_url
        // flags the message as a shared link.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("[分享]"));
        if (!TextUtils.isEmpty(content.getShareContent())) {
            message.setAttribute("shareContent", content.getShareContent());
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
            message.setAttribute("title", content.getTitle());
        }
        if (!TextUtils.isEmpty(content.getTargetUrl())) {
            message.setAttribute("targetUrl", content.getTargetUrl());
        }
        message.setAttribute("is_share_url", true);
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        // chatType 0, which is also the default when the extra is absent, means a one-to-one chat
        // addressed by the int chatUid. Any other value means a group chat addressed by the
        // groupId string.
        if (data.getIntExtra("chatType", 0) == 0) {
            message.setChatType(EMMessage.ChatType.Chat);
            message.setReceipt(data.getIntExtra("chatUid", 0) + "");
        } else {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setReceipt(data.getStringExtra("groupId"));
        }
        // The outcome arrives as 65505 or 65506 on the caller's handler, queued on that handler's
        // own looper whatever thread the callback runs on. Progress updates are ignored.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(65505);
            }

            @Override
            public void onError(int code, String msg) {
                handler.sendEmptyMessage(65506);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    // ******************************** 微信登录 ********************************

    /**
     * 微信登录：没有装微信时向loginBean.handel发243（obj为原因），否则交给WXLoginCommand
     */
    public static void wx_Login_help(Activity activity, LoginBean loginBean) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only check made here.
            activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // obj carries the reason text alongside code 243 for the login screen's handler.
            Message msg = loginBean.handel.obtainMessage(243);
            msg.obj = "未安装微信客户端";
            loginBean.handel.sendMessage(msg);
            return;
        }
        TARequest request = new TARequest();
        request.setData(loginBean);
        MyApplication.instance.doCommand(R.string.WXLoginCommand, request);
    }
}
