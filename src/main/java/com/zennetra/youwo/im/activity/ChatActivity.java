/*
 * Runs one chat screen for a single user, a group or a chat room on the Easemob SDK. It builds the
 * conversation and MessageAdapter and the text, emoji, voice and extra-function input panels, and
 * it turns picker, payment, gift and share results into messages. setUpView reads the intent and
 * must run before initView, because getMoreRes reads isGroup. For chat rooms the conversation and
 * list only exist after the asynchronous join succeeds, which is why the refresh helpers check
 * adapter for null. Outgoing messages are mostly built here, appended to conversation, and shown
 * by adapter.refreshSelectLast. SDK events are registered in onResume and dropped in onStop, and
 * the manager and SDK listeners added during setup are removed in onDestroy.
 */
package com.zennetra.youwo.im.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.zennetra.youwo.activity.FixedPointAcitivity;
import com.zennetra.youwo.activity.GroupInfoActivity;
import com.zennetra.youwo.activity.GroupMemberListActivity;
import com.zennetra.youwo.activity.IMActivity;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.activity.MyCollectionActivity;
import com.zennetra.youwo.activity.MyOrderActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.ShareActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.YouwoMallHtmlActivity;
import com.zennetra.youwo.adapter.ExpressionAdapter;
import com.zennetra.youwo.adapter.ExpressionPagerAdapter;
import com.zennetra.youwo.adapter.MessageAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.ChatMorePopupWindow;
import com.zennetra.youwo.dialog.OperationChatDialog;
import com.zennetra.youwo.dialog.ShowItemDialog;
import com.zennetra.youwo.dialog.ShowTextMsgDialog;
import com.zennetra.youwo.dialog.WarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.controller.HXSDKHelper;
import com.zennetra.youwo.im.model.GroupRemoveListener;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetChatTopic;
import com.zennetra.youwo.php.ProtocolSendGift;
import com.zennetra.youwo.php.ProtocolSendGroupRedbouns;
import com.zennetra.youwo.php.ProtocolSendPayMoney;
import com.zennetra.youwo.php.ProtocolSendPersonalRedbouns;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ChatTopic;
import com.zennetra.youwo.php.bean.ChatTopics;
import com.zennetra.youwo.php.bean.ExchangeId;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.RedBounsId;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ChatMap;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.ImageUtils;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.VoicePlayClickListener;
import com.zennetra.youwo.views.Chronometer;
import com.zennetra.youwo.views.ExpandGridView;
import com.zennetra.youwo.views.PasteEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.londatiga.android.QuickAction;

/**
 * 聊天页面
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends IMActivity implements View.OnClickListener, View.OnLongClickListener, EMEventListener,
        QuickAction.OnActionItemClickListener, UserInfoManager.UpdataUserInfoCallBack, GroupInfoManager.GroupListener {
    /**
     * Chat kinds read from the chatType intent extra. Anything other than CHATTYPE_SINGLE is
     * treated as group-like in setUpView: isGroup becomes true and the id comes from the groupId
     * extra.
     */
    public static final int CHATTYPE_SINGLE = 0;
    public static final int CHATTYPE_GROUP = 1;
    public static final int CHATTYPE_CHATROOM = 2;

    /**
     * Prefix placed on the clipboard before a message id when a non-text message is copied in
     * onItemClick, so the clipboard holds the id rather than the content.
     */
    public static final String COPY_MESSAGE = "[COPY_MESSAGE]";
    /**
     * Used as the request code when ShareActivity is opened to pick a card, and as a case label in
     * onActivityResult. Its value equals REQUEST_CODE_LOCATION, so those two can never both be
     * case labels in the same switch.
     */
    private static final int RESULT_CODE_SEND_CARD = 8;
    /**
     * Static handle to the live screen. It is set in onCreate and onNewIntent and cleared in
     * onDestroy, so it reads null once this activity is destroyed.
     */
    public static ChatActivity activityInstance;
    @ViewInject(R.id.list)
    private ListView chatList;
    @ViewInject(R.id.et_sendmessagetemp)
    private PasteEditText mEditTextContent;
    /**
     * 聊天底部更多功能容器
     */
    @ViewInject(R.id.ll_btn_container)
    private LinearLayout btnContainer;
    /**
     * 表情容器
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout emojiIconContainer;
    @ViewInject(R.id.btn_more)
    private ImageView btnMore;
    @ViewInject(R.id.iv_emoticons_checked)
    private ImageView iv_emoticons_checked;
    @ViewInject(R.id.vPager)
    private ViewPager expressionViewpager;
    @ViewInject(R.id.morePager)
    private ViewPager mMoreViewpager;
    @ViewInject(R.id.name)
    private TextView tv_name;
    @ViewInject(R.id.mic_image)
    private ImageView micImage;
    @ViewInject(R.id.mic_image_back)
    private ImageView mic_image_back;
    @ViewInject(R.id.recording_hint)
    private TextView recordingHint;
    @ViewInject(R.id.recording_container)
    private View recordingContainer;
    @ViewInject(R.id.btn_set_mode_keyboard)
    private View buttonSetModeKeyboard;
    @ViewInject(R.id.edittext_layout)
    private RelativeLayout edittext_layout;
    @ViewInject(R.id.btn_set_mode_voice)
    private View buttonSetModeVoice;
    @ViewInject(R.id.btn_send)
    private View buttonSend;
    @ViewInject(R.id.more)
    private View more;
    @ViewInject(R.id.ll_more_msg_show)
    private View ll_more_msg_show;
    @ViewInject(R.id.rl_chat_more)
    private RelativeLayout rl_chat_more;
    @ViewInject(R.id.ib_chat_more)
    private ImageButton ib_chat_more;
    /**
     * 读秒
     */
    @ViewInject(R.id.tv_record_seconds)
    private Chronometer mCountSecondsTextView;
    /**
     * 读秒圈圈
     */
    @ViewInject(R.id.pb_record_time)
    private ProgressBar mRecordTimeProgressBar;
    @ViewInject(R.id.tv_speak_content)
    private TextView tv_speak_content;
    /**
     * Input bar. setUpView hides it for a single chat whose uid UserInfoManager does not know,
     * except for uid 2.
     */
    @ViewInject(R.id.bar_bottom)
    private LinearLayout bar_bottom;
    @ViewInject(R.id.view_base)
    private View view_base;
    @ViewInject(R.id.tv_warn_more_text)
    private TextView tv_warn_more_text;

    /**
     * Follow prompt. setUpView and onUserInfoUpdate show it, and a successful follow hides it.
     */
    @ViewInject(R.id.rl_follow_container)
    private View mRlFollowContainer;

    protected NotificationManager notificationManager;

    /**
     * Message codes for mHandler. MIC swaps the microphone frame, NEW_MESSAGE shows the
     * new-message banner, and READ_MESSAGE removes it.
     */
    private final static int MIC = 2;
    private final static int NEW_MESSAGE = 4097;
    private final static int READ_MESSAGE = 4098;

    /**
     * Chat-room object fetched after a successful join. It stays null for single and group chats.
     */
    public EMChatRoom room;
    private boolean isGroup;
    private MessageAdapter adapter;
    private File cameraFile;
    private Crouton mPaymentCroton;

    private View payNoticeView;

    /**
     * Banner shown when a message arrives while the user is scrolled up. A non-null value means it
     * is on screen, which stops NEW_MESSAGE from stacking a second one.
     */
    private Crouton newMessageCrouton;
    /**
     * Crouton configuration with no timeout, so the new-message banner stays until READ_MESSAGE or
     * Crouton.cancelAllCroutons removes it.
     */
    private static final Configuration CONFIGURATION_INFINITE = new Configuration.Builder()
            .setDuration(Configuration.DURATION_INFINITE)
            .build();

    private static final Style STYLE_NEWMESSAGE = new Style.Builder()
            .setBackgroundColor(R.color.newmessage_item_bg)
            .setPaddingInPixels(20).setTextSize(13).build();

    // 给谁发送消息
    private String toChatUsername;

    private ClipboardManager clipboard;
    private VoiceRecorder voiceRecorder;

    /**
     * Popup returned by chatPopWindow.showPop in single chats. ChatMorePopupWindow is built with
     * this activity as a listener argument, and the onClick branches for its buttons dismiss
     * chatPop.
     */
    private PopupWindow chatPop;
    /**
     * Built once per setUpView call from isGroup and isMyGroup.
     */
    private ChatMorePopupWindow chatPopWindow;

    private InputMethodManager manager;
    /**
     * Expression names from getExpressionRes, split into pages of 20 by getGridChildView.
     */
    private List<String> reslist;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them only when
     * resultCode is RESULT_OK.
     */
    public static final int REQUEST_FROM_CHAT = 102;
    public static final int REQUEST_CHAT_ROOM_INFO = 103;
    public static final int REQUEST_SEND_PAY_MONEY = 104;
    public static final int REQUEST_SEND_TRANSFER_SUCCESS = 105;
    private static final int REQUEST_CODE_EMPTY_HISTORY = 2;
    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    private static final int REQUEST_CODE_MAP = 4;
    public static final int REQUEST_CODE_TEXT = 5;
    public static final int REQUEST_CODE_VOICE = 6;
    public static final int REQUEST_CODE_PICTURE = 7;
    public static final int REQUEST_CODE_LOCATION = 8;
    public static final int REQUEST_CODE_NET_DISK = 9;
    public static final int REQUEST_CODE_FILE = 10;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    public static final int REQUEST_CODE_PICK_VIDEO = 12;
    public static final int REQUEST_CODE_DOWNLOAD_VIDEO = 13;
    public static final int REQUEST_CODE_VIDEO = 14;
    public static final int REQUEST_CODE_DOWNLOAD_VOICE = 15;
    public static final int REQUEST_CODE_SELECT_USER_CARD = 16;
    public static final int REQUEST_CODE_SEND_USER_CARD = 17;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_CLICK_DESTORY_IMG = 20;
    public static final int REQUEST_CODE_GROUP_DETAIL = 21;
    public static final int REQUEST_CODE_SELECT_VIDEO = 23;
    public static final int REQUEST_CODE_SELECT_FILE = 24;
    public static final int REQUEST_CODE_ADD_TO_BLACKLIST = 25;
    public static final int REQUEST_CODE_VIDEO_RECORDING = 26;
    public static final int REQUEST_CODE_SEND_LUCKY_MONEY = 27;
    public static final int REQUEST_CODE_SEND_GIFT = 28;
    public static final int REQUEST_CODE_RECEIVED_GIFT = 29;
    public static final int REQUEST_CODE_GET_LUCKY_MONEY = 30;

    /**
     * Result codes. Only RESULT_CODE_EXIT_GROUP is checked as a resultCode in onActivityResult,
     * and it takes precedence over RESULT_OK for any request.
     */
    public static final int RESULT_CODE_COPY = 1;
    public static final int RESULT_CODE_DELETE = 2;
    public static final int RESULT_CODE_FORWARD = 3;
    public static final int RESULT_CODE_OPEN = 4;
    public static final int RESULT_CODE_DWONLOAD = 5;
    public static final int RESULT_CODE_TO_CLOUD = 6;
    public static final int RESULT_CODE_EXIT_GROUP = 7;

    public static final int REQUEST_AT_FUNCTION = 101;
    /**
     * Used as request codes for MyOrderActivity and MyCollectionActivity. onActivityResult handles
     * both by sharing the returned order or collection item into this chat.
     */
    private static final int RESULT_CODE_SHARE_ORDER = 9;
    private static final int RESULT_CODE_SHARE_COLLECTION = 10;

    /**
     * Items of the extra-function panel, rebuilt by getMoreRes and split into pages of 8.
     */
    private List<ResAndText> mResAndText = new ArrayList<>();

    /**
     * One of the CHATTYPE_* values, read in setUpView. Most send helpers map CHATTYPE_GROUP and
     * CHATTYPE_CHATROOM to the SDK chat type and leave single chats on the message's default.
     */
    private int chatType;
    private boolean isShowPayment;
    private EMConversation conversation;
    /**
     * The from_type extra. setUpView uses it to pick which share helper posts a message when the
     * screen opens, and onResume reads it again from the current intent.
     */
    private int mFromType;
    private GroupInfo mGroupInfo;
    /**
     * Non-null only after onGroupViewCreation. onDestroy removes it from EMGroupManager only in
     * that case.
     */
    private GroupListener groupListener;
    /**
     * The last listener registered by onConversationInit; onDestroy removes this one.
     */
    private EMChatRoomChangeListener chatRoomChangeListener;
    private List<ImageView> expressionIndicator;
    private List<ImageView> moreIndicator;
    private int[] micImages;
    private PowerManager.WakeLock wakeLock;
    /**
     * List position of the last long-pressed message. It is taken from the view tag in onLongClick
     * and reused by onItemClick and by the REQUEST_CODE_CONTEXT_MENU result.
     */
    private int onLongClickPosition;
    public String playMsgId;
    WarningDialog warningDialog = null;
    private boolean mSendGift = false;
    private SweetAlertDialog mSweetAlertDialog;

    /**
     * Page size for loading older messages from the database, both when the screen opens and when
     * the list is scrolled to the top.
     */
    private final int pagesize = 20;
    /**
     * Cleared once a database page returns fewer than pagesize messages, which stops further
     * top-of-list loads.
     */
    private boolean haveMoreData = true;
    private boolean isloading;
    private int toGender = 0;
    private String atString = "";
    /**
     * Message dialogs that the delete, playing-mode and at buttons in onClick close after acting.
     */
    private OperationChatDialog chatDialog = null;
    private ShowTextMsgDialog showTextMsgDialog = null;
    /**
     * Unread count captured in onConversationInit before the conversation is marked read.
     * showNewCountMsg uses it to jump to the first unread row.
     */
    private int unReadNewMsgCount = 0;
    /**
     * True while the list rests away from its last row. onEvent then refreshes in place and shows
     * the banner instead of jumping to the newest message.
     */
    private boolean userReadOldMessage = false;
    private UserInfo mUserInfo = null;
    /**
     * Call-type dialog, created on the first call tap and reused afterwards.
     */
    private ShowItemDialog mItemDialog = null;
    private SweetAlertDialog mDialog = null;

    /**
     * Runs on the main thread's looper. Returning false lets Handler.handleMessage run as well,
     * which does nothing in the base class.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MIC:
                    micImage.setImageResource(micImages[msg.what]);
                    break;
                case NEW_MESSAGE:
                    // Only one banner exists at a time. It is created here and forgotten in
                    // READ_MESSAGE.
                    if (newMessageCrouton == null) {
                        newMessageCrouton = Crouton.makeText(ChatActivity.this,
                                "\u60a8\u6709\u65b0\u6d88\u606f\uff0c\u70b9\u51fb\u67e5\u770b",
                                STYLE_NEWMESSAGE, R.id.ll_mesaagebox);
                        newMessageCrouton.setConfiguration(CONFIGURATION_INFINITE);
                        // Tapping the banner scrolls to the newest message and posts READ_MESSAGE,
                        // which cancels the banner and clears the field.
                        newMessageCrouton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                refreshUIWithNewMessage();
                                mHandler.sendEmptyMessage(READ_MESSAGE);
                            }
                        });
                        newMessageCrouton.show();
                    }
                    break;
                case READ_MESSAGE:
                    if (newMessageCrouton != null) {
                        newMessageCrouton.cancel();
                        newMessageCrouton = null;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Without an IM login the screen closes at once and none of the setup below runs, so the
     * fields it would set stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HXSDKHelper.getInstance().isLogined()) {
            T.showLong(this, "IM\u6ca1\u6709\u767b\u5f55");
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
            setSupportActionBar(toolbar);
            activityInstance = this;
            UserInfoManager.instance.addUpdateCallBack(this);

            // setUpView has to come before initView. It sets isGroup, which getMoreRes reads to
            // choose between the group and single function lists. It also creates conversation and
            // adapter, which sendPicByUri and dealWithSpecialUser below append to.
            setUpView(getIntent());
            initView();
            // An image passed in the shareImage extra goes through the same confirm-and-send path
            // as a gallery pick.
            Uri shareImage = getIntent().getParcelableExtra("shareImage");
            if (shareImage != null) {
                sendPicByUri(shareImage);
            }
            GroupInfoManager.instance.addGroupListener(this);
            // With sendGift set, the gift store page opens at once, and its result comes back as
            // REQUEST_CODE_SEND_GIFT.
            mSendGift = getIntent().getBooleanExtra("sendGift", false);
            if (mSendGift) {
                Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                intent.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
            }

            isShowPayment = getIntent().getBooleanExtra("isShowPayment", false);
            if (isShowPayment) {
                // 显示转账提示
                payNoticeView = LayoutInflater.from(this).inflate(R.layout.chat_payment_notice_layout, null);
                // The payment hint is a custom-view Crouton anchored to the toolbar view and
                // removed after 5000 ms.
                Configuration configuration = new Configuration.Builder().setDuration(5000).build();
                mPaymentCroton = Crouton.make(this, payNoticeView, R.id.in_1, configuration);
                mPaymentCroton.show();
            }

            // 特殊处理
            dealWithSpecialUser();
        }
    }

    /**
     * 特殊账号单独处理
     */
    private void dealWithSpecialUser() {
        String context = getString(R.string.doer_payment_rule);
        // Applies only to the conversation with id "2". A one-time received text built from the
        // doer_payment_rule string is injected into the local conversation and imported into the
        // SDK store. The isAddDoerRule flag in the current config is set first, so the message is
        // added once per stored config rather than on every opening.
        if (toChatUsername.equals("2")) {
            boolean isAddDoerRule = MyApplication.instance.getCurrentConfig().getBoolean("isAddDoerRule", false);
            if (!isAddDoerRule) {
                MyApplication.instance.getCurrentConfig().setBoolean("isAddDoerRule", true);

                // createReceiveMessage makes the text appear as sent by the peer: from is the peer
                // id, to is the own uid, and the time is now.
                EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.Chat);
                message.setFrom(toChatUsername);
                message.setMsgTime(System.currentTimeMillis());
                message.setTo(UserInfoManager.instance.getMyUserInfo().uid + "");

                TextMessageBody txtBody = new TextMessageBody(context);
                message.addBody(txtBody);
                if (message != null) {
                    conversation.addMessage(message);
                    adapter.notifyDataSetChanged();
                    // importMessage also stores the message through the SDK, in addition to the
                    // conversation.addMessage call above that the adapter shows.
                    EMChatManager.getInstance().importMessage(message, false);
                }
            }
        }
    }

    /**
     * Builds both paged panels: emoji grids of 20 with a delete key on each page, and function
     * grids of 8. Each panel gets a row of dot indicators whose first dot starts highlighted. The
     * method then wires up the text box. It relies on isGroup being set, so it runs after
     * setUpView.
     */
    protected void initView() {
        rl_chat_more.setOnClickListener(this);
        micImages = new int[]{R.drawable.record_animate_01, R.drawable.record_animate_02,
                R.drawable.record_animate_03, R.drawable.record_animate_04, R.drawable.record_animate_05,
                R.drawable.record_animate_06, R.drawable.record_animate_07, R.drawable.record_animate_08,
                R.drawable.record_animate_09, R.drawable.record_animate_10, R.drawable.record_animate_11,
                R.drawable.record_animate_12, R.drawable.record_animate_13, R.drawable.record_animate_14,};
        // 表情list
        reslist = getExpressionRes(89);
        // 初始化表情viewpager
        List<View> views = new ArrayList<>();
        // Ceiling division. 89 expressions give 89 / 20 = 4 full pages plus one page for the
        // remaining 9, so 5 pages; the last page holds 9 faces and the delete key.
        int allExPages = reslist.size() / 20;
        if (reslist.size() % 20 != 0) {
            allExPages++;
        }
        // The indicator row is 112 dp wide with a 20 dp top margin. Each dot gets weight 1, so the
        // dots share that width evenly.
        LinearLayout.LayoutParams expressionParams = new LinearLayout.LayoutParams(SizeUtils.dip2px(this, 112),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout expressionLayout = new LinearLayout(this);
        expressionParams.setMargins(0, SizeUtils.dip2px(this, 20), 0, 0);
        expressionLayout.setLayoutParams(expressionParams);
        expressionLayout.setOrientation(LinearLayout.HORIZONTAL);
        expressionLayout.setGravity(Gravity.CENTER_VERTICAL);

        emojiIconContainer.addView(expressionLayout);

        // Each iteration adds one grid page and one dot, kept in parallel so that setIndicator can
        // highlight dot i when page i is selected.
        expressionIndicator = new ArrayList<>(allExPages);
        for (int i = 0; i < allExPages; i++) {
            View gv1 = getGridChildView(i);
            views.add(gv1);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                imageView.setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                imageView.setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
            imageView.setLayoutParams(params);
            expressionLayout.addView(imageView);
            expressionIndicator.add(imageView);
        }

        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        // Keeps the dots in step with the page the user swipes to.
        expressionViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(position, expressionIndicator);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        List<View> views1 = new ArrayList<>();
        mResAndText = getMoreRes();
        // Same ceiling division for the function panel at 8 items per page. For example, 11 items
        // give 1 + 1 = 2 pages.
        int allMorePages = mResAndText.size() / 8;
        if (mResAndText.size() % 8 != 0) {
            allMorePages++;
        }
        // This indicator row is only 40 dp wide and has no top margin, unlike the emoji row.
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(SizeUtils.dip2px(this, 40),
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout moreLayout = new LinearLayout(this);
        moreLayout.setLayoutParams(moreParams);
        moreLayout.setOrientation(LinearLayout.HORIZONTAL);
        moreLayout.setGravity(Gravity.CENTER_VERTICAL);

        btnContainer.addView(moreLayout);

        moreIndicator = new ArrayList<>(allExPages);

        for (int i = 0; i < allMorePages; i++) {
            View gv2 = getMoreChildView(i);
            views1.add(gv2);
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            if (i == 0) {
                imageView.setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                imageView.setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
            imageView.setLayoutParams(params);
            moreLayout.addView(imageView);
            moreIndicator.add(imageView);

        }

        // ExpressionPagerAdapter is reused here as a plain holder for the function grid pages.
        mMoreViewpager.setAdapter(new ExpressionPagerAdapter(views1));
        mMoreViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicator(position, moreIndicator);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Focus goes to the surrounding layout and the cursor is hidden. The cursor only reappears
        // when the box is tapped.
        edittext_layout.requestFocus();
        // The recorder is given mHandler. PressToSpeakListen starts and stops it while the talk
        // button is held.
        voiceRecorder = new VoiceRecorder(mHandler);
        tv_speak_content.setOnTouchListener(new PressToSpeakListen());
        mEditTextContent.setCursorVisible(false);
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Tapping the text box closes every bottom panel and shows the cursor. If the
        // keyboard-mode button is showing, it is swapped for the voice-mode button.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.setVisibility(View.GONE);
                mEditTextContent.setCursorVisible(true);

                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);

                if (buttonSetModeKeyboard.getVisibility() == View.VISIBLE) {
                    buttonSetModeKeyboard.setVisibility(View.GONE);
                    buttonSetModeVoice.setVisibility(View.VISIBLE);
                }
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When atString is non-empty and the whole text equals it, the box is emptied, and
                // that branch skips the button and @ handling.
                if (!TextUtils.isEmpty(atString) && atString.equals(s + "")) {
                    mEditTextContent.setText("");
                } else {
                    // The send button shows only while there is text; otherwise the more button
                    // takes its place.
                    if (!TextUtils.isEmpty(s)) {
                        buttonSend.setVisibility(View.VISIBLE);
                        btnMore.setVisibility(View.GONE);
                    } else {
                        buttonSend.setVisibility(View.GONE);
                        btnMore.setVisibility(View.VISIBLE);
                    }

                    // In group chats, a box whose entire text is "@" opens the member list for
                    // picking. The chosen name returns as REQUEST_AT_FUNCTION and is appended. An
                    // @ typed after other text does not trigger the picker.
                    if (chatType == CHATTYPE_GROUP) {
                        if (s.toString().equals("@")) {
                            Intent intent = new Intent(ChatActivity.this, GroupMemberListActivity.class);
                            intent.putExtra("groupId", toChatUsername);
                            intent.putExtra("isAtFunction", true);
                            startActivityForResult(intent, REQUEST_AT_FUNCTION);
                        }
                    } else if (chatType == CHATTYPE_CHATROOM) {

                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * 设置焦点
     */
    private void setIndicator(int index, List<ImageView> indicatorList) {
        // The dot at index gets the dark drawable and every other dot the light one. An index
        // outside the list leaves all dots light.
        for (int i = 0; i < indicatorList.size(); i++) {
            if (i == index) {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
        }
    }

    /**
     * Labels come from the group or single string array, depending on isGroup, and ChatMap turns
     * each label into its icon. MoreAdapter later compares these same labels with string resources
     * to decide what a tap does, so the array entries and those resources must stay equal.
     */
    private List<ResAndText> getMoreRes() {
        List<ResAndText> result = new ArrayList<>();
        String[] txtArrays;
        if (isGroup) {
            txtArrays = getResources().getStringArray(R.array.group_chat_items_txt);
        } else {
            txtArrays = getResources().getStringArray(R.array.single_chat_items_txt);
        }
        for (int i = 0; i < txtArrays.length; i++) {
            ResAndText resAndText = new ResAndText();
            resAndText.res = ChatMap.instance.getChatRes(txtArrays[i]);
            resAndText.text = txtArrays[i];
            result.add(resAndText);
        }
        return result;
    }

    /**
     * Returns the names smiley_0 through smiley_(getSum - 1). Each name must match a public static
     * field of SmileUtils, which getGridChildView reads by reflection.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<>();
        for (int x = 0; x < getSum; x++) {
            String filename = "smiley_" + x;

            reslist.add(filename);

        }
        return reslist;

    }

    /**
     * 获取表情的gridview的子view
     */
    private View getGridChildView(int pagePosition) {
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<>();
        // The slice for this page is [pagePosition*20, (pagePosition+1)*20), clamped to the list
        // size. Page 4 of 89 names gives 80 to 89, nine faces, and a delete_expression entry is
        // always appended last.
        int pageStart = pagePosition * 20;
        int pageEnd = (pagePosition + 1) * 20;
        if (pageEnd > reslist.size()) {
            pageEnd = reslist.size();
        }
        list.addAll(reslist.subList(pageStart, pageEnd));
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int positionInPage, long id) {
                String filename = (String) expressionAdapter.getItem(positionInPage);
                try {
                    // Taps are ignored while the keyboard-mode button is visible, that is, while
                    // voice input is showing.
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {

                        if (filename != "delete_expression") {
                            // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class<?> clz = Class.forName("com.zennetra.youwo.im.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            mEditTextContent.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
                        } else {
                            // 删除文字或者表情
                            if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                                // Deletion works backwards from the cursor, and with nothing
                                // before the cursor nothing happens. If the run from the last '['
                                // before the cursor up to the cursor is a key SmileUtils knows,
                                // that whole run is removed; otherwise only the character before
                                // the cursor is. Example: in "ab[x]" with the cursor at 5, '[' is
                                // found at 2 and "[x]" is checked, so 2..5 is deleted if it is a
                                // key, else 4..5.
                                int selectionStart = mEditTextContent.getSelectionStart();
                                if (selectionStart > 0) {
                                    String tempStr = mEditTextContent.getText().toString().substring(0,
                                            selectionStart);
                                    int i = tempStr.lastIndexOf("[");
                                    if (i != -1) {
                                        CharSequence cs = tempStr.substring(i, selectionStart);
                                        if (SmileUtils.containsKey(cs.toString())) {
                                            mEditTextContent.getEditableText().delete(i, selectionStart);
                                        } else {
                                            mEditTextContent.getEditableText().delete(selectionStart - 1,
                                                    selectionStart);
                                        }
                                    } else {
                                        mEditTextContent.getEditableText().delete(selectionStart - 1,
                                                selectionStart);
                                    }
                                }
                            }

                        }
                    }

                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Takes items [pagePosition*8, (pagePosition+1)*8), clamped to mResAndText, so page 1 of 11
     * items yields items 8 to 10. Tap handling lives in MoreAdapter.getView, not on the grid.
     */
    public View getMoreChildView(int pagePosition) {
        View view = LayoutInflater.from(this).inflate(R.layout.more_gridview, null);
        ExpandGridView expandGridView = (ExpandGridView) view.findViewById(R.id.more_gridView);
        List<ResAndText> moreData = new ArrayList<>();
        int pageStart = pagePosition * 8;
        int pageEnd = (pagePosition + 1) * 8;

        if (pageEnd > mResAndText.size()) {
            pageEnd = mResAndText.size();
        }
        moreData.addAll(mResAndText.subList(pageStart, pageEnd));

        MoreAdapter adapter = new MoreAdapter(this, R.layout.chat_bottom_more_item_layout, R.id.tv_more_function, moreData);

        expandGridView.setAdapter(adapter);
        return view;
    }

    /**
     * Reads the intent to decide the chat kind and peer, and sets the title, follow bar and input
     * bar. It creates the conversation and list for single and group chats; chat rooms do this
     * after joining. It then builds the more-popup and, for some from_type values, posts a shared
     * item right away. onNewIntent calls it again.
     */
    private void setUpView(Intent intent) {
        isGroup = false;
        boolean isMyGroup = false;
        // Timer callback for voice recording. While seconds remain, the ring shows 60 minus them,
        // so 45 left gives progress 15. At zero the recording is stopped and sent as if the button
        // were released, so a held recording ends on its own.
        mCountSecondsTextView.setTimeListner(new Chronometer.TimeListener() {
            @Override
            public void updateTime(int second) {
                if (second <= 0) {
                    mRecordTimeProgressBar.setProgress(0);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    mCountSecondsTextView.stop();
                    int length = voiceRecorder.stopRecoding();
                    sendVoice(voiceRecorder.getVoiceFilePath(),
                            voiceRecorder.getVoiceFileName(toChatUsername),
                            Integer.toString(length), false);
                } else {
                    mRecordTimeProgressBar.setProgress(60 - second);
                }
            }
        });

        iv_emoticons_checked.setOnClickListener(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Screen-dim wake lock that PressToSpeakListen acquires on press and releases on release
        // or failure.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "youwo");
        // 判断单聊还是群聊
        chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_SINGLE) { // 单聊
            // 获取要跟他聊天的人的环信id
            toChatUsername = intent.getIntExtra("chatUid", 0) + "";
            // For a single chat the peer id is the chatUid extra as text, or "0" when the extra is
            // missing. If UserInfoManager does not know that uid, the input bar is hidden, except
            // for uid 2.
            if (!UserInfoManager.ifExist(intent.getIntExtra("chatUid", 0))) {
                // 不是好友关系
                if (intent.getIntExtra("chatUid", 0) != 2) {
                    bar_bottom.setVisibility(View.GONE);
                }
            }
            // The title falls back to the raw id until cached user info supplies a nickname. The
            // follow bar shows when isFollow is 0 and isFans is 1; onUserInfoUpdate and
            // addFollowClick keep it in step later.
            tv_name.setText(toChatUsername);
            mUserInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(toChatUsername));
            if (mUserInfo != null) {
                tv_name.setText(mUserInfo.nickname);
                if (mUserInfo.isFollow == 0 && mUserInfo.isFans == 1) {
                    mRlFollowContainer.setVisibility(View.VISIBLE);
                }
            }
            isGroup = false;
        } else {// 群聊
            isGroup = true;
            // Groups and rooms read groupId from getIntent(), not from the parameter. onNewIntent
            // calls setIntent first, so in both callers these are the same intent.
            toChatUsername = getIntent().getStringExtra("groupId");
            findViewById(R.id.container_remove).setVisibility(View.GONE);
            if (chatType == CHATTYPE_GROUP) {
                onGroupViewCreation();
            } else {
                onChatRoomViewCreation();
            }
        }

        // Chat rooms skip this step because onChatRoomViewCreation runs the same two calls after
        // the join succeeds; until then conversation and adapter are null.
        if (chatType != CHATTYPE_CHATROOM) {
            onConversationInit();
            onListViewCreation();
        }

        // isMyGroup is true only when the cached group's creator is the signed-in user. It is
        // passed on to ChatMorePopupWindow.
        if (isGroup && chatType == CHATTYPE_GROUP) {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
            if (mGroupInfo != null) {
                if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                    isMyGroup = true;
                }
            }
        }
        chatPopWindow = new ChatMorePopupWindow(view_base, 0, this, isGroup, isMyGroup);

        // from_type picks one item to post when the screen opens: 65298 calls shareCanInfo, 65297
        // shareOrderInfo, 65299 a user or group card, 65300 shareRedBag, and 65303
        // shareContribute. The first two pass isSendToServer as true, unlike shares picked from
        // inside the chat.
        mFromType = intent.getIntExtra("from_type", 0);
        if (mFromType == 65298) {
            shareCanInfo(intent, true);
        } else if (mFromType == 65297) {
            shareOrderInfo(intent, true);
        } else if (mFromType == 65299) {
            String shareId = intent.getStringExtra("share_id");
            // This local isGroup shadows the field and comes from the is_group extra. A group card
            // is sent with type 1 and a user card with type 0.
            boolean isGroup = intent.getBooleanExtra("is_group", false);
            if (isGroup) {
                sendGroupCard(shareId, 1);
            } else {
                sendCard(Tools.safeParseInt(shareId), 0);
            }
        } else if (mFromType == 65300) {
            shareRedBag(intent);
        } else if (mFromType == 65303) {
            shareContribute(intent);
        }

    }

    /**
     * 加入聊天室
     */
    protected void onChatRoomViewCreation() {
        // Joining is asynchronous. On success, the conversation and list are built on the UI
        // thread, and the title comes from the room name when the room is found. On error the
        // progress dialog is dismissed and the screen closes.
        final ProgressDialog pd = ProgressDialog.show(this, "", "Joining......");
        EMChatManager.getInstance().joinChatRoom(toChatUsername, new EMValueCallBack<EMChatRoom>() {

            @Override
            public void onSuccess(EMChatRoom value) {
                // 聊天室加入成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        room = EMChatManager.getInstance().getChatRoom(toChatUsername);
                        if (room != null) {
                            tv_name.setText(room.getName());
                        } else {
                            tv_name.setText(toChatUsername);
                        }
                        onConversationInit();
                        onListViewCreation();
                    }
                });

            }

            @Override
            public void onError(final int error, String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                    }
                });
                // finish is called on the callback's own thread, while the dismiss is posted to
                // the UI thread.
                finish();
            }
        });
    }

    /**
     * 设置创建相应的UI绑定
     */
    protected void onListViewCreation() {
        // Long presses on message views go to this activity's onLongClick. refreshSelectLast shows
        // the list scrolled to the newest message.
        adapter = new MessageAdapter(this, toChatUsername, chatType);
        adapter.setOnLongClickLisenter(this);
        // 显示消息
        chatList.setAdapter(adapter);
        chatList.setOnScrollListener(new ListScrollListener());
        adapter.refreshSelectLast();
        /**
         * 设置listView的触摸监听事件
         */
        chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard and all bottom panels and restores the
                // emoji button. Returning false lets the list still scroll and take clicks.
                hideKeyboard();
                more.setVisibility(View.GONE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Sets the title from cached group info, else the raw group id. The GroupListener registered
     * here is removed in onDestroy, and it closes the screen when the user leaves or the group is
     * dissolved.
     */
    protected void onGroupViewCreation() {
        mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
        if (mGroupInfo != null) {
            tv_name.setText(mGroupInfo.groupName);
        } else {
            tv_name.setText(toChatUsername);
        }
        groupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
    }

    /**
     * Fetches the conversation of the matching SDK type, shows the unread banner, marks everything
     * read, tops up history to one page and registers a chat-room listener.
     */
    protected void onConversationInit() {
        if (chatType == CHATTYPE_SINGLE) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    EMConversation.EMConversationType.Chat);
        } else if (chatType == CHATTYPE_GROUP) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    EMConversation.EMConversationType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                    EMConversation.EMConversationType.ChatRoom);
        }
        unReadNewMsgCount = conversation.getUnreadMsgCount();
        // More than 10 unread messages show the jump banner with the count. Ten or fewer hide it
        // but keep its space, because it is set to INVISIBLE.
        if (unReadNewMsgCount > 10) {
            ll_more_msg_show.setVisibility(View.VISIBLE);
            tv_warn_more_text.setText(conversation.getUnreadMsgCount() + "\u6761\u65b0\u6d88\u606f");
        } else {
            ll_more_msg_show.setVisibility(View.INVISIBLE);
        }
        // 把此会话的未读数置为0
        conversation.markAllMessagesAsRead();

        List<EMMessage> msgs = conversation.getAllMessages();
        int msgCount = msgs != null ? msgs.size() : 0;
        // Loads one page from the database only when memory holds fewer messages than the
        // conversation total and fewer than pagesize. For example, 3 in memory out of 50 loads 20
        // messages older than the oldest one held. With an empty list, msgId stays null.
        if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
            String msgId = null;
            if (msgs != null && msgs.size() > 0) {
                msgId = msgs.get(0).getMsgId();
            }
            // Single chats use loadMoreMsgFromDB, and groups and rooms use loadMoreGroupMsgFromDB;
            // ListScrollListener follows the same split.
            if (chatType == CHATTYPE_SINGLE) {
                conversation.loadMoreMsgFromDB(msgId, pagesize);
            } else {
                conversation.loadMoreGroupMsgFromDB(msgId, pagesize);
            }
        }
        // Registered for every chat kind. The callbacks only act when the room id matches this
        // screen: they close it when the room is destroyed, or when the current user is kicked,
        // after leaving the room first in the kick case.
        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                if (roomId.equals(toChatUsername)) {
                    finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {

            }

            @Override
            public void onMemberExited(String roomId, String roomName,
                                       String participant) {

            }

            @Override
            public void onMemberKicked(String roomId, String roomName,
                                       String participant) {
                if (roomId.equals(toChatUsername)) {
                    String curUser = EMChatManager.getInstance().getCurrentUser();
                    if (curUser.equals(participant)) {
                        EMChatManager.getInstance().leaveChatRoom(toChatUsername);
                        finish();
                    }
                }
            }

        });
    }

    /**
     * Hides the soft keyboard from the focused view and hides the cursor. With no focused view,
     * nothing changes.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mEditTextContent.setCursorVisible(false);
            }
        }
    }

    /**
     * Shared click handler for the send button, the emoji button and the title-bar more area. It
     * also handles the buttons of the popup, the warning dialog and the message dialogs that were
     * given this activity as a listener. Clicks on ib_chat_more are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_send) {
            // When mUserInfo.isBeBlack is 1, sending stops with a toast. Otherwise the send button
            // is hidden first; sendText shows it again on its blocked, too-long and exception
            // paths.
            if (mUserInfo != null && mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
            } else {
                String s = mEditTextContent.getText().toString();
                buttonSend.setVisibility(View.GONE);
                // A hint set by the tv_at_he branch is sent as a prefix. Hint "@Li " and text "hi"
                // give "@Li  hi", with two spaces because the hint already ends in one. The hint
                // is cleared even when sendText refused the text.
                if (!TextUtils.isEmpty(mEditTextContent.getHint())) {
                    sendText(mEditTextContent.getHint() + " " + s);
                } else {
                    sendText(s);
                }
                mEditTextContent.setHint("");
            }
        } else if (id == R.id.iv_emoticons_checked) {
            if (chatType == CHATTYPE_SINGLE) {
                MobclickAgent.onEvent(MyApplication.instance, "663");
            } else if (chatType == CHATTYPE_GROUP) {
                MobclickAgent.onEvent(MyApplication.instance, "673");
            }
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.GONE);
            emojiIconContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_chat_more) {
            if (chatType == CHATTYPE_GROUP) {
                Intent intent = new Intent(this, GroupInfoActivity.class);
                intent.putExtra("groupId", toChatUsername);
                intent.putExtra("from", GroupInfoActivity.From.CHAT.ordinal());
                startActivity(intent);
            } else if (chatType == CHATTYPE_CHATROOM) {
                Intent intent = new Intent(this, GroupInfoActivity.class);
                intent.putExtra("roomId", toChatUsername);
                intent.putExtra("from", GroupInfoActivity.From.CHAT.ordinal());
                startActivityForResult(intent, REQUEST_CHAT_ROOM_INFO);
            } else {
                chatPop = chatPopWindow.showPop();
            }
        } else if (id != R.id.ib_chat_more) {
            if (id == R.id.btn_look_user_info) {
                Intent intent = new Intent(this, PersonInfoActivity.class);
                intent.putExtra("showUID", Tools.safeParseInt(toChatUsername));
                startActivity(intent);
                chatPop.dismiss();
            } else if (id == R.id.btn_clear_chat_record) {
                chatPop.dismiss();
                warningDialog = new WarningDialog(this, this);
                warningDialog.show();
            } else if (id == R.id.btn_look_group_info) {
                if (!TextUtils.isEmpty(toChatUsername)) {
                    try {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMGroupManager.getInstance().exitFromGroup(toChatUsername);
                        finish();
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                    chatPop.dismiss();
                }
            } else if (id == R.id.btn_dismiss_group) {
                try {
                    EMGroupManager.getInstance().exitAndDeleteGroup(toChatUsername);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.btn_yes) {
                if (toChatUsername != null) {
                    EMChatManager.getInstance().clearConversation(toChatUsername);
                }
                adapter.refreshSelectLast();
                warningDialog.dismiss();
            } else if (id == R.id.btn_no) {
                warningDialog.dismiss();
            } else if (id == R.id.tv_delete) {
                int position = (Integer) view.getTag();
                EMMessage deleteMsg = adapter.getItem(position);
                conversation.removeMessage(deleteMsg.getMsgId());
                adapter.refreshSelectLast();
                chatList.setSelection(adapter.getCount() - 1);
                if (chatDialog != null && chatDialog.isShowing()) {
                    chatDialog.dismiss();
                }
                if (showTextMsgDialog != null && showTextMsgDialog.isShowing()) {
                    showTextMsgDialog.dismiss();
                }
            } else if (id == R.id.tv_playing_mode) {
                TextView playingMode = (TextView) view;
                if (playingMode.getText().toString().equals(getString(R.string.use_receiver_mode))) {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(false);
                    T.showShort(this, R.string.use_receiver_mode);
                } else {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
                    T.showShort(this, R.string.use_speaker_mode);
                }
                if (chatDialog != null && chatDialog.isShowing()) {
                    chatDialog.dismiss();
                }
            } else if (id == R.id.tv_at_he) {
                int atPosition = (Integer) view.getTag();
                EMMessage atMsg = adapter.getItem(atPosition);
                String nickname = "";
                try {
                    nickname = atMsg.getStringAttribute("nickname");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                String hint = "@" + nickname + " ";
                mEditTextContent.setHint(hint);
                if (showTextMsgDialog != null && showTextMsgDialog.isShowing()) {
                    showTextMsgDialog.dismiss();
                }
            }
        }
    }

    /**
     * GroupInfoManager callback. When the changed id is this chat, the title is reloaded from
     * cached info. The list is redrawn for any id.
     */
    @Override
    public void refresh(String id) {
        if (id.equals(toChatUsername)) {
            mGroupInfo = GroupInfoManager.instance.getGroupInfoById(toChatUsername);
            tv_name.setText(mGroupInfo.groupName);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void add(String id) {

    }

    @Override
    public void delete(String id) {

    }

    /**
     * The peer id for single chats, or the group or room id otherwise. onEvent compares incoming
     * messages against it.
     */
    public String getToChatUsername() {
        return toChatUsername;
    }

    public ListView getListView() {
        return chatList;
    }

    /**
     * 照相获取图片
     */
    public void selectPicFromCamera() {
        // The camera writes to a jpg in PictureUtil.appDir named after the current time. The File
        // is kept in cameraFile because the REQUEST_CODE_CAMERA result reads it back instead of
        // using the returned intent.
        cameraFile = new File(PictureUtil.appDir, System.currentTimeMillis() + ".jpg");
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image GET_CONTENT picker is used; otherwise ACTION_PICK on the
        // external images store. Both return a Uri that sendPicByUri handles.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param fileName
     * @param length
     * @param isResend
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // Refuses when blocked, and returns silently when the file is missing. The length string
        // is parsed with safeParseInt and stored in the voice body. The message is then added to
        // the conversation and the list refreshed; like the other send helpers, there is no direct
        // sendMessage call here.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // Only the group and room kinds are set; single chats keep the message's default chat
            // type.
            if (chatType == CHATTYPE_GROUP) {
                message.setChatType(ChatType.GroupChat);
            } else if (chatType == CHATTYPE_CHATROOM) {
                message.setChatType(ChatType.ChatRoom);
            }
            if (message != null) {
                message.setReceipt(toChatUsername);
            }
            int len = Tools.safeParseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            conversation.addMessage(message);
            adapter.refreshSelectLast();
            chatList.setSelection(chatList.getBottom());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Below API 19 any openable file can be picked. From API 19 the picker is the images store, so
     * only images come back. The result arrives as REQUEST_CODE_SELECT_FILE.
     */
    private void selectFileFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * 发送文本信息
     *
     * @param content
     */
    private void sendText(String content, Map<String, Object> attributes) {
        // Rejects content when blocked or when it is longer than the chat_text_size_limit integer
        // resource, showing the send button again and a toast in both cases. Empty content does
        // nothing. Otherwise a text message of the right chat kind gets the optional attributes
        // and is added to the conversation, the list jumps to it, and the box is cleared.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                buttonSend.setVisibility(View.VISIBLE);
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }
        if (content.length() > this.getResources().getInteger(R.integer.chat_text_size_limit)) {
            buttonSend.setVisibility(View.VISIBLE);
            T.showShort(this, "\u804a\u5929\u5b57\u6570\u6700\u591a\u53ef\u53d1" + this.getResources().getInteger(R.integer.chat_text_size_limit));
            return;
        }
        try {
            if (!TextUtils.isEmpty(content)) {
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                if (chatType == CHATTYPE_GROUP) {
                    message.setChatType(ChatType.GroupChat);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    message.setChatType(ChatType.ChatRoom);
                }

                TextMessageBody txtBody = new TextMessageBody(content);
                // 设置消息body
                message.addBody(txtBody);
                // 设置额外属性值
                if (attributes != null) {
                    // Only Boolean, Integer and String values become attributes; values of any
                    // other type are skipped.
                    for (String key : attributes.keySet()) {
                        Object valueKey = attributes.get(key);
                        if (valueKey instanceof Boolean) {
                            message.setAttribute(key, true);
                        }
                        if (valueKey instanceof Integer) {
                            message.setAttribute(key, ((Integer) valueKey).intValue());
                        }
                        if (valueKey instanceof String) {
                            message.setAttribute(key, (String) valueKey);
                        }
                    }
                }

                if (message != null) {
                    // 设置接收人的id
                    message.setReceipt(toChatUsername);
                    // 把messgage加到conversation中
                    conversation.addMessage(message);
                    // 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
                    adapter.refreshSelectLast();
                    mEditTextContent.setText("");
                }
            }

        } catch (Exception e) {
            // Any exception while building the message brings the send button back so the send can
            // be retried. The text stays in the box.
            buttonSend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plain text with no extra attributes.
     */
    private void sendText(String content) {
        sendText(content, null);
    }

    @OnClick(R.id.ll_more_msg_show)
    public void showNewCountMsg(View v) {
        // Jumps to the first unread row: 30 rows with 12 unread selects row 18. When there are
        // fewer rows than unread messages, it selects row 0. The banner is then hidden.
        if (adapter.getCount() >= unReadNewMsgCount) {
            chatList.setSelection(adapter.getCount() - unReadNewMsgCount);
        } else {
            chatList.setSelection(0);
        }
        ll_more_msg_show.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换到语音输入
     *
     * @param v
     */
    @OnClick(R.id.btn_set_mode_voice)
    public void SetModeVoiceClick(View v) {
        // Voice mode hides the text box and send button, shows the hold-to-talk label and the more
        // button, and closes the emoji panel.
        if (chatType == CHATTYPE_SINGLE) {
            MobclickAgent.onEvent(MyApplication.instance, "662");
        } else if (chatType == CHATTYPE_GROUP) {
            MobclickAgent.onEvent(MyApplication.instance, "672");
        }
        hideKeyboard();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSetModeVoice.setVisibility(View.GONE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        tv_speak_content.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);

    }

    /**
     * 显示语音图标按钮
     *
     * @param v
     */
    @OnClick(R.id.btn_set_mode_keyboard)
    public void SetModeKeyBoardClick(View v) {
        // Keyboard mode restores the text box and focuses it. The send or more button is chosen by
        // whether the box already has text, matching the TextWatcher rule.
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        buttonSetModeKeyboard.setVisibility(View.GONE);
        mEditTextContent.requestFocus();
        tv_speak_content.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 清空历史消息
     *
     * @param v
     */
    @OnClick(R.id.container_remove)
    public void ContainerRemoveClick(View v) {
        // The WarningDialog gets this activity as its listener, so its btn_yes and btn_no clicks
        // arrive in onClick.
        warningDialog = new WarningDialog(this, this);
        warningDialog.show();
    }

    /**
     * 显示更多按钮
     *
     * @param v
     */
    @OnClick(R.id.btn_more)
    public void MoreClick(View v) {
        // Three-way toggle. If the panel is hidden, it opens on the function grid. If it is open
        // on emoji, it switches to the function grid. If it is open on the function grid, it
        // closes. The REQUEST_CODE_MAP result also calls this.
        MobclickAgent.onEvent(MyApplication.instance, "552");
        if (chatType == CHATTYPE_SINGLE) {
            MobclickAgent.onEvent(MyApplication.instance, "664");
        } else if (chatType == CHATTYPE_GROUP) {
            MobclickAgent.onEvent(MyApplication.instance, "674");
        }
        if (more.getVisibility() == View.GONE) {
            Log.d("Meassage", "more gone");
            hideKeyboard();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 停止播放语音
     */
    private void stopPlaying() {
        // Stops the voice clip that VoicePlayClickListener marks as playing, if there is one.
        if (VoicePlayClickListener.isPlaying) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    /**
     * 退出点击
     *
     * @param v
     */
    @OnClick(R.id.iv_back)
    public void BackClick(View v) {
        // Stops playback before finishing. This back arrow calls finish directly, so the
        // MainActivity relaunch in onBackPressed does not run here.
        MobclickAgent.onEvent(MyApplication.instance, "551");
        if (chatType == CHATTYPE_SINGLE) {
            MobclickAgent.onEvent(MyApplication.instance, "661");
        } else if (chatType == CHATTYPE_GROUP) {
            MobclickAgent.onEvent(MyApplication.instance, "671");
        }
        stopPlaying();
        finish();
    }

    /**
     * 点击发送按钮
     *
     * @param view
     */
    @OnClick(R.id.btn_send)
    public void SendMessageClick(View view) {
        // Delegates the send logic to onClick, then scrolls to the bottom and closes the panel.
        onClick(view);
        chatList.setSelection(chatList.getBottom());
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
        }
    }

    /**
     * 关注
     *
     * @param view
     */
    @OnClick(2131558622)
    public void addFollowClick(View view) {
        // Shows a progress dialog and follows the peer. On success it marks mUserInfo as followed,
        // shows success and hides the follow bar. On failure it keeps isFollow at 0 and shows an
        // error. Both paths close the dialog after 1000 ms.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        mDialog.setTitleText(String.format(getString(R.string.follow_replace), "\u4e2d..."));
        mDialog.show();
        FollowerManager.instance.follow(Tools.safeParseInt(toChatUsername), new FollowerManager.FollowCallBack() {
            @Override
            public void followSuccess() {
                mUserInfo.isFollow = 1;
                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.success)));
                mDialog.dismissDelay(1000);
                mRlFollowContainer.setVisibility(View.GONE);
            }

            @Override
            public void followFailed() {
                mUserInfo.isFollow = 0;
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.fail)));
                mDialog.dismissDelay(1000);
            }
        });
    }

    /**
     * 发送图片
     *
     * @param filePath
     */
    private void sendPicture(final String filePath) {
        // Asks for confirmation with a preview of the file. Only the confirm button builds the
        // message, so cancelling leaves nothing behind. The blocked check runs at confirm time,
        // not before the dialog opens.
        mSweetAlertDialog = new SweetAlertDialog(this);
        mSweetAlertDialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
        mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                if (mUserInfo != null) {
                    if (mUserInfo.isBeBlack == 1) {
                        T.showShort(ChatActivity.this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                        return;
                    }
                }
                final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                if (chatType == CHATTYPE_GROUP) {
                    message.setChatType(ChatType.GroupChat);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    message.setChatType(ChatType.ChatRoom);
                }
                if (message != null) {
                    message.setReceipt(toChatUsername);
                }
                // Paths ending in .gif are flagged with is_gif. The check looks only at the file
                // name and is case-sensitive.
                if (filePath.endsWith(".gif")) {
                    message.setAttribute("is_gif", true);
                }
                // The body is marked to send the original image file.
                ImageMessageBody body = new ImageMessageBody(new File(filePath));
                // 发送原图
                body.setSendOriginalImage(true);
                message.addBody(body);
                conversation.addMessage(message);
                adapter.refreshSelectLast();
                chatList.setSelection(chatList.getBottom());
            }
        });
        mSweetAlertDialog.setTitleText("\u662f\u5426\u53d1\u9001\u56fe\u7247\uff1f");
        mSweetAlertDialog.showCancelButton(true).setCancelText("\u53d6\u6d88");
        mSweetAlertDialog.setCustomImage("file://" + filePath);
        mSweetAlertDialog.show();
    }

    /**
     * A RESULT_CODE_EXIT_GROUP result from any child screen returns RESULT_OK to this screen's
     * caller and backs out. Otherwise only RESULT_OK results are handled, by switching on the
     * request code; cancelled pickers fall through untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_EXIT_GROUP) {
            this.setResult(RESULT_OK);
            onBackPressed();
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Clears the stored conversation and redraws the list.
                case REQUEST_CODE_EMPTY_HISTORY: // 清空消息
                    EMChatManager.getInstance().clearConversation(toChatUsername);
                    adapter.refreshSelectLast();
                    break;
                case REQUEST_CODE_CONTEXT_MENU: {
                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            break;
                        }
                    }
                    // The long-pressed message is forwarded to the target that the chosen screen
                    // put in data: chatType, and chatUid or groupId.
                    EMMessage copyMsg = adapter.getItem(onLongClickPosition);
                    forwardMessage(copyMsg, data);
                    break;
                }
                case REQUEST_CODE_MAP: { // 地图
                    // The address is city followed by name, with no separator. When it is not
                    // empty, MoreClick runs with the more view first, toggling the panel as a tap
                    // on the more button would, and then the location is sent.
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    String city = data.getStringExtra("city");
                    String name = data.getStringExtra("name");
                    String locationAddress = city + name;
                    if (locationAddress != null && !locationAddress.equals("")) {
                        MoreClick(more);
                        sendLocationMsg(latitude, longitude, locationAddress);
                    } else {
                        T.showShort(this, "\u65e0\u6cd5\u83b7\u53d6\u5230\u60a8\u7684\u4f4d\u7f6e\u4fe1\u606f\uff01");
                    }
                    break;
                }
                case RESULT_CODE_SEND_CARD: { // 发送名片
                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            break;
                        }
                    }

                    // Type 0 is a user card keyed by the int id extra, and type 1 a group card
                    // keyed by groupid. Each is confirmed in a dialog showing the avatar and name
                    // before sendCard or sendGroupCard runs. An unknown user or group sends
                    // nothing.
                    final int type = data.getIntExtra("type", 0);
                    if (type == 0) {
                        // 个人
                        final int uid = data.getIntExtra("id", 0);
                        final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                        if (userInfo == null) {
                            break;
                        }
                        // Small avatar URL for the dialog. The last argument differs between users
                        // (1) and groups (8).
                        final String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
                        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
                                .setTitleText("\u53d1\u9001\u5230  " + tv_name.getText())
                                .showContentText(false)
                                .setContentText3(userInfo.nickname)
                                .setContentText2("\u5e10\u53f7:" + userInfo.uid)
                                .setConfirmText("\u597d\u7684")
                                .setCancelText("\u53d6\u6d88")
                                .showCancelButton(true)
                                .setCustomImage(url)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        sendCard(uid, type);
                                    }
                                })
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    } else if (type == 1) {
                        // 群组
                        final String groupid = data.getStringExtra("groupid");
                        GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(groupid, false);
                        if (groupInfo != null) {
                            String url = UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, 8);
                            new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
                                    .setTitleText("\u53d1\u9001\u5230  " + tv_name.getText())
                                    .setContentText(groupInfo.groupName)
                                    .setContentText2("\u7fa4\u53f7:" + groupInfo.groupId)
                                    .setConfirmText("\u597d\u7684")
                                    .setCancelText("\u53d6\u6d88")
                                    .showCancelButton(true)
                                    .setCustomImage(url)
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            sendGroupCard(groupid, type);
                                        }
                                    })
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                    break;
                }
                // Order picked from MyOrderActivity. ischat is set so that shareOrderInfo
                // addresses this chat, and the share is not reported to ShareManager. Results
                // without isOrder are ignored.
                case RESULT_CODE_SHARE_ORDER:
                    if (data != null) {
                        data.putExtra("ischat", true);
                        boolean isOrder = data.getBooleanExtra("isOrder", false);
                        if (isOrder) {
                            shareOrderInfo(data, false);
                        }
                    }
                    break;
                // Collection result. Orders go to shareOrderInfo and anything else to
                // shareCanInfo, both addressed to this chat.
                case RESULT_CODE_SHARE_COLLECTION:
                    if (data != null) {
                        data.putExtra("ischat", true);
                        boolean isOrder = data.getBooleanExtra("isOrder", false);
                        if (isOrder) {
                            shareOrderInfo(data, false);
                        } else {
                            shareCanInfo(data, false);
                        }
                    }
                    break;
                case REQUEST_CODE_CAMERA: // 发送照片
                    // Reads the file named in cameraFile; if the camera wrote nothing, the result
                    // is skipped.
                    if (cameraFile != null && cameraFile.exists()) {
                        sendPicture(cameraFile.getAbsolutePath());
                    }
                    break;
                case REQUEST_CODE_LOCAL: // 发送本地图片
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            sendPicByUri(selectedImage);
                        }
                    }
                    break;
                case REQUEST_CODE_VIDEO_RECORDING: {
                    Uri uri = data.getParcelableExtra("uri");
                    String filePath;
                    int length;
                    String[] projects = {MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DURATION};
                    Cursor cursor = getContentResolver().query(uri, projects, null, null, null);
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        length = cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    }
                    cursor.close();
                    break;
                }
                case REQUEST_CODE_SEND_LUCKY_MONEY: {// 发送红包
                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            break;
                        }
                    }

                    // The web page returns the red-bag fields as JSON plus a payKey. A non-empty
                    // payKey is sent as its MD5 digest, and an empty or null one as it is. Groups
                    // use the group protocol, which also takes num and type; single chats use the
                    // personal one.
                    String jsonString = data.getStringExtra("json");
                    final String payKey = data.getStringExtra("payKey");

                    final JSONObject jsonObject = JSON.parseObject(jsonString);
                    final int money = jsonObject.getIntValue("money");
                    final int moneyType = jsonObject.getIntValue("moneyType");
                    int num = jsonObject.getIntValue("num");
                    final int luckMoneyType = jsonObject.getIntValue("type");
                    final String mark = jsonObject.getString("mark");

                    String payPassword = payKey;
                    if (!TextUtils.isEmpty(payKey)) {
                        payPassword = MD5.getMessageDigest(payKey.getBytes());
                    }

                    if (isGroup) {
                        ProtocolSendGroupRedbouns.Send(toChatUsername, money, moneyType, num, luckMoneyType, mark, payPassword, new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                RedBounsId redBounsId = (RedBounsId) classvalue;
                                if (redBounsId.code == 1) {
                                    // Code 1 means the red bag was sent. The red-bag message is
                                    // posted, and the local balance is lowered by the amount: cash
                                    // for moneyType 1, diamond for 2. For example, 500 cash minus
                                    // 100 leaves 400. AddUserInfo saves the change. Other codes
                                    // toast the server message.
                                    sendLuckMoneyMessage(luckMoneyType, redBounsId.redBounsId + "", mark);
                                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                    if (moneyType == 1) {
                                        userInfo.cash -= money;
                                    } else if (moneyType == 2) {
                                        userInfo.diamond -= money;
                                    }
                                    UserInfoManager.instance.AddUserInfo(userInfo, true);
                                } else {
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                                }
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                                T.showShort(ChatActivity.this, msg);
                            }
                        });
                    } else {
                        ProtocolSendPersonalRedbouns.Send(toChatUsername, money, moneyType, mark, payPassword, new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                RedBounsId redBounsId = (RedBounsId) classvalue;
                                // Same handling as the group branch.
                                if (redBounsId.code == 1) {
                                    sendLuckMoneyMessage(luckMoneyType, redBounsId.redBounsId + "", mark);
                                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                    if (moneyType == 1) {
                                        // 现金
                                        userInfo.cash -= money;
                                    } else if (moneyType == 2) {
                                        // 金币
                                        userInfo.diamond -= money;
                                    }

                                    UserInfoManager.instance.AddUserInfo(userInfo, true);
                                } else {
                                    // 红包发送失败
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                                }
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                                T.showShort(ChatActivity.this, msg);
                            }
                        });
                    }
                    break;
                }
                case REQUEST_CODE_SEND_GIFT: {// 发送礼物
                    // Gift fields come from the store page's JSON. num, money and moneyType drive
                    // the local balance change after success. The blocked check runs after parsing
                    // and before the request.
                    final String jsonStringGift = data.getStringExtra("json");
                    String payKeyGift = data.getStringExtra("payKey");
                    final JSONObject jsonObjectGift = JSON.parseObject(jsonStringGift);
                    final int giftNum = jsonObjectGift.getIntValue("num");
                    final String giftMark = jsonObjectGift.getString("giftMark");
                    final int giftId = jsonObjectGift.getIntValue("id");
                    final int moneyGift = jsonObjectGift.getIntValue("money");
                    final int moneyTypeGift = jsonObjectGift.getInteger("moneyType");
                    if (!TextUtils.isEmpty(payKeyGift)) {
                        payKeyGift = MD5.getMessageDigest(payKeyGift.getBytes());
                    }

                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            break;
                        }
                    }

                    ProtocolSendGift.Send(toChatUsername, giftNum, giftId, giftMark, payKeyGift, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            ExchangeId exchangeId = (ExchangeId) classvalue;
                            // Code 1 posts the gift message and deducts price times count: money
                            // 20 with num 3 removes 60 from cash (moneyType 1) or diamond
                            // (moneyType 2). Other codes are silent here; only transport failures
                            // show a toast.
                            if (exchangeId.code == 1) {
                                sendGiftMessage(exchangeId.exchangeId + "", jsonStringGift);
                                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                if (moneyTypeGift == 1) {
                                    // 现金
                                    userInfo.cash -= moneyGift * giftNum;
                                } else if (moneyTypeGift == 2) {
                                    userInfo.diamond -= moneyGift * giftNum;
                                }
                                UserInfoManager.instance.AddUserInfo(userInfo, true);
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            T.showShort(ChatActivity.this, msg);
                        }
                    });
                    break;
                }
                case REQUEST_CODE_RECEIVED_GIFT: {// 领取赠送礼物
                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            break;
                        }
                    }

                    // Posts the gift-received message and sends it to the peer.
                    acceptGiftMessage();
                    break;
                }
                case REQUEST_CODE_GET_LUCKY_MONEY: {// 抢红包
                    // Tells the other side, with a CMD message carrying the ids and uids, that a
                    // red bag was opened. It is saved locally first and then sent, and on success
                    // refreshMyUserInfo runs.
                    String jsonStringMoney = data.getStringExtra("json");
                    JSONObject jsonObjectMoney = JSON.parseObject(jsonStringMoney);
                    String action = "cmd_lucky_money_received";
                    long redBounsId = jsonObjectMoney.getLongValue("redBounsId");
                    int sendUid = jsonObjectMoney.getIntValue("sendUid");
                    int acceptUid = jsonObjectMoney.getIntValue("acceptUid");
                    String groupId = jsonObjectMoney.getString("groupId");
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                    // redBounsId and groupId are stored as strings and the uids as ints. groupId
                    // becomes the text "null" when the JSON lacks it.
                    message.setAttribute("redBounsId", redBounsId + "");
                    message.setAttribute("groupId", groupId + "");
                    message.setAttribute("sendUid", sendUid);
                    message.setAttribute("acceptUid", acceptUid);

                    message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                    message.setAttribute("is_lucky_money_received", true);
                    message.setReceipt(toChatUsername);
                    if (chatType == CHATTYPE_SINGLE) {
                        message.setChatType(ChatType.Chat);
                    } else if (chatType == CHATTYPE_GROUP) {
                        message.setChatType(ChatType.GroupChat);
                    } else if (chatType == CHATTYPE_CHATROOM) {
                        message.setChatType(ChatType.ChatRoom);
                    }
                    // 设置消息body
                    message.addBody(cmdBody);
                    EMChatManager.getInstance().saveMessage(message);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            UserInfoManager.instance.refreshMyUserInfo();
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }
                    });
                    break;
                }
                case REQUEST_AT_FUNCTION: {
                    // Appends the picked member and a space after the "@" that opened the picker.
                    String atMember = data.getStringExtra("atMember");
                    mEditTextContent.append(atMember + " ");
                    break;
                }
                // These child screens ask this screen to close: REQUEST_FROM_CHAT finishes it, and
                // REQUEST_CHAT_ROOM_INFO goes through onBackPressed.
                case REQUEST_FROM_CHAT:
                    finish();
                    break;
                case REQUEST_CHAT_ROOM_INFO:
                    onBackPressed();
                    break;
                case REQUEST_SEND_PAY_MONEY: {
                    // 转账
                    final String json = data.getStringExtra("json");
                    final String payKeySend = data.getStringExtra("payKey");

                    // Transfer. A non-empty payKey is MD5-hashed; otherwise null is sent. On code
                    // 1, the server message is shown, own info is refreshed, the returned id is
                    // added to the JSON as payId, and the JSON is sent as a payment text. Codes -2
                    // to 0 only show the message.
                    final JSONObject jsonObjectPayMoney = JSON.parseObject(json);
                    final int uid = jsonObjectPayMoney.getIntValue("uid");
                    final int typePay = jsonObjectPayMoney.getIntValue("type");
                    String remark = jsonObjectPayMoney.getString("remark");
                    final int moneyPay = jsonObjectPayMoney.getIntValue("money");

                    String payKeyMd5 = null;
                    if (!TextUtils.isEmpty(payKeySend)) {
                        payKeyMd5 = MD5.getMessageDigest(payKeySend.getBytes());
                    }

                    ProtocolSendPayMoney.Send(uid, moneyPay, typePay, remark, payKeyMd5, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            RedBounsId redBounsId = (RedBounsId) classvalue;
                            switch (redBounsId.code) {
                                case -2:
                                case -1:
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                                    break;
                                case 0:
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                                    break;
                                case 1: {
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, redBounsId.msg);
                                    UserInfoManager.instance.refreshMyUserInfo();
                                    Map<String, Object> payMaps = new HashMap<>();
                                    payMaps.put("is_payment", true);
                                    // payId is added to the same JSON object parsed above, before
                                    // it is serialised into payment_json.
                                    jsonObjectPayMoney.put("payId", Long.valueOf(redBounsId.redBounsId));
                                    payMaps.put("payment_json", jsonObjectPayMoney.toJSONString());
                                    sendText("[\u4ed8\u6b3e\u4fe1\u606f]", payMaps);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            T.showShort(ChatActivity.this, msg);
                        }
                    });

                    break;
                }
                case REQUEST_SEND_TRANSFER_SUCCESS: {
                    // 转账成功
                    String transferJson = data.getStringExtra("json");
                    // Echoes the child screen's JSON as payment_success_json on a marker text
                    // flagged is_payment_success.
                    Map<String, Object> payMaps = new HashMap<>();
                    payMaps.put("is_payment_success", true);
                    payMaps.put("payment_success_json", transferJson);
                    sendText("[\u6536\u6b3e\u6210\u529f]", payMaps);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 发送礼物消息
     *
     * @param exchangeId
     * @param giftJson
     */
    private void sendGiftMessage(String exchangeId, String giftJson) {
        // Always a single-chat text. is_send_gift, exchangeId, the gift JSON and the sender and
        // receiver uids (me to the peer) are attached as attributes. The message is only added to
        // the conversation and the list refreshed; no sendMessage call is made here.
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[\u505a\u5230\u793c\u7269]");
        // 设置消息body
        textMsg.addBody(textBody);
        textMsg.setChatType(EMMessage.ChatType.Chat);
        textMsg.setAttribute("is_send_gift", true);
        textMsg.setAttribute("exchangeId", exchangeId);
        textMsg.setAttribute("giftJson", giftJson);
        textMsg.setAttribute("sendUid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setAttribute("acceptUid", Tools.safeParseInt(toChatUsername));
        textMsg.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(textMsg);
        // 把此消息发送给对方
        adapter.refreshSelectLast();
    }

    /**
     * 发送领取消息
     */
    private void acceptGiftMessage() {
        // Single-chat text flagged is_gift_received, with the uids reversed from sendGiftMessage:
        // the peer as sendUid and me as acceptUid. Unlike the other helpers, it also calls
        // sendMessage directly, with a callback that ignores every outcome.
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[\u793c\u7269\u9886\u53d6]");
        // 设置消息body
        textMsg.addBody(textBody);
        textMsg.setChatType(EMMessage.ChatType.Chat);
        textMsg.setAttribute("is_gift_received", true);
        textMsg.setAttribute("sendUid", Tools.safeParseInt(toChatUsername));
        textMsg.setAttribute("acceptUid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(textMsg);
        // 把此消息发送给对方
        adapter.refreshSelectLast();

        EMChatManager.getInstance().sendMessage(textMsg, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * 发送红包消息
     *
     * @param type
     * @param mark
     */
    private void sendLuckMoneyMessage(int type, String redBounsId, String mark) {
        // Text marker carrying is_lucky_money, the red-bag type, its id, the note and my uid. The
        // chat type is set explicitly for all three kinds. The message is only added to the
        // conversation and the list.
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[\u7ea2\u5305]");
        // 设置消息body
        textMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP) {
            textMsg.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            textMsg.setChatType(EMMessage.ChatType.ChatRoom);
        } else if (chatType == CHATTYPE_SINGLE) {
            textMsg.setChatType(EMMessage.ChatType.Chat);
        }
        textMsg.setAttribute("is_lucky_money", true);
        textMsg.setAttribute("type", type);
        textMsg.setAttribute("redBounsId", redBounsId);
        textMsg.setAttribute("mark", mark);
        textMsg.setAttribute("uid", UserInfoManager.instance.getMyUserInfo().uid);
        textMsg.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(textMsg);
        // 把此消息发送给对方
        adapter.refreshSelectLast();
    }

    /**
     * 发送个人名片
     *
     * @param uid
     */
    private void sendCard(int uid, int type) {
        // Card message for a user: the id is stored as text and the type as an int. Called with
        // type 0 from setUpView and from the card dialog.
        EMMessage textMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[\u540d\u7247]");
        // 设置消息body
        textMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP) {
            textMsg.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            textMsg.setChatType(EMMessage.ChatType.ChatRoom);
        }
        textMsg.setAttribute("is_card", true);
        textMsg.setAttribute("id", "" + uid);
        textMsg.setAttribute("type", type);
        textMsg.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(textMsg);
        // 把此消息发送给对方
        adapter.refreshSelectLast();
    }

    /**
     * 发送群组名片
     *
     * @param groupId
     */
    private void sendGroupCard(String groupId, int type) {
        // Same shape as sendCard, with the group id as the id attribute; callers pass type 1.
        EMMessage cardMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody("[\u540d\u7247]");
        // 设置消息body
        cardMsg.addBody(textBody);
        if (chatType == CHATTYPE_GROUP) {
            cardMsg.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == CHATTYPE_CHATROOM) {
            cardMsg.setChatType(EMMessage.ChatType.ChatRoom);
        }
        cardMsg.setAttribute("is_card", true);
        cardMsg.setAttribute("id", groupId);
        cardMsg.setAttribute("type", type);
        cardMsg.setReceipt(toChatUsername);
        // 把messgage加到conversation中
        conversation.addMessage(cardMsg);
        // 把此消息发送给对方
        adapter.refreshSelectLast();
    }

    /**
     * 分享约订单
     *
     * @param intent
     */
    private void shareCanInfo(Intent intent, boolean isSendToServer) {
        // Builds a share text for the CanInfo found by the id extra; an unknown id adds nothing.
        // With ischat the message goes to this chat; otherwise the receiver comes from chatUid or
        // groupId in the intent. With isSendToServer, a ShareData of type 6 is recorded with
        // today's date as yyyy-MM-dd.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 增加自己特定的属性
        TextMessageBody txtBody = new TextMessageBody("[\u5206\u4eab]");
        message.addBody(txtBody);
        long id = intent.getLongExtra("id", 0);
        CanInfo canInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(id, false);
        if (canInfo != null) {
            message.setAttribute("is_order_share", true);
            // orderMainType is the ordinal of CAN_ORDER as text; shareOrderInfo sets NORMAL_ORDER
            // instead.
            message.setAttribute("orderMainType", "" + Constant.OrderType.CAN_ORDER.ordinal());
            message.setAttribute("orderId", "" + canInfo.canId);
            message.setAttribute("desc", canInfo.desc);
            message.setAttribute("title", canInfo.title);

            if (intent.getBooleanExtra("ischat", false)) {
                if (chatType == CHATTYPE_GROUP) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                } else if (chatType == CHATTYPE_CHATROOM) {
                    message.setChatType(EMMessage.ChatType.ChatRoom);
                }
                message.setReceipt(toChatUsername);
            } else if (chatType == CHATTYPE_SINGLE) {
                int chatUid = intent.getIntExtra("chatUid", 0);
                message.setChatType(EMMessage.ChatType.Chat);
                String to = chatUid + "";
                message.setReceipt(to);
            } else if (chatType == CHATTYPE_GROUP) {
                String groupId = intent.getStringExtra("groupId");
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setReceipt(groupId);
            } else if (chatType == CHATTYPE_CHATROOM) {

            }

            conversation.addMessage(message);
            adapter.refreshSelectLast();

            if (isSendToServer) {
                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                if (userInfo != null) {
                    ShareData shareData = new ShareData();
                    shareData.type = 6;
                    shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                    shareData.topicId = canInfo.canId;
                    shareData.uid = userInfo.uid;
                    ShareManager.instance.addShareData(shareData);
                }
            }
        }
    }

    /**
     * 分享代订单
     *
     * @param intent
     */
    private void shareOrderInfo(Intent intent, boolean isSendToServer) {
        // Same flow as shareCanInfo, but for an OrderInfo and with a fixed title resource. With
        // ischat, any non-single chat is marked GroupChat, so chat rooms get the group type here.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 增加自己特定的属性
        TextMessageBody txtBody = new TextMessageBody("[\u5206\u4eab]");
        message.addBody(txtBody);
        long id = intent.getLongExtra("id", 0);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(id, false);
        if (orderInfo != null) {
            message.setAttribute("is_order_share", true);
            message.setAttribute("orderMainType", Constant.OrderType.NORMAL_ORDER.ordinal() + "");
            message.setAttribute("orderId", orderInfo.orderId + "");
            message.setAttribute("desc", orderInfo.desc);
            message.setAttribute("title", getString(R.string.share_order_title));

            if (intent.getBooleanExtra("ischat", false)) {
                if (chatType == CHATTYPE_SINGLE) {
                    message.setChatType(ChatType.Chat);
                } else {
                    message.setChatType(ChatType.GroupChat);
                }
                message.setReceipt(toChatUsername);
            } else {
                if (chatType == CHATTYPE_SINGLE) {
                    int chatUid = intent.getIntExtra("chatUid", 0);
                    message.setChatType(EMMessage.ChatType.Chat);
                    String to = chatUid + "";
                    message.setReceipt(to);
                } else {
                    // 群聊
                    String groupId = intent.getStringExtra("groupId");
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    message.setReceipt(groupId);
                }
            }

            conversation.addMessage(message);
            adapter.refreshSelectLast();

            if (isSendToServer) {
                UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                if (userInfo != null) {
                    ShareData shareData = new ShareData();
                    shareData.type = 6;
                    shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                    shareData.topicId = orderInfo.orderId;
                    shareData.uid = userInfo.uid;
                    ShareManager.instance.addShareData(shareData);
                }
            }
        }
    }

    /**
     * Builds a link-share message with a CMD body and with share text, title, image and target URL
     * from PhpParamsManager, addressed from the intent. It also records a ShareData of type 7. The
     * message is added to the conversation, but the adapter is not refreshed here.
     */
    private void shareRedBag(Intent intent) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        String action = "cmd_shareurl";
        CmdMessageBody cmdBody = new CmdMessageBody(action);
        message.addBody(cmdBody);

        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
        long orderId = intent.getLongExtra("id", 0);
        // 分享红包
        String shareContent = PhpParamsManager.instance.getBonusShareContent();
        String title = PhpParamsManager.instance.getBonusShareTitle();
        // sign is the MD5 of my uid, the order id and a fixed suffix, joined with no separator:
        // uid 7 and order 12 hash "712" followed by the suffix. The URL builder receives it
        // together with both ids.
        String sign = MD5.getMessageDigest((myUserInfo.uid + "" + orderId + "YOUR_SHARE_SIGN_KEY").getBytes());
        String targetUrl = PhpParamsManager.instance.getBonusShareUrl(myUserInfo.uid + "", orderId + "", sign);
        String shareImage = PhpParamsManager.instance.getBonusShareImg();
        message.setAttribute("shareContent", shareContent);
        message.setAttribute("title", title);
        message.setAttribute("targetUrl", targetUrl);
        message.setAttribute("imageUrl", shareImage);
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        message.setAttribute("is_share_url", true);
        if (chatType == CHATTYPE_SINGLE) {
            int chatUid = intent.getIntExtra("chatUid", 0);
            message.setChatType(EMMessage.ChatType.Chat);
            // direct is set to SEND explicitly, and from is set to my uid above.
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(chatUid + "");
        } else {
            // 群聊
            String groupId = intent.getStringExtra("groupId");
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(groupId);
        }
        conversation.addMessage(message);

        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        if (userInfo != null) {
            ShareData shareData = new ShareData();
            shareData.type = 7;
            shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
            shareData.topicId = orderId;
            shareData.uid = userInfo.uid;
            ShareManager.instance.addShareData(shareData);
        }
    }

    /**
     * Link share from intent extras. The content extra fills both shareContent and title, and each
     * attribute is set only when non-empty. The receiver comes from chatUid or groupId. Like
     * shareRedBag, the message is added to the conversation without refreshing the adapter.
     */
    private void shareContribute(Intent intent) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 增加自己特定的属性
        TextMessageBody txtBody = new TextMessageBody("[\u5206\u4eab]");
        message.addBody(txtBody);
        String shareContent = intent.getStringExtra("content");
        String title = intent.getStringExtra("content");
        String targetUrl = intent.getStringExtra("url");
        String shareImage = intent.getStringExtra("picUrl");
        if (!TextUtils.isEmpty(shareContent)) {
            message.setAttribute("shareContent", shareContent);
        }
        if (!TextUtils.isEmpty(title)) {
            message.setAttribute("title", title);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            message.setAttribute("targetUrl", targetUrl);
        }
        if (!TextUtils.isEmpty(shareImage)) {
            message.setAttribute("imageUrl", shareImage);
        }
        message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
        message.setAttribute("is_share_url", true);
        if (chatType == CHATTYPE_SINGLE) {
            int chatUid = intent.getIntExtra("chatUid", 0);
            message.setChatType(EMMessage.ChatType.Chat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(chatUid + "");
        } else {
            // 群聊
            String groupId = intent.getStringExtra("groupId");
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.direct = EMMessage.Direct.SEND;
            message.setReceipt(groupId);
        }
        conversation.addMessage(message);
    }

    /**
     * 根据消息的id来得到消息并转发
     */
    public void parseMessage(String msgID) {
        // Looks a message up by id and forwards it to the target in this screen's current intent.
        // Images first show a confirmation with a local preview, and are skipped when the body has
        // no local URL. Every other type is forwarded at once. An unknown id does nothing.
        final EMMessage message = EMChatManager.getInstance().getMessage(msgID);
        if (message != null) {
            EMMessage.Type type = message.getType();
            switch (type) {
                case IMAGE:
                    ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                    if (imgBody.getLocalUrl() != null) {
                        String remotePath = imgBody.getRemoteUrl();
                        String filePath = ImageUtils.getImagePath(remotePath);
                        String thumbRemoteUrl = imgBody.getThumbnailUrl();
                        // Preview source: the thumbnail file if it exists, else the full image
                        // file, else the body's local URL. An empty thumbnail URL falls back to
                        // the remote URL before the thumbnail path is derived.
                        if (TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remotePath)) {
                            thumbRemoteUrl = remotePath;
                        }
                        String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
                        String userfilePath;
                        File file = new File(thumbnailPath);
                        if (file.exists()) {
                            userfilePath = thumbnailPath;
                        } else {
                            file = new File(filePath);
                            if (file.exists()) {
                                userfilePath = filePath;
                            } else {
                                userfilePath = imgBody.getLocalUrl();
                            }
                        }
                        new SweetAlertDialog(this, SweetAlertDialog.CUSTOM_IMAGE_TYPE, null)
                                .setTitleText("\u662f\u5426\u53d1\u9001\uff1f")
                                .setConfirmText("\u786e\u5b9a")
                                .setCancelText("\u53d6\u6d88")
                                .setCustomImage("file://" + userfilePath)
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        forwardMessage(message, getIntent());
                                    }
                                })
                                .show();
                    }
                    break;
                default:
                    forwardMessage(message, getIntent());
                    break;
            }

        }
    }

    /**
     * Progress dialog for the forward in flight. The callback sets it to null after a result, so
     * later callbacks skip it.
     */
    private SweetAlertDialog forwordSweetAlertDialog;

    /**
     * Every branch posts its work through runOnUiThread before touching the dialog. Success and
     * error switch the dialog type and close it after 1500 ms; progress only changes the title.
     */
    private EMCallBack forwordEMCallBack = new EMCallBack() {
        @Override
        public void onSuccess() {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null) {
                        forwordSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        forwordSweetAlertDialog.setTitleText("\u8f6c\u53d1\u6210\u529f").setConfirmText("\u786e\u5b9a");
                        forwordSweetAlertDialog.dismissDelay(1500);
                        forwordSweetAlertDialog = null;
                    }
                }
            });
        }

        @Override
        public void onProgress(int code, String invalidMsg) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null) {
                        forwordSweetAlertDialog.setTitleText("\u8f6c\u53d1\u4e2d\u3002");
                    }
                }
            });

        }

        @Override
        public void onError(int code, String invalidMsg) {
            ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (forwordSweetAlertDialog != null) {
                        forwordSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        forwordSweetAlertDialog.setTitleText("\u8f6c\u53d1\u5931\u8d25").setConfirmText("\u786e\u5b9a");
                        forwordSweetAlertDialog.dismissDelay(1500);
                        forwordSweetAlertDialog = null;
                    }
                }
            });

        }

    };

    /**
     * 转发消息
     */
    private void forwardMessage(EMMessage copyMsg, Intent data) {
        // Forwards a clone of copyMsg to the chat named in data; null input does nothing. The
        // clone takes the id and time of a fresh message, so it does not share the original's id.
        if (copyMsg != null) {
            EMMessage message;
            try {
                message = (EMMessage) copyMsg.clone();
                EMMessage temp = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setMsgId(temp.getMsgId());
                message.setMsgTime(temp.getMsgTime());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return;
            }

            EMMessage.Type type = message.getType();
            switch (type) {
                case IMAGE:
                    // If the local image file is gone, the thumbnail path derived from it is used
                    // instead. The remote URL is copied into forward_content either way.
                    String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
                    if (filePath != null) {
                        File file = new File(filePath);
                        if (!file.exists()) {
                            filePath = ImageUtils.getThumbnailImagePath(filePath);
                        }
                        ((ImageMessageBody) message.getBody()).setLocalUrl(filePath);
                    }
                    String remoteUrl = ((ImageMessageBody) message.getBody()).getRemoteUrl();
                    message.setAttribute("forward_content", remoteUrl);
                    break;
                default:
                    break;
            }

            // This chatType shadows the field and comes from data. Single targets use chatUid;
            // anything else goes to a group conversation from groupId. In both cases the clone is
            // marked as sent by me.
            int chatType = data.getIntExtra("chatType", CHATTYPE_SINGLE);
            if (chatType == CHATTYPE_SINGLE) {
                int chatUid = data.getIntExtra("chatUid", 0);
                EMConversation temp = EMChatManager.getInstance().getConversationByType(chatUid + "", EMConversation.EMConversationType.Chat);
                message.setChatType(ChatType.Chat);
                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                message.direct = EMMessage.Direct.SEND;
                message.setReceipt(chatUid + "");
                temp.addMessage(message);
            } else {
                String groupId = data.getStringExtra("groupId");
                EMConversation temp = EMChatManager.getInstance().getConversationByType(groupId, EMConversation.EMConversationType.GroupChat);
                message.setChatType(ChatType.GroupChat);
                message.setFrom(UserInfoManager.instance.getMyUserInfo().uid + "");
                message.direct = EMMessage.Direct.SEND;
                message.setReceipt(groupId);
                temp.addMessage(message);
            }
            // The dialog is shown before sending so the callback has something to update. The
            // message is then passed to SayHelloManager, sent and saved, and the current list is
            // refreshed.
            forwordSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null).showContentText(false);
            forwordSweetAlertDialog.show();
            SayHelloManager.instance.addHello(message);
            EMChatManager.getInstance().sendMessage(message, forwordEMCallBack);
            EMChatManager.getInstance().saveMessage(message);
            refreshUIWithNewMessage();
        }
    }

    /**
     * 重发消息
     */
    public void resendMessage(int resendPos) {
        // Refuses when blocked. Otherwise the message at resendPos has its status set back to
        // CREATE, and the list redraws and seeks to that position.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }

        EMMessage msg = conversation.getMessage(resendPos);
        msg.status = EMMessage.Status.CREATE;
        adapter.refreshSelectLast();
        adapter.refreshSeekTo(resendPos);
    }

    /**
     * 发送位置信息
     *
     * @param latitude
     * @param longitude
     * @param locationAddress
     */
    private void sendLocationMsg(double latitude, double longitude, String locationAddress) {
        // Location body with the address, latitude and longitude, addressed to this chat. It is
        // added to the conversation and the list like the other send helpers.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        if (chatType == CHATTYPE_GROUP)
            message.setChatType(ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            message.setChatType(ChatType.ChatRoom);

        LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
        message.addBody(locBody);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        adapter.refreshSelectLast();
    }

    /**
     * 发送视频信息
     *
     * @param filePath
     * @param thumbPath
     * @param length
     */
    private void sendVideo(String filePath, String thumbPath, int length) {
        // Returns quietly when the file is missing. The body takes the file, the thumbnail path,
        // the duration and the file size in bytes. Exceptions are only printed.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }

        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            if (chatType == CHATTYPE_GROUP)
                message.setChatType(ChatType.GroupChat);
            else if (chatType == CHATTYPE_CHATROOM)
                message.setChatType(ChatType.ChatRoom);
            String to = toChatUsername;
            message.setReceipt(to);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
            adapter.refreshSelectLast();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a Uri to a file path for sendPicture. With a cursor, the DATA column of the first
     * row is read; a missing column, an empty cursor or the text "null" shows a toast and stops.
     * Without a cursor, the Uri's path itself is tried as a file.
     */
    private void sendPicByUri(Uri selectedImage) {
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The query asks for every column; filePathColumn only names the one that is read.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex != -1 ? cursor.getString(columnIndex) : null;
            cursor.close();

            if (picturePath == null || picturePath.equals("null")) {
                Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            sendPicture(picturePath);
        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(this, "\u627e\u4e0d\u5230\u56fe\u7247", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;

            }
            sendPicture(file.getAbsolutePath());
        }
    }

    /**
     * 发送文件
     *
     * @param uri
     */
    private void sendFile(Uri uri) {
        // content Uris are resolved through the _data column, and file Uris by their path. Files
        // larger than 10 * 1024 * 1024 = 10,485,760 bytes are refused with a toast, as are missing
        // files.
        if (mUserInfo != null) {
            if (mUserInfo.isBeBlack == 1) {
                T.showShort(this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                return;
            }
        }

        String filePath = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;

            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        File file = new File(filePath);
        if (file == null || !file.exists()) {
            T.showShort(this, "\u6587\u4ef6\u4e0d\u5b58\u5728");
            return;

        }
        if (file.length() > 10 * 1024 * 1024) {
            T.showShort(this, "\u6587\u4ef6\u4e0d\u80fd\u5927\u4e8e10M");
            return;
        }

        // 创建一个文件消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        // 如果是群聊，设置chattype,默认是单聊
        if (chatType == CHATTYPE_GROUP)
            message.setChatType(ChatType.GroupChat);
        else if (chatType == CHATTYPE_CHATROOM)
            message.setChatType(ChatType.ChatRoom);
        message.setReceipt(toChatUsername);
        NormalFileMessageBody body = new NormalFileMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        adapter.refreshSelectLast();
    }

    /**
     * 监听有新消息
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // Group and room messages are matched by their to id, and single messages by their sender.
        switch (event.getEvent()) {
            case EventNewMessage: {
                // 获取到message
                EMMessage message = (EMMessage) event.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == ChatType.GroupChat || message.getChatType() == ChatType.ChatRoom) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }

                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(getToChatUsername())) {
                    // For this chat, everything is marked read. If the user is scrolled up, the
                    // list refreshes in place and the banner appears; otherwise it jumps to the
                    // newest message. Messages for other chats only go to the notifier.
                    conversation.markAllMessagesAsRead();
                    if (userReadOldMessage) {
                        refreshUI();
                        mHandler.sendEmptyMessage(NEW_MESSAGE);
                    } else {
                        refreshUIWithNewMessage();
                    }
                    // 声音和震动提示有新消息
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);

                } else {
                    // 如果消息不是和当前聊天ID的消息
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }

                break;
            }
            // Delivery receipts, read receipts and offline batches only redraw the list in place.
            case EventDeliveryAck: {
                EMMessage data = (EMMessage) event.getData();
                refreshUI();
                break;
            }

            case EventReadAck: {
                EMMessage data = (EMMessage) event.getData();
                refreshUI();
                break;
            }
            case EventOfflineMessage: {
                refreshUI();
                break;
            }

            default:
                break;
        }

    }

    /**
     * 刷新列表并定位到最后一条
     */
    private void refreshUIWithNewMessage() {
        // Redraws and scrolls to the last message. adapter is null before a chat room has joined,
        // so the call is skipped then.
        if (adapter != null) {
            adapter.refreshSelectLast();
        }
    }

    /**
     * Redraws without moving the scroll position, with the same null guard.
     */
    public void refreshUI() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears activityInstance, removes the manager and SDK listeners added during setup, and
        // cancels all Croutons, including the infinite new-message banner.
        super.onDestroy();
        activityInstance = null;
        if (groupListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        }
        UserInfoManager.instance.removeUpdateCallBack(this);
        GroupInfoManager.instance.removeGroupListener(this);
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because setUpView and the extras below read getIntent(). The
        // screen is then set up again for the new intent as in onCreate, but without the payment
        // hint and the special-user message.
        super.onNewIntent(intent);
        setIntent(intent);
        if (!HXSDKHelper.getInstance().isLogined()) {
            T.showLong(this, "IM\u6ca1\u6709\u767b\u5f55");
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
            setSupportActionBar(toolbar);
            activityInstance = this;
            UserInfoManager.instance.addUpdateCallBack(this);

            setUpView(getIntent());
            initView();
            Uri shareImage = getIntent().getParcelableExtra("shareImage");
            if (shareImage != null) {
                sendPicByUri(shareImage);
            }
            GroupInfoManager.instance.addGroupListener(this);

            mSendGift = getIntent().getBooleanExtra("sendGift", false);
            if (mSendGift) {
                Intent intent1 = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                intent1.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                startActivityForResult(intent1, REQUEST_CODE_SEND_GIFT);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the title from the last loaded group info, reads from_type again, redraws the list
        // and subscribes to new, offline, delivery and read events. onStop unsubscribes, so events
        // only arrive while the screen is visible.
        if (mGroupInfo != null) {
            tv_name.setText(mGroupInfo.groupName);
        }

        mFromType = getIntent().getIntExtra("from_type", 0);

        if (adapter != null) {
            adapter.refresh();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    protected void onStop() {
        // Unsubscribes first, then stops any playing voice clip, ignoring errors.
        EMChatManager.getInstance().unregisterEventListener(this);

        try {
            if (VoicePlayClickListener.currentPlayListener != null) {
                VoicePlayClickListener.currentPlayListener.stopPlayVoice();
            }
        } catch (Exception e) {
        }
        super.onStop();
    }

    /**
     * 长按消息弹出操作菜单
     */
    @Override
    public boolean onLongClick(View v) {
        // The tag of the pressed view holds its list position and is stored before dispatch. A
        // long press on an avatar replaces the text with @nickname plus a space, using the uid
        // string kept under the headTag key. Text, order and picture views get one quick-action
        // menu, and voice views another. Returning true consumes the long press, so no click
        // follows it.
        if (v.getTag() != null) {
            onLongClickPosition = (Integer) v.getTag();
        }
        switch (v.getId()) {
            case R.id.iv_userhead:
                int fromUid = Tools.safeParseInt((String) v.getTag(R.string.headTag));
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(fromUid, false);
                if (userInfo != null) {
                    mEditTextContent.setText("");
                    mEditTextContent.append("@" + userInfo.nickname + " ");
                }
                break;
            case R.id.tv_chatcontent:
                Tools.setQuickActionII(this, v, this);
                break;
            case R.id.ll_ordercontent:// 约订单详情
                Tools.setQuickActionII(this, v, this);
                break;
            case R.id.iv_sendPicture:
                Tools.setQuickActionII(this, v, this);
                break;
            case R.id.iv_voice:
                Tools.setQuickActionIII(this, v, this);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void onItemClick(QuickAction source, int pos, int actionId) {
        // Acts on the message at onLongClickPosition. Action 3 copies the text, or COPY_MESSAGE
        // plus the message id for other bodies. Action 5 deletes through the adapter. Action 6
        // switches speaker output based on the chosen item's title.
        EMMessage copyMsg = adapter.getItem(onLongClickPosition);
        switch (actionId) {
            case 3: // 复制
                if (copyMsg.getBody() instanceof TextMessageBody) {
                    clipboard.setText(((TextMessageBody) copyMsg.getBody()).getMessage());
                } else {
                    clipboard.setText(COPY_MESSAGE + copyMsg.getMsgId());
                }
                break;
            case 5:// 删除
                adapter.delMessage(onLongClickPosition);
                break;
            case 6:// 切换听筒/扬声器
                if (source.getActionItem(pos).getTitle().equals("\u542c\u7b52\u64ad\u653e")) {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(false);
                } else {
                    EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserInfoUpdate(int id) {
        // A cheap length check runs before parsing: id 123 against "1234" stops at the length
        // test. For the peer, the cached info is reloaded. The follow bar is shown when isFollow
        // is 0 and isFans is 1, and hidden when isFollow is 1; other states leave it unchanged.
        // The list is redrawn for every update.
        if (toChatUsername.length() == (id + "").length()) {
            if (id == Tools.safeParseInt(toChatUsername)) {
                mUserInfo = UserInfoManager.instance.getUserInfoById(id, false);
                if (mUserInfo != null) {
                    if (mUserInfo.isFollow == 0 && mUserInfo.isFans == 1) {
                        // 可以关注的
                        mRlFollowContainer.setVisibility(View.VISIBLE);
                    } else if (mUserInfo.isFollow == 1) {
                        // 不显示
                        mRlFollowContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Second-level topic sheet, titled with the first-level topic. Picking an entry sends its text
     * with an is_topic attribute.
     */
    private void actionNameClick(String topic, String[] list) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(topic);
        for (final String secondTopic : list) {
            actionSheetDialog.addSheetItem(secondTopic, ActionSheetDialog.SheetItemColor.Black,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which, String name) {
                            // 发送这个话题
                            Map<String, Object> payMaps = new HashMap<>();
                            payMaps.put("is_topic", true);
                            sendText(name, payMaps);
                        }
                    }
            );
        }
        actionSheetDialog.show();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, MainActivity is started if its static instance is null.
        super.onBackPressed();
        if (MainActivity.intance == null) {
            Intent intent = new Intent(ChatActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Array adapter for one page of the function grid. getView sets the label and top icon and
     * attaches the tap handler, which dispatches by label.
     */
    class MoreAdapter extends ArrayAdapter<ResAndText> {

        public MoreAdapter(Context context, int resource, int textViewResourceId, List<ResAndText> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView moreTextView = (TextView) view.findViewById(R.id.tv_more_function);

            ResAndText resAndText = getItem(position);
            moreTextView.setText(resAndText.text);
            // setCompoundDrawables only draws a drawable whose bounds are set, so the drawable's
            // minimum size is used as its bounds.
            Drawable topDrawable = ChatActivity.this.getResources().getDrawable(resAndText.res);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            moreTextView.setCompoundDrawables(null, topDrawable, null, null);
            moreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item is blocked when isBeBlack is 1. Otherwise the label is compared
                    // with string resources in turn and the first match wins; an unmatched label
                    // does nothing.
                    if (mUserInfo != null) {
                        if (mUserInfo.isBeBlack == 1) {
                            T.showShort(ChatActivity.this, "\u4f60\u88ab\u62c9\u9ed1\u4e86");
                            return;
                        }
                    }

                    ResAndText resAndText = getItem(position);
                    if (resAndText.text.equals(getString(R.string.chat_picture))) {
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "665");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "675");
                        }
                        selectPicFromLocal(); // 图库选择图片
                    } else if (resAndText.text.equals(getString(R.string.take_photo))) {
                        // 拍照发送
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "666");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "676");
                        }
                        selectPicFromCamera();
                    } else if (resAndText.text.equals(getString(R.string.location))) {
                        // 位置
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "667");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "677");
                        }
                        // Location picker; its RESULT_OK data arrives as REQUEST_CODE_MAP.
                        startActivityForResult(new Intent(ChatActivity.this, FixedPointAcitivity.class), REQUEST_CODE_MAP);
                    } else if (resAndText.text.equals(getString(R.string.order))) {
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "668");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "678");
                        }
                        // Order picker in share mode; the pick returns through
                        // RESULT_CODE_SHARE_ORDER.
                        Intent intent = new Intent(ChatActivity.this, MyOrderActivity.class);
                        intent.putExtra("userId", UserInfoManager.instance.getMyUserInfo().uid);
                        intent.putExtra("from_type", 65301);
                        startActivityForResult(intent, RESULT_CODE_SHARE_ORDER);
                    } else if (resAndText.text.equals(getString(R.string.lucky_money))) {
                        // 红包发送
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "6610");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "679");
                        }
                        // Groups and single chats open different red-bag pages. Both return
                        // through REQUEST_CODE_SEND_LUCKY_MONEY.
                        if (isGroup) {
                            // 群组
                            Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                            intent.putExtra("url", PhpParamsManager.instance.getGroupLuckMoneyUrl());
                            startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                        } else {
                            Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                            intent.putExtra("url", PhpParamsManager.instance.getPersonLuckMoneyUrl());
                            startActivityForResult(intent, REQUEST_CODE_SEND_LUCKY_MONEY);
                        }
                    } else if (resAndText.text.equals(getString(R.string.collection))) {
                        // 收藏
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "6611");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "6710");
                        }
                        Intent intent = new Intent(ChatActivity.this, MyCollectionActivity.class);
                        intent.putExtra("from_type", 65302);
                        startActivityForResult(intent, RESULT_CODE_SHARE_COLLECTION);
                    } else if (resAndText.text.equals(getString(R.string.visiting_card))) {
                        // 个人名片
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "6612");
                        } else if (chatType == CHATTYPE_GROUP) {
                            MobclickAgent.onEvent(MyApplication.instance, "6711");
                        }
                        Intent intent = new Intent(ChatActivity.this, ShareActivity.class);
                        intent.putExtra("from_type", 65296);
                        startActivityForResult(intent, RESULT_CODE_SEND_CARD);
                    } else if (resAndText.text.equals(getString(R.string.topic))) {
                        // 话题
                        ProtocolGetChatTopic.Send(new PhpHttpBuild.PHPCallBack() {
                            @Override
                            public <T> void onSuccess(T classvalue) {
                                // Code 1 lists the first-level topics, each opening
                                // actionNameClick with its sub-list. Code 0 and network failures
                                // show the same function_not_developed_please_wait message.
                                final ChatTopics chatTopics = (ChatTopics) classvalue;
                                if (chatTopics.code == 1) {
                                    ActionSheetDialog actionSheetDialog = new ActionSheetDialog(ChatActivity.this);
                                    actionSheetDialog.builder().setCancelable(true).setCanceledOnTouchOutside(true);
                                    for (final ChatTopic chatTopic : chatTopics.chatTopic) {
                                        actionSheetDialog.addSheetItem(chatTopic.topic, ActionSheetDialog.SheetItemColor.Black,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which, String name) {
                                                        actionNameClick(chatTopic.topic, chatTopic.list);
                                                    }
                                                });
                                    }
                                    actionSheetDialog.show();
                                } else if (chatTopics.code == 0) {
                                    com.zennetra.youwo.utils.T.showShort(ChatActivity.this, R.string.function_not_developed_please_wait);
                                }
                            }

                            @Override
                            public void onFailure(int errocode, String msg) {
                                T.showShort(ChatActivity.this, R.string.function_not_developed_please_wait);
                            }
                        });

                    } else if (resAndText.text.equals(getString(R.string.gift))) {
                        // 发送礼物
                        Intent intent = new Intent(ChatActivity.this, YouwoMallHtmlActivity.class);
                        intent.putExtra("url", PhpParamsManager.instance.getGiftListUrl());
                        startActivityForResult(intent, REQUEST_CODE_SEND_GIFT);
                    } else if (resAndText.text.equals(getString(R.string.chat_video_call))) {
                        // Calls need a live SDK connection. The call-type dialog is built once
                        // with voice and video entries and reused on later taps.
                        if (!EMChatManager.getInstance().isConnected()) {
                            T.showShort(ChatActivity.this, "\u5c1a\u672a\u8fde\u63a5\u81f3\u670d\u52a1\u5668\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                        } else {
                            if (mItemDialog == null) {
                                List<String> data = new ArrayList<>();
                                data.add(getString(R.string.chat_voice_call));
                                data.add(getString(R.string.chat_video_call));
                                mItemDialog = new ShowItemDialog(ChatActivity.this, data, new MyOperationItemClickListener());
                            }
                            mItemDialog.show();
                        }
                    } else if (resAndText.text.equals(getString(R.string.chat_pay_money))) {
                        MobclickAgent.onEvent(MyApplication.instance, "553");
                        if (chatType == CHATTYPE_SINGLE) {
                            MobclickAgent.onEvent(MyApplication.instance, "669");
                        }
                        // Transfer page for the peer's uid; the outcome comes back as
                        // REQUEST_SEND_PAY_MONEY.
                        Intent intent = new Intent(ChatActivity.this, SquareHtmlActivity.class);
                        intent.putExtra("url", PhpParamsManager.instance.gainTransferUrl(Tools.safeParseInt(toChatUsername)));
                        startActivityForResult(intent, REQUEST_SEND_PAY_MONEY);
                    }
                }
            });

            return view;
        }
    }

    /**
     * One function item: res is the icon resource from ChatMap, and text is the label also used
     * for dispatch.
     */
    class ResAndText {
        public int res;
        public String text;
    }

    /**
     * Hold-to-talk handler. Pressing down starts the recorder, the timer and the wake lock. Moving
     * above the button (y below 0) switches to the cancel hint. Releasing discards the recording
     * when the finger is above the button, and otherwise sends recordings of 1 to 60 seconds. Any
     * other action discards. The analytics event fires on every touch event, not once per press.
     */
    class PressToSpeakListen implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (chatType == CHATTYPE_SINGLE) {
                MobclickAgent.onEvent(MyApplication.instance, "6621");
            } else if (chatType == CHATTYPE_GROUP) {
                MobclickAgent.onEvent(MyApplication.instance, "6721");
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Without external storage nothing starts, and returning false means later
                    // events of this gesture are not delivered here.
                    if (!CommonUtils.isExitsSdcard()) {
                        Toast.makeText(ChatActivity.this, "\u53d1\u9001\u8bed\u97f3\u9700\u8981sdcard\u652f\u6301\uff01", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        tv_speak_content.setText(R.string.button_release_over);
                        wakeLock.acquire();
                        // Any voice clip being played is stopped before recording starts.
                        if (VoicePlayClickListener.isPlaying) {
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setTextColor(Color.parseColor("#b6c0be"));
                        voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
                        mCountSecondsTextView.start();
                    } catch (Exception e) {
                        // Undoes the partial start: unpresses the view, releases the wake lock,
                        // discards the file and hides the overlay.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Negative y means the finger has moved above the button. The hint and back
                    // icon then show that releasing will cancel.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
                        micImage.setVisibility(View.GONE);
                        mic_image_back.setVisibility(View.VISIBLE);
                    } else {
                        recordingHint.setTextColor(Color.parseColor("#b6c0be"));
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        micImage.setVisibility(View.VISIBLE);
                        mic_image_back.setVisibility(View.GONE);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    tv_speak_content.setText(R.string.button_pushtotalk);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // Released above the button, so the recording is thrown away.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();

                    } else {
                        // stop recording and send voice file
                        try {
                            // Acts only while the chronometer reports it is started. A length from
                            // 1 to 60 is sent. -1011 from stopRecoding gets its own toast, and any
                            // other value, such as 0, gets the too-short toast.
                            if (mCountSecondsTextView.getStarted()) {
                                mCountSecondsTextView.stop();
                                int length = voiceRecorder.stopRecoding();
                                if (length > 0 && length <= 60) {
                                    sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername), Integer.toString(length), false);
                                } else if (length == -1011) {
                                    Toast.makeText(getApplicationContext(), "\u65e0\u5f55\u97f3\u6743\u9650", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "\u5f55\u97f3\u65f6\u95f4\u592a\u77ed", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChatActivity.this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u670d\u52a1\u5668\u662f\u5426\u8fde\u63a5", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return true;
                default:
                    // Cancel and other actions: hide the overlay, release the wake lock, stop the
                    // timer and discard the recording.
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    mCountSecondsTextView.stop();
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    return false;
            }
        }
    }

    /**
     * Acts only when scrolling settles. At the last row the banner is cleared and
     * userReadOldMessage reset; elsewhere userReadOldMessage is set. At the first row, while more
     * data is expected, one older page is loaded from the database.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        mHandler.sendEmptyMessage(READ_MESSAGE);
                        userReadOldMessage = false;
                    } else {
                        userReadOldMessage = true;
                    }
                    if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                        List<EMMessage> messages;
                        try {
                            if (chatType == CHATTYPE_SINGLE) {
                                // The oldest loaded message's id anchors the query. Any exception,
                                // such as one from an empty adapter, ends this pass.
                                messages = conversation.loadMoreMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
                            } else {
                                messages = conversation.loadMoreGroupMsgFromDB(adapter.getItem(0).getMsgId(), pagesize);
                            }
                        } catch (Exception e1) {
                            break;
                        }
                        try {
                            // Pauses 300 ms on the UI thread before redrawing.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                        if (messages.size() != 0) {
                            if (messages.size() > 0) {
                                // The adapter is asked to seek to the last of the newly loaded
                                // rows, which sits just above the previous top. After loading 20,
                                // that is row 19.
                                adapter.refreshSeekTo(messages.size() - 1);
                            }

                            // A page shorter than exactly 20, or an empty one, marks the history
                            // as exhausted.
                            if (messages.size() != pagesize) {
                                haveMoreData = false;
                            }
                        } else {
                            haveMoreData = false;
                        }
                        isloading = false;

                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

    }

    /**
     * Group SDK callbacks. Both post to the UI thread before touching the screen.
     */
    class GroupListener extends GroupRemoveListener {

        @Override
        public void onUserRemoved(final String groupId, final String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (toChatUsername.equals(groupId) && (mGroupInfo == null
                            || mGroupInfo.createId != UserInfoManager.instance.getMyUserInfo().uid)) {
                        if (MyApplication.instance.getCurrentConfig().getBoolean(groupId + "isRemove", false)) {
                            T.showLong(ChatActivity.this, "\u9000\u51fa\u7fa4\u7ec4\u6210\u529f");
                        } else {
                            T.showLong(ChatActivity.this, "\u4f60\u88ab\u7fa4\u4e3b\u79fb\u9664\u4e86");
                        }
                        MyApplication.instance.getCurrentConfig().setBoolean(groupId + "isRemove", false);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onGroupDestroy(final String groupId, final String groupName) {
            // 群组解散正好在此界面，提示群组被解散，并finish此界面
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For this group, the creator gets a toast and stays on screen. Other members
                    // get a toast with the group name, and the screen closes. Without cached group
                    // info, the screen closes with no toast.
                    if (toChatUsername.equals(groupId)) {
                        if (mGroupInfo != null) {
                            if (mGroupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
                                // 我是群主
                                T.showLong(ChatActivity.this, "\u60a8\u5df2\u89e3\u6563\u7fa4\u804a");
                                return;
                            }
                            T.showLong(ChatActivity.this, groupName + "\u7fa4\u7ec4\u5df2\u7ecf\u88ab\u7fa4\u4e3b\u89e3\u6563");
                        }
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Handles picks from the call-type dialog. The voice or video call screen starts as an
     * outgoing call to toChatUsername.
     */
    class MyOperationItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mItemDialog.dismiss();
            String opItem = (String) parent.getAdapter().getItem(position);
            if (opItem.equals(getString(R.string.chat_voice_call))) {
                startActivity(new Intent(ChatActivity.this, VoiceCallActivity.class).putExtra("username", toChatUsername)
                        .putExtra("isComingCall", false));
            } else if (opItem.equals(getString(R.string.chat_video_call))) {
                startActivity(new Intent(ChatActivity.this, VideoCallActivity.class).putExtra("username", toChatUsername)
                        .putExtra("isComingCall", false));
            } else if (opItem.equals(getString(R.string.recording_video))) {
                Intent intent = new Intent();
                intent.setClass(ChatActivity.this, RecorderVideoActivity.class);
                startActivityForResult(intent, REQUEST_CODE_VIDEO_RECORDING);
            }
        }
    }
}
