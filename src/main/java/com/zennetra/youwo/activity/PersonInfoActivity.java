/*
 * Shows one user's profile and lets the viewer act on that user. The profile includes a header
 * image, basic details, a photo wall, credit stars, and short lists of their want orders, can
 * offers and dynamics. onCreate reads the uid from the intent and loads the cached UserInfo. It
 * fills the views through controlView, fetches the three lists with refreshCanOrder, and registers
 * for user-info and can-info updates, which onDestroy removes. The viewer's own profile offers
 * editing and photo-wall uploads; another user's profile offers follow, chat, notes, blacklisting
 * and, when the viewer's uid is 2, account blocking. Scroll callbacks fade in the toolbar and
 * status bar colour, and mHandler brings upload, location and refresh events onto the thread that
 * built the activity.
 */
package com.zennetra.youwo.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.PersonCenterPhotoWallGridViewAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.CommonWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddUserblack;
import com.zennetra.youwo.php.ProtocolBlockAccount;
import com.zennetra.youwo.php.ProtocolCancelMyFanCare;
import com.zennetra.youwo.php.ProtocolCancelUserBlack;
import com.zennetra.youwo.php.ProtocolGetCurtCanAndOrder;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.ProtocolUserMark;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.ShortCanOrder;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.SystemStatusManager;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.MyListView;
import com.zennetra.youwo.views.OverMoreScrollView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements four listener roles so that one object receives scroll positions from the over-scroll
 * view, user-info and can-info change notices from the two managers, and location fixes. Each of
 * those callbacks ends up either in controlView or in a message on mHandler.
 */
@ContentView(R.layout.person_info_layout)
public class PersonInfoActivity extends TAActivity implements OverMoreScrollView.OverListener, UserInfoManager.UpdataUserInfoCallBack, ICanOrderInfoManager.UpdataOrederInfoCallBack, BDLocationListener {
    private static final String TAG = "PersonInfoActivity";
    /**
     * Holds this activity so the Handler callback can pass it as a Context to toasts and dialogs.
     */
    private PersonInfoActivity mAct;
    /**
     * 用户id
     */
    private int mShowUID = 0;
    /**
     * 判断是否是自己
     */
    private boolean mIsMySelf = false;
    /**
     * 展示的用户信息
     */
    private UserInfo mUserInfo = null;
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.iv_big_header)
    private SimpleDraweeView mBitHeaderImageView;
    @ViewInject(R.id.tv_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.ll_item)
    private View mRootView;
    @ViewInject(R.id.over_scrollview)
    private OverMoreScrollView mOverScrollview;
    @ViewInject(R.id.tv_care_num)
    private TextView mCareNumTextView;
    @ViewInject(R.id.tv_i_dynamic_num)
    private TextView mIDynamicNumTextView;
    @ViewInject(R.id.tv_attraction_level)
    private TextView mAttractionLevelTextView;
    @ViewInject(R.id.tv_nickname)
    private TextView mNicknameTextView;
    @ViewInject(R.id.tv_signature)
    private TextView mSignatureTextView;
    @ViewInject(R.id.iv_sex)
    private SimpleDraweeView mSexImageView;
    @ViewInject(R.id.tv_age)
    private TextView mAgeTextView;
    @ViewInject(R.id.tv_address)
    private TextView mAddressTextView;
    @ViewInject(R.id.tv_mark)
    private TextView mMarkTextView;
    @ViewInject(R.id.tv_school)
    private TextView mSchoolTextView;
    @ViewInject(R.id.iv_constellation)
    private SimpleDraweeView mConstellationImageView;
    @ViewInject(R.id.tv_constellation)
    private TextView mConstellationTextView;
    @ViewInject(R.id.tv_emotional_state)
    private TextView mEmotionalTextView;
    @ViewInject(R.id.iv_emotional_state)
    private SimpleDraweeView mEmotionalImageView;
    @ViewInject(R.id.tv_i_want_num)
    private TextView mIWantNumTextView;
    @ViewInject(R.id.tv_i_want_more)
    private TextView mWantMoreTextView;
    @ViewInject(R.id.gv_i_want)
    private MyGridView mWantGridView;
    @ViewInject(R.id.tv_i_can_num)
    private TextView mICanNumTextView;
    @ViewInject(R.id.tv_i_can_more)
    private TextView mCanMoreTextView;
    @ViewInject(R.id.tv_i_dynamic_more)
    private TextView mDynamicMoreTextView;
    @ViewInject(R.id.tv_follow)
    private TextView mFollowTextView;
    @ViewInject(R.id.lv_can)
    private MyListView mCanListView;
    @ViewInject(R.id.view_bottom)
    private View mBottom;
    @ViewInject(R.id.tv_dynamic_bottom)
    private TextView tv_dynamic_bottom;
    @ViewInject(R.id.ll_bottom)
    private View mBottomView;
    /**
     * These adapters wrap wantListData, canListData and dynamicListData directly, so appending to
     * those lists and calling notifyDataSetChanged is how new rows appear.
     */
    CanAdapter mCanAdapter;
    @ViewInject(R.id.lv_dynamic)
    private MyListView mDynamicListView;
    DymamicMyAdapter mDynamicAdapter;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    /**
     * Not injected: DymamicMyAdapter.getView assigns it for every row it binds, so it refers to
     * the heart counter of the most recently bound row.
     */
    private TextView tv_heart_num;
    @ViewInject(R.id.tv_top_left)
    private TextView tv_top_left;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mTopRightImageView1;
    @ViewInject(R.id.iv_top_right_2)
    private ImageView mTopRightImageView2;
    @ViewInject(R.id.gv_photo_wall)
    private GridView mPhotoWallGridView;
    @ViewInject(R.id.ratingBar1)
    private RatingBar mRatingBar;//信誉显示
    // 处理标题颜色相关
    //顶部title部分的高度，包括statusBar
    private int topHeight = 0;
    //每一级透明度对应的滑动距离，把顶部高度映射到255级透明度上
    private float topUnit;
    /**
     * Stays null below API 19, because only setTranslucentStatus creates it and only on newer
     * systems; setToolbarColor checks for null before tinting.
     */
    private SystemStatusManager tintManager;

    private PersonCenterPhotoWallGridViewAdapter mPhotoAdapter;
    /**
     * Photo ids as decimal strings, in the order they came from UserInfo.image. The photo-wall
     * adapter is built with this list, and upload success appends to it before the wall is
     * redrawn.
     */
    private ArrayList<String> mPhotoIcons = new ArrayList<>();

    WantAdapter mWantAdapter;
    List<OrderInfo> wantListData = new ArrayList<>();
    List<CanInfo> canListData = new ArrayList<>();
    List<DynamicsInfo> dynamicListData = new ArrayList<>();

    /**
     * Makes the "you have been blacklisted" toast appear at most once per screen, although
     * controlView runs again on every user-info update for this uid.
     */
    private boolean mIsShowBalk = false;

    /**
     * Shared by every progress dialog started from the action menu and by followClick; each new
     * action replaces it, so a callback updates whichever dialog was created last.
     */
    private SweetAlertDialog mDialog = null;
    /**
     * The upload progress dialog. The upload callbacks reach it through mHandler, which either
     * dismisses it or switches it to an error state.
     */
    private SweetAlertDialog sendDialog = null;
    private SweetAlertDialog mSweetAlertDialog = null;
    private String loadUrl;
    private AnimationDrawable animDrawable;
    private ArrayList<SendItem> sendItems;
    /**
     * The id returned by UpLoadingUtils.upload; the success message handler appends it to the
     * photo wall. It stays -1 until an upload has started.
     */
    private long photoID = -1;
    /**
     * Codes 1 and 2 are Handler message ids, while REQUEST_ADD_USER_MARK is an activity request
     * code; they live in separate spaces, so the overlapping small values do not clash.
     */
    private final int REQUEST_UPLOAD_PHOTO_WALL_SUC = 1;
    private final int REQUEST_UPLOAD_PHOTO_WALL_FAIL = 2;
    private final int REQUEST_ADD_USER_MARK = 3;//添加,修改备注

    /**
     * The order of steps matters here. The uid must be known before the login and existence
     * checks, setTranslucentStatus must set topHeight before topUnit and the toolbar height are
     * derived, and the views are filled before the list request and the update listeners start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        setSupportActionBar(mToolbar);
        // A missing "showUID" extra leaves the uid at 0. That uid then goes through the existence
        // check like any other.
        mShowUID = getIntent().getIntExtra("showUID", 0);
        //判断是否登录
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        //先判断用户是否存在，如果不存在，应该关闭此页面
        if (!UserInfoManager.ifExist(mShowUID)) {
            finish();
            return;
        }
        //判断是为自己的界面还是别人的界面
        mIsMySelf = UserInfoManager.instance.getMyUserInfo().uid == mShowUID;

        // These are the defaults for one's own profile: a back button, no title, and edit plus
        // share icons. The branch below swaps the edit icon for a "more" icon on other people's
        // profiles.
        tv_cancel.setVisibility(View.GONE);
        tv_top_left.setVisibility(View.VISIBLE);
        mTopTitleTextView.setText("");
        mTopRightImageView1.setImageResource(R.drawable.person_edit);
        mTopRightImageView1.setVisibility(View.VISIBLE);
        mTopRightImageView2.setImageResource(R.drawable.person_share);
        mTopRightImageView2.setVisibility(View.VISIBLE);
        // On someone else's profile the same top-right slot opens the action menu (see
        // editPersonClick). The note label is shown here, and the auth label is made
        // non-clickable.
        if (!mIsMySelf) {
            //别人的界面展示更多的进行功能选择
            mTopRightImageView1.setImageResource(R.drawable.person_more);
            mBottom.setVisibility(View.VISIBLE);
            mMarkTextView.setVisibility(View.VISIBLE);
            identity_authentication.setClickable(false);
        } else {
            identity_authentication.setClickable(true);
        }

        mUserInfo = UserInfoManager.instance.getUserInfoById(mShowUID);
        // Sets the auth label from studentAuth. Value 1 shows the verified style; any other value
        // shows a prompt to verify on one's own profile, or a disabled "not verified" label on
        // someone else's.
        if (mUserInfo != null) {
            //是否认证
            if (mUserInfo.studentAuth == 1) {//已经认证
                identity_authentication.setBackgroundResource(R.drawable.my_info_identify_bg);
                identity_authentication.setText("已认证");
            } else {//没有认证。判断，是否为自己的界面
                if (mIsMySelf) {//自己的界面
                    identity_authentication.setText("去认证");
                    identity_authentication.setBackgroundResource(R.drawable.my_info_identify_gard_bg);
                } else {//别人的界面
                    identity_authentication.setText("未认证");
                    identity_authentication.setBackgroundResource(R.drawable.my_info_identify_gard_bg);
                    identity_authentication.setEnabled(false);
                }
            }
        }
        // 开启沉浸式通知
        mRootView.setBackgroundResource(com.youwo.thinklib.R.color.transparent);
        setTranslucentStatus();
        // Spreads the toolbar height over 255 alpha steps. For example, a topHeight of 216 px
        // gives about 0.847 px per step, so scrolling 216 px past the threshold makes the bar
        // fully opaque.
        topUnit = topHeight / 255f;
        // The toolbar height is set to topHeight so that on API 19 and above it also covers the
        // translucent status-bar strip.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        mToolbar.setLayoutParams(layoutParams);
        mOverScrollview.setOverListener(this);
        //控制view
        controlView(mUserInfo);

        // The counters show zero until refreshCanOrder's response replaces them.
        mIWantNumTextView.setText(String.format(getString(R.string.i_want_num), 0));
        mICanNumTextView.setText(String.format(getString(R.string.i_can_num), 0));

        refreshCanOrder();
        //添加监听
        UserInfoManager.instance.addUpdateCallBack(this);
        ICanOrderInfoManager.instance.addUpdateCallBack(this);

        rl_head.setVisibility(View.VISIBLE);

        initList();

    }

    /**
     * Builds the three adapters over the activity's lists and wires taps to the detail screens.
     * Want items pass their orderId, can items pass their canId, and dynamics pass their id.
     */
    private void initList() {
        //我想实现的兑换数据
        mWantAdapter = new WantAdapter(this, R.layout.i_wanted_item_layout, R.id.tv_i_wanted_desc, wantListData);
        mWantGridView.setAdapter(mWantAdapter);
        //点击进去"我要"详情界面
        mWantGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter. The can and dynamic listeners below index their
                // lists directly, which gives the same item because each adapter wraps that same
                // list.
                OrderInfo orderInfo = (OrderInfo) parent.getAdapter().getItem(position);
                //进入"ta的"的详情界面
                Intent intent = new Intent(PersonInfoActivity.this, OrderDetialActivity.class);
                intent.putExtra("orderId", orderInfo.orderId);
                startActivity(intent);
            }
        });
        //我可以实现的服务数据
        mCanAdapter = new CanAdapter(this, R.layout.i_can_item_layout, R.id.tv_title, canListData);
        mCanListView.setAdapter(mCanAdapter);
        //点击进入"我可以的"详情界面
        mCanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonInfoActivity.this, ICanOrderDetialActivity.class);
                intent.putExtra("orderId", canListData.get(position).canId);
                startActivity(intent);
            }
        });
        //动态数据
        mDynamicAdapter = new DymamicMyAdapter(this, R.layout.i_dynamic_item_layout, R.id.tv_title, dynamicListData);
        mDynamicListView.setAdapter(mDynamicAdapter);
        //动态数据点击进去"ta的动态"详情界面
        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonInfoActivity.this, DynamicDetailsActivity.class);
                intent.putExtra("dynamicId", dynamicListData.get(position).id);
                startActivity(intent);
            }
        });
    }

    /**
     * Makes one request for the shown user's want, can and dynamics summaries. On success it sets
     * the three counters and appends the returned short arrays to the adapter lists. It only
     * appends and never clears, which matches its single call from onCreate when the lists are
     * still empty.
     */
    private void refreshCanOrder() {
        // 加载活动数据
        ProtocolGetCurtCanAndOrder.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                ShortCanOrder shortCanOrder = (ShortCanOrder) classvalue;
                int iWantNum = shortCanOrder.orderNum;
                mIWantNumTextView.setText(String.format(getString(R.string.i_want_num), iWantNum));
                //填充数据
                for (int i = 0; i < shortCanOrder.orderShort.length; i++) {
                    wantListData.add(shortCanOrder.orderShort[i]);
                }
                mWantAdapter.notifyDataSetChanged();
                // 如果大于0，展示更多按钮
                if (iWantNum > 0) {
                    mWantMoreTextView.setVisibility(View.VISIBLE);
                    mWantGridView.setVisibility(View.VISIBLE);
                }
                // 处理我可以
                int iCanNum = shortCanOrder.canNum;
                if (iCanNum > 0) {
                    mCanMoreTextView.setVisibility(View.VISIBLE);
                }
                mICanNumTextView.setText(String.format(getString(R.string.i_can_num), iCanNum));
                //填充数据
                for (int i = 0; i < shortCanOrder.canShort.length; i++) {
                    canListData.add(shortCanOrder.canShort[i]);
                }
                mCanAdapter.notifyDataSetChanged();
                // 处理动态数据
                int iDynamicNum = shortCanOrder.dynamicsNum;
                mIDynamicNumTextView.setText(String.format(getString(R.string.i_dynamic_num), iDynamicNum));
                // With no dynamics, the "more" link and bottom bar are hidden and the empty-state
                // text is shown; with some, the reverse.
                if (iDynamicNum > 0) {
                    mDynamicMoreTextView.setVisibility(View.VISIBLE);
                    mBottom.setVisibility(View.VISIBLE);
                    tv_dynamic_bottom.setVisibility(View.GONE);
                } else {
                    mDynamicMoreTextView.setVisibility(View.GONE);
                    mBottom.setVisibility(View.GONE);
                    tv_dynamic_bottom.setVisibility(View.VISIBLE);
                }
                //填充数据
                for (int i = 0; i < shortCanOrder.dynamicsShort.length; i++) {
                    dynamicListData.add(shortCanOrder.dynamicsShort[i]);
                }
                mDynamicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // On failure a short toast shows the server message, and the counters keep their
                // zero placeholders.
                T.showShort(PersonInfoActivity.this, msg);
            }
        });
    }

    /**
     * Sets topHeight, which onCreate then uses for topUnit and the toolbar height. On API 19 and
     * above it also makes the status bar translucent and starts a tint manager at alpha 0, so the
     * status bar can fade in with the toolbar.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= 19) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);

            tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarAlpha(0.0f);

            // The toolbar is 48 dp plus the status bar. For example, at density 3 with a 72 px
            // status bar this is 144 + 72 = 216 px; below API 19 it is just 144 px.
            topHeight = SizeUtils.dip2px(this, 48) + SizeUtils.getStatusHeight(this);
        } else {
            topHeight = SizeUtils.dip2px(this, 48);
        }
    }

    @Override
    public void setStatusBarColor(int statusBarColor) {
    }

    /**
     * 处理相关控制
     *
     * @param userInfo
     */
    private void controlView(final UserInfo userInfo) {
        // Fills every profile view from userInfo and does nothing when it is null. onCreate and
        // onUserInfoUpdate both pass mUserInfo, so the header image and the emotional-status
        // fix-up below, which read mUserInfo, act on the same object.
        if (userInfo != null) {
            mSchoolTextView.setText(userInfo.college);
            if (userInfo.isBeBlack == 1 && !mIsShowBalk) {
                T.showShort(this, "你已经被拉黑了");
                mIsShowBalk = true;
            }
            if (mIsMySelf) {
                mBottomView.setVisibility(View.GONE);
            } else {//不是自己的情况下
                // The follow button appears only when isFollow is 0 and hides when it is 1; any
                // other value leaves it as it was.
                if (userInfo.isFollow == 0) {
                    mFollowTextView.setVisibility(View.VISIBLE);
                } else if (userInfo.isFollow == 1) {
                    mFollowTextView.setVisibility(View.GONE);
                }
            }
            // The header image is built from the shown uid and the user's icon id, using picture
            // type 1, the same type WantAdapter uses for avatars.
            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(mShowUID, mUserInfo.icon, 1);//头像
            Tools.setImageLoader(imageUrl, mBitHeaderImageView);
            processPhotoWall(userInfo);
            mAttractionLevelTextView.setText(userInfo.visitNum + "");//人气值
            mCareNumTextView.setText(String.format(getString(R.string.follow_dot_num), userInfo.followNum));//关注数
            // INVISIBLE rather than GONE keeps the space the note label occupies, so the layout
            // does not shift when a note is added later.
            if (TextUtils.isEmpty(userInfo.mark)) {
                mMarkTextView.setVisibility(View.INVISIBLE);
            } else {
                mMarkTextView.setVisibility(View.VISIBLE);
                mMarkTextView.setText("备注名：" + userInfo.mark);
            }
            mNicknameTextView.setText(userInfo.nickname);//昵称
            mSignatureTextView.setText(userInfo.signature);//签名
            //性别
            if (userInfo.sex == 2) {
                mSexImageView.setImageResource(R.drawable.person_female);
            } else if (userInfo.sex == 1) {
                mSexImageView.setImageResource(R.drawable.person_male);
            }

            // 添加地区
            String address = userInfo.city;
            // With no city stored, a location request is started; onReceiveLocation fills the
            // address label or, if no city can be found, starts the permission-warning path.
            if (TextUtils.isEmpty(address)) {
                BDUtil.requestLocation(this);
            } else {
                mAddressTextView.setText(userInfo.city);
            }
            // 星座
            String constellation = UpdatePersonInfoUtils.initBirthdate(userInfo.birthday);
            mConstellationTextView.setText(constellation);
            if (constellation.equals("魔羯座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
            } else if (constellation.equals("水瓶座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_shuiping);
            } else if (constellation.equals("双鱼座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_shuangyu);
            } else if (constellation.equals("牡羊座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
            } else if (constellation.equals("金牛座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_jinniu);
            } else if (constellation.equals("双子座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_shuangzi);
            } else if (constellation.equals("巨蟹座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_juxie);
            } else if (constellation.equals("狮子座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_shizi);
            } else if (constellation.equals("处女座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_chunv);
            } else if (constellation.equals("天秤座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_tianping);
            } else if (constellation.equals("天蝎座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_xiezi);
            } else if (constellation.equals("射手座")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_sheshou);
            } else if (constellation.equals("未填写")) {
                mConstellationImageView.setImageResource(R.drawable.person_star_mojie);
            }
            // 情感状态
            String[] emotionalStatuses = getResources().getStringArray(R.array.emotional_states);
            // Only the upper bound is checked. For example, with 5 entries in emotional_states a
            // stored status of 7 is reset to 0 before indexing, and the reset is written into
            // mUserInfo itself.
            if (mUserInfo.relationshipStatus > emotionalStatuses.length - 1) {
                mUserInfo.relationshipStatus = 0;
            }
            String emotionStatus = getResources().getStringArray(R.array.emotional_states)[userInfo.relationshipStatus];
            mEmotionalTextView.setText(emotionStatus);
            // The icon is chosen by comparing the looked-up label with the named string resources,
            // so the strings in the array and these resources must match exactly.
            if (emotionStatus.equals(getString(R.string.secrecy))) {
                mEmotionalImageView.setImageResource(R.drawable.person_status_guess);
            } else if (emotionStatus.equals(getString(R.string.single))) {
                mEmotionalImageView.setImageResource(R.drawable.person_status_single);
            } else if (emotionStatus.equals(getString(R.string.married))) {
                mEmotionalImageView.setImageResource(R.drawable.person_status_married);
            } else if (emotionStatus.equals(getString(R.string.inlove))) {
                mEmotionalImageView.setImageResource(R.drawable.person_status_love);
            } else if (emotionStatus.equals(getString(R.string.gay))) {
                mEmotionalImageView.setImageResource(R.drawable.person_status_guess);
            }
            mAgeTextView.setText("" + UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday));
            //传递服务态度等级
            int totalGround = userInfo.honest;
            int olderFinish = userInfo.tradeNum;
            if (olderFinish != 0) {//判断我要的兑换不能等于0
                double sincerityValue = (float) totalGround / olderFinish;//除,计算出诚信度值
                new BigDecimal(sincerityValue).setScale(1, BigDecimal.ROUND_HALF_UP);
                if (sincerityValue >= 1 && sincerityValue < 2) {
                    showStar(1);
                } else if (sincerityValue >= 2 && sincerityValue < 3) {
                    showStar(2);
                } else if (sincerityValue >= 3 && sincerityValue < 4) {
                    showStar(3);
                } else if (sincerityValue >= 4 && sincerityValue < 5) {
                    showStar(4);
                } else if (sincerityValue >= 5) {
                    showStar(5);
                }
            } else {//默认为5星
                showStar(5);
            }
        }
    }

    /**
     * Hides someone else's empty wall. For one's own profile it turns a missing image into "" so
     * the wall still shows with its add slot. It then parses the JSON id list, sizes the grid, and
     * creates the adapter on the first call or refreshes it on later calls.
     */
    private void processPhotoWall(UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.image)) {
            // someone else's empty photo wall is hidden
            if (!mIsMySelf) {
                mPhotoWallGridView.setVisibility(View.GONE);
                return;
            }
            // look my photo wall, if empty, set empty string
            userInfo.image = "";
        }
        mPhotoWallGridView.setVisibility(View.VISIBLE);
        // first get the photos
        if (!TextUtils.isEmpty(userInfo.image)) {
            // UserInfo.image holds a JSON array of numbers. For example, "[101,102]" becomes the
            // strings "101" and "102" in mPhotoIcons after the list is cleared.
            ArrayList<Long> temps = (ArrayList<Long>) JSON.parseArray(userInfo.image, Long.class);
            mPhotoIcons.clear();
            for (int i = 0; i < temps.size(); i++) {
                mPhotoIcons.add("" + String.valueOf(temps.get(i)));
            }
        }
        // The adapter and click listener are set up only once. Later calls, after an upload or a
        // profile update, only resize the grid and notify the adapter.
        if (mPhotoAdapter == null) {
            setGridView();
            mPhotoAdapter = new PersonCenterPhotoWallGridViewAdapter(this, mPhotoIcons, mIsMySelf, mShowUID);
            mPhotoWallGridView.setAdapter(mPhotoAdapter);
            mPhotoWallGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item equal to "add" is the add slot. Tapping it starts the
                    // picture flow through PictureUtil; any other tap opens the preview at that
                    // position, with deletion allowed only on one's own profile.
                    if (mPhotoAdapter.getItem(position).equals("add")) {
                        // add a picture
                        MobclickAgent.onEvent(MyApplication.instance, "914");
                        PictureUtil.uploadPic("您希望如何设置你的照片展示？", PersonInfoActivity.this);
                    } else {
                        Intent intent = new Intent(PersonInfoActivity.this, PhotoPreviewActivity.class);
                        intent.putExtra("picIDS", mPhotoIcons);
                        intent.putExtra("position", position);
                        intent.putExtra("ifShowDele", mIsMySelf);
                        intent.putExtra("uid", mShowUID);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                }
            });
        } else {
            setGridView();
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置GridView参数
     */
    private void setGridView() {
        // Lays the wall out as a single row: one column per item, with the grid width computed
        // exactly. On one's own profile an extra column is added for the add slot while the photo
        // count is below the adapter's maximum.
        int size = mPhotoIcons.size();
        if (mIsMySelf){
            if (size < PersonCenterPhotoWallGridViewAdapter.maxPhotoes) {
                size = size + 1;
            }
        }
        Point point = SizeUtils.autoGetWidthAndHeight(this, 10, 10, 4, 6, 1f);
        int horizontalSpacing = SizeUtils.dip2px(this, 6);
        SizeUtils.dip2px(this, 10);
        // The width is cells plus gaps on both ends. For example, 3 photos plus the add slot give
        // size 4; with 200 px cells and 18 px spacing that is 4×200 + 5×18 = 890 px.
        int width = point.x * size + (size + 1) * horizontalSpacing;//计算后的宽度,宽度*个数+分割线个数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPhotoWallGridView.setColumnWidth(point.x);//宽度
        mPhotoWallGridView.setHorizontalSpacing(horizontalSpacing);//横间距
        mPhotoWallGridView.setStretchMode(GridView.NO_STRETCH);
        // Setting the column count to the item count, with NO_STRETCH and a fixed width, keeps
        // every photo on one horizontal line instead of wrapping.
        mPhotoWallGridView.setNumColumns(size);
        params.topMargin = SizeUtils.dip2px(this, 6);//顶部距离
        mPhotoWallGridView.setLayoutParams(params);
    }

    /**
     * Rounds nothing itself; callers pass whole star counts from 1 to 5.
     */
    private void showStar(int number) {
        mRatingBar.setRating(number);
    }

    /**
     * Records an analytics event before handling the tap like the system back button.
     */
    @OnClick(R.id.tv_top_left)
    public void backClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "911");
        onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Removes the listeners added in onCreate and writes mUserInfo back to UserInfoManager, so
     * changes made on this screen, such as notes and follow or blacklist flags, stay in the cache.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);
        UserInfoManager.instance.AddUserInfo(mUserInfo, true);
    }

    /**
     * 具体的滚动view的回调
     *
     * @param displayHeight
     * @param paddingTop
     * @param contentBottom
     * @param topOfVisibleView
     * @param paddingBottom
     */
    @Override
    public void over(int displayHeight, int paddingTop, int contentBottom, int topOfVisibleView, int paddingBottom) {
        // 处理颜色相关的内容
        if (topOfVisibleView == paddingTop) {
            // Maps the scroll position to a toolbar colour. At the top the bar is transparent.
            // Between the top and the content end the offset is measured from the header image's
            // height, so it stays negative (ignored) until the header has scrolled past. At the
            // end the bar is opaque, and inside the bottom overscroll zone the offset is shifted
            // by topHeight.
            setToolbarColor(0);
        } else if (topOfVisibleView > paddingTop && topOfVisibleView < (contentBottom - displayHeight)) {
            // For example, with a 600 px header and topOfVisibleView 650, currY is 50 and the
            // alpha grows from there; at 580 the value is negative and setToolbarColor ignores it.
            setToolbarColor(topOfVisibleView - mBitHeaderImageView.getHeight());
        } else if (topOfVisibleView == (contentBottom - displayHeight)) {
            // Integer.MAX_VALUE is pushed through the alpha clamp in setToolbarColor and always
            // comes out as ff, which means fully opaque.
            setToolbarColor(Integer.MAX_VALUE);
        } else if (topOfVisibleView > (contentBottom - displayHeight) && topOfVisibleView < (contentBottom - displayHeight + paddingBottom)) {
            setToolbarColor(topOfVisibleView - (mBitHeaderImageView.getHeight() - topHeight));
        } else if (topOfVisibleView == (contentBottom - displayHeight + paddingBottom)) {
            setToolbarColor(Integer.MAX_VALUE);
        }

    }

    /**
     * 设置toolbar的颜色
     *
     * @param currY Y的距离
     */
    private void setToolbarColor(int currY) {
        // Turns a scroll distance into an alpha byte and paints both the toolbar root and the
        // status-bar tint with that alpha over a fixed red. Negative distances are ignored, so the
        // colour stays as last set.
        if (currY >= 0) {
            // For example, with topUnit ≈ 0.847, currY 100 gives per = 118, hex "76", and colour
            // #76ff5353. currY 5 gives per 5, padded to "05". Anything past 255 is clamped to
            // "ff".
            int per = (int) (currY / topUnit);
            String alpha;
            if (per >= 0 && per < 0x10) {
                alpha = "0" + Integer.toHexString(per);
            } else if (per >= 0x10 && per <= 0xFF) {
                alpha = Integer.toHexString(per);
            } else {
                alpha = Integer.toHexString(0xFF);
            }
            int unitColor = Color.parseColor("#" + alpha + "ff5353");
            mRootView.setBackgroundColor(unitColor);
            // The status bar is forced to alpha 1 so that the tint colour's own alpha byte alone
            // controls how visible it is.
            if (tintManager != null) {
                tintManager.setStatusBarAlpha(1.0f);
                tintManager.setStatusBarTintColor(unitColor);
            }
        }
    }

    /**
     * On one's own profile this opens the editor. On someone else's, it builds an action sheet
     * whose items depend on the follow, fan and blacklist flags. Nothing happens while mUserInfo
     * is null.
     */
    @OnClick(R.id.tv_top_right_1)
    public void editPersonClick(View view) {
        if (mUserInfo != null) {
            if (mIsMySelf) {//编辑自己的资料
                MobclickAgent.onEvent(MyApplication.instance, "913");
                Intent intent = new Intent(this, EditPersonInfoActivity.class);
                intent.putExtra("showUID", mShowUID);
                startActivity(intent);
            } else {//他人的资料,显示操作菜单
                ActionSheetDialog sheetDialog = new ActionSheetDialog(this, null, null).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true);
                List<String> items = new ArrayList<>();
                //添加备注
                if (mUserInfo.isFollow == 1) {//如果关注了,
                    if (TextUtils.isEmpty(mUserInfo.mark)) {//备注为空,显示"添加备注"
                        items.add(getString(R.string.add_note));
                    } else {//备注不为空,显示修改备注
                        items.add(getString(R.string.change_note));
                    }
                    items.add(getString(R.string.cancel_follow));
                }
                if (mUserInfo.isFans == 1) {
                    items.add(getString(R.string.remove_fans));
                }
                items.add(getString(R.string.report));

                // 判断拉黑状态
                if (mUserInfo.isBlack == 1) {
                    items.add(getString(R.string.cancel_defriend));
                } else {
                    items.add(getString(R.string.defriend));
                }

                //管理员账号可封号、踢下线、解封
                if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
                    items.add("封号");
                    items.add("踢下线");
                    items.add("解封");
                }
                //循环遍历,加入对应的方法
                for (String item : items) {
                    sheetDialog.addSheetItem(item, ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    actionNameClick(name);
                                }
                            });
                }
                sheetDialog.show();
            }
        }
    }

    /**
     * 点击'更多"按钮,后显示
     * 包含:举报,添加/修改备注,取消关注,移除粉丝,拉黑,取消拉黑,封号,踢下线,解封
     *
     * @param item
     */
    private void actionNameClick(String item) {
        // 举报
        if (item.equals(getString(R.string.report))) {
            // Opens the report screen for this uid with type 3.
            Intent intent = new Intent(this, ReportPersonActivity.class);
            intent.putExtra("uid", mShowUID);
            intent.putExtra("type", 3);
            startActivity(intent);
        }
        // 拉黑
        else if (item.equals(getString(R.string.defriend))) {
            // Shows a progress dialog, asks the server to blacklist the user, and changes local
            // state only after the server replies.
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.black_change_text), "中..."));
            mDialog.show();
            //请求服务器
            ProtocolAddUserblack.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T clasvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);//提示框成功
                    mDialog.setTitleText(String.format(getString(R.string.black_change_text), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    // The flag is set only on server success and is stored through UserInfoManager
                    // straight away, so other screens reading the cache see it.
                    mUserInfo.isBlack = 1;
                    //修改数据
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    // Also sends a chat command message "cmd_is_be_black" to the shown uid with
                    // isBeBlack=true, so the other side's client can react. The send callbacks are
                    // empty, so its result does not affect this screen.
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    String action = "cmd_is_be_black";// 发送自定义命令
                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                    message.addBody(cmdBody);

                    message.setFrom(UserInfoManager.instance.getMyUserInfo().uid+"");
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.direct = EMMessage.Direct.SEND;
                    message.setReceipt(mShowUID+"");
                    message.setAttribute("isBeBlack",true);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    // On failure the flag is reset to 0 and stored before the error text is shown.
                    mUserInfo.isBlack = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);//提示框失败
                    mDialog.setTitleText(msg);
                    mDialog.dismissDelay(1000);
                }
            });
        // 取消拉黑
        } else if (item.equals(getString(R.string.cancel_defriend))) {
            // Mirrors the blacklist branch. On success it clears isBlack, stores the user with an
            // extra argument of 1, and sends the same command with isBeBlack=false to
            // mUserInfo.uid.
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.cancel_black_change_text), "中..."));
            mDialog.show();
            ProtocolCancelUserBlack.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    mUserInfo.isBlack = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true, 1);

                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                    String action = "cmd_is_be_black";// 发送自定义命令
                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                    message.addBody(cmdBody);

                    message.setFrom(UserInfoManager.instance.getMyUserInfo().uid+"");
                    message.setChatType(EMMessage.ChatType.Chat);
                    message.direct = EMMessage.Direct.SEND;
                    message.setReceipt(mUserInfo.uid+"");
                    message.setAttribute("isBeBlack",false);
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text), getString(R.string.fail)));
                    mDialog.dismissDelay(1000);
                }
            });
        // 添加备注
        } else if (item.equals(getString(R.string.add_note))) {
            // Adding and changing a note open the same input screen, prefilled with the current
            // note or with an empty string. The result returns under REQUEST_ADD_USER_MARK, and
            // onActivityResult saves it.
            Intent intent = new Intent(this, InputInfoActivity.class);
            String content = "";
            if (!TextUtils.isEmpty(mUserInfo.mark)) {
                content = mUserInfo.mark;
            }
            intent.putExtra("content", content);
            intent.putExtra("fromType", InputInfoActivity.FromType.USER_MARK.ordinal());
            startActivityForResult(intent, REQUEST_ADD_USER_MARK);
        // 设置备注
        } else if (item.equals(getString(R.string.change_note))) {
            Intent intent = new Intent(this, InputInfoActivity.class);
            String content = "";
            if (!TextUtils.isEmpty(mUserInfo.mark)) {
                content = mUserInfo.mark;
            }
            intent.putExtra("content", content);
            intent.putExtra("fromType", InputInfoActivity.FromType.USER_MARK.ordinal());
            startActivityForResult(intent, REQUEST_ADD_USER_MARK);
        // 取消关注
        } else if (item.equals(getString(R.string.cancel_follow))) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), "中..."));
            mDialog.show();
            // On success isFollow becomes 0; on failure it is set back to 1. Either way the user
            // is stored in the cache before the dialog shows the outcome.
            FollowerManager.instance.unfollow(mShowUID, new FollowerManager.UnfollowCallBack() {
                @Override
                public void unfollowSuccess() {
                    //data
                    mUserInfo.isFollow = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                }

                @Override
                public void unfollowFailed() {
                    //data
                    mUserInfo.isFollow = 1;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.cancel_follow_change_text), getString(R.string.fail)));
                    mDialog.dismissDelay(1000);
                }
            });
        // 移除粉丝
        } else if (item.equals(getString(R.string.remove_fans))) {
            mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), "中..."));
            mDialog.show();
            // On success the fan flag is cleared in the cached user, and the uid is also removed
            // from FollowerManager's fan records.
            ProtocolCancelMyFanCare.Send(mShowUID, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), getString(R.string.success)));
                    mDialog.dismissDelay(1000);
                    // 数据
                    mUserInfo.isFans = 0;
                    UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                    //粉丝map
                    FollowerManager.instance.removeFans(mShowUID);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    mDialog.setTitleText(String.format(getString(R.string.remove_fans_note), getString(R.string.fail)));
                    mDialog.dismissDelay(1000);

                }
            });

        }else if(item.equals("封号")){
            // The dialog is built with alert type 6, and its confirm button passes it to
            // blockAccount. The other two account items use the same pattern, with action codes 2
            // and 0 instead of 1.
            mDialog = new SweetAlertDialog(this, 6,null);
            mDialog.setTitleText("输入封号理由").showCancelButton(true);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(1,sweetAlertDialog);
                }
            });
            mDialog.show();

        }else if(item.equals("踢下线")){
            mDialog = new SweetAlertDialog(this, 6,null);
            mDialog.setTitleText("输入踢下线理由").showCancelButton(true);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(2,sweetAlertDialog);
                }
            });
            mDialog.show();
        }else if(item.equals("解封")){
            mDialog = new SweetAlertDialog(this, 6,null);
            mDialog.setTitleText("输入解封理由").showCancelButton(true);
            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    blockAccount(0,sweetAlertDialog);
                }
            });
            mDialog.show();
        }
    }

    /**
     * Sends the account action type for the shown uid, together with the viewer's nickname and the
     * reason typed into the dialog. An empty reason only shows a toast and leaves the dialog open;
     * otherwise the same dialog switches to progress, then to success or the server's error text,
     * and closes after 1 s.
     */
    public void blockAccount(int type,final SweetAlertDialog sweetAlertDialog){
        if(TextUtils.isEmpty(sweetAlertDialog.getEditText())){
            T.showLong(this,"理由不能为空！");
        }else{
            sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setContentText("请稍候");
            ProtocolBlockAccount.Send(mShowUID, type, UserInfoManager.instance.getMyUserInfo().nickname, sweetAlertDialog.getEditText(), new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setContentText("操作成功");
                    sweetAlertDialog.dismissDelay(1000);
                }

                @Override
                public void onFailure(int errocode, String msg) {
                    sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setContentText(msg);
                    sweetAlertDialog.dismissDelay(1000);
                }
            });
        }

    }

    @OnClick(R.id.tv_top_right_2)
    public void shareClick(View view) {
        // Records an analytics event, then opens the share screen with a fixed source type and the
        // shown uid as a string.
        MobclickAgent.onEvent(MyApplication.instance, "912");
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("from_type", 65299);
        intent.putExtra("share_id", "" + mShowUID);
        startActivity(intent);
    }

    @OnClick(R.id.tv_chat)
    public void chatClick(View view) {
        // Only works on someone else's profile. A chat screen that is already open is finished
        // first, so the new one for this uid replaces it.
        if (!mIsMySelf) {
            if (ChatActivity.activityInstance != null) {
                ChatActivity.activityInstance.finish();
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatUid",mShowUID);
            intent.putExtra("chatType",0);
            startActivity(intent);
        }
    }

    @OnClick(R.id.tv_follow)
    public void followClick(View view) {
        // Sets isFollow to 1 on success and to 0 on failure, storing the user in the cache each
        // time. The dialog title reuses one format string for the in-progress, success and failure
        // texts.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        mDialog.setTitleText(String.format(getString(R.string.follow_replace), "中..."));
        mDialog.show();
        FollowerManager.instance.follow(mShowUID, new FollowerManager.FollowCallBack() {
            @Override
            public void followSuccess() {
                mUserInfo.isFollow = 1;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.success)));
                mDialog.dismissDelay(1000);
            }

            @Override
            public void followFailed() {
                mUserInfo.isFollow = 0;
                UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText(String.format(getString(R.string.follow_replace), getString(R.string.fail)));
                mDialog.dismissDelay(1000);
            }
        });
    }

    @OnClick(R.id.tv_i_want_more)
    public void moreWantClick(View view) {
        // The three "more" screens each expect the uid under their own extra key: "userId" here,
        // "showUid" and "uid" below.
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("userId", mShowUID);
        startActivity(intent);
    }

    @OnClick(R.id.tv_i_can_more)
    public void moreCanClick(View view) {
        Intent intent = new Intent(this, ISendICanOrder.class);
        intent.putExtra("showUid", mShowUID);
        startActivity(intent);
    }

    @OnClick(R.id.tv_i_dynamic_more)
    public void moreDyNynamicClick(View view) {
        Intent intent = new Intent(this, MySquareDynamicActivity.class);
        intent.putExtra("uid", mShowUID);
        startActivity(intent);
    }


    /**
     * 用户信息更新后,根据id刷新当前展示的用户
     *
     * @param uid
     */
    @Override
    public void onUserInfoUpdate(int uid) {
        // Reacts only to the shown uid. It reloads the cached user and runs controlView again,
        // which also rebuilds the photo wall and rating.
        if (uid == mShowUID) {
            mUserInfo = UserInfoManager.instance.getUserInfoById(mShowUID, false);
            controlView(mUserInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick, crop or note edit changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_USER_MARK://添加,修改备注
                    // The new note is applied to mUserInfo, the label and the cache only after the
                    // server accepts it; a failure shows the server message and keeps the old
                    // note.
                    final String editMark = data.getStringExtra("editContent");
                    //处理请求服务器后,修改备注等
                    ProtocolUserMark.Send(mShowUID, editMark, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            mUserInfo.mark = editMark;
                            mMarkTextView.setVisibility(View.VISIBLE);
                            mMarkTextView.setText("备注名：" + editMark);
                            UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            T.showShort(PersonInfoActivity.this, msg);
                        }
                    });
                    break;
                // The two earlier picture steps both lead into PictureUtil.crop. The cropped
                // result then comes back in the third case, where it is compressed and uploaded to
                // the photo wall.
                case 241://拍照
                    PictureUtil.crop(this);
                    break;
                case 242://选择照片
                    Uri uri = data.getData();
                    PictureUtil.crop(this, uri);
                    break;
                case 243: // 裁剪后的图像用于照片墙上传
                    Bitmap bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
                    // A crop that produces no bitmap is silently skipped, so no upload dialog
                    // appears.
                    if (bitmapHead != null) {
                        upLoadPicWall(PictureUtil.compressImage(bitmapHead,
                                true));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传照片墙上传
     *
     * @param bytes
     */
    private void upLoadPicWall(byte[] bytes) {
        // The dialog cannot be cancelled while an upload is running. The callbacks only post
        // messages to mHandler, so the real handling runs on the activity's thread after this
        // method has returned and photoID has been set.
        sendDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null).setTitleText("上传中...");
        sendDialog.setCancelable(false);
        sendDialog.show();
        photoID = UpLoadingUtils.upload(bytes, 0,
                new UpLoadingUtils.SaveCallback() {
                    @Override
                    public void onProgress(long currentSize, long totalSize) {

                    }

                    @Override
                    public void onSuccess() {
                        mHandler.sendEmptyMessage(REQUEST_UPLOAD_PHOTO_WALL_SUC);
                    }

                    @Override
                    public void onFailure(String resultError) {
                        mHandler.sendEmptyMessage(REQUEST_UPLOAD_PHOTO_WALL_FAIL);
                    }
                });
    }

    @Override
    public void onCanInfoUpdate(long canId) {
        // Any can-info change only redraws the can and want lists through mHandler; the data
        // itself is not fetched again.
        mHandler.sendEmptyMessage(65312);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix, or one with neither a city code nor a city name, is treated as missing
        // permission and starts the warning and close path. Otherwise the city is shown and kept
        // in mCity for later profile updates.
        if (bdLocation == null) {
            mHandler.sendEmptyMessage(NEED_GPS_PERMISSION);//没有定位权限
        } else {
            String cityCode = bdLocation.getCityCode();
            String city = bdLocation.getCity();
            if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(city)) {//为空,没有定位权限
                mHandler.sendEmptyMessage(NEED_GPS_PERMISSION);
            } else {
                mCity = city;
                mAddressTextView.setText(city);
            }
        }
    }

    /**
     * Binds one dynamic per row. It shows the day and month, the like and comment counts, and one,
     * two or three image slots depending on the picture count. Image taps go to goToPhotoPreview,
     * and the row's content and relative time are filled in too.
     */
    class DymamicMyAdapter extends ArrayAdapter<DynamicsInfo> implements View.OnClickListener {

        public DymamicMyAdapter(Context context, int resource, int textViewResourceId, List<DynamicsInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates or reuses the row and sets the TextView given in the
            // constructor; every other field is then filled by hand.
            View view = super.getView(position, convertView, parent);
            TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
            TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
            tv_heart_num = (TextView) view.findViewById(R.id.tv_heart_num);
            TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            View rl_image = view.findViewById(R.id.ll_image);
            TextView tv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);//图片的显示个数


            LinearLayout ll_image_2 = (LinearLayout) view.findViewById(R.id.ll_image_2);//两张图的布局
            AdapteImageView iv_i_can = (AdapteImageView) view.findViewById(R.id.iv_i_can);//一张图
            AdapteImageView iv_dynamic_image_1 = (AdapteImageView) view.findViewById(R.id.iv_dynamic_image_1);//两张图第一张
            AdapteImageView iv_dynamic_image_2 = (AdapteImageView) view.findViewById(R.id.iv_dynamic_image_2);//两张图第二张
            RelativeLayout rt_image_3 = (RelativeLayout) view.findViewById(R.id.rt_image_3);//大于等于三张的布局

            AdapteImageView iv_dynamic_image_three_1 = (AdapteImageView) view.findViewById(R.id.iv_dynamic_image_three_1);//三张图第一张
            AdapteImageView iv_dynamic_image_three_2 = (AdapteImageView) view.findViewById(R.id.iv_dynamic_image_three_2);//三张图第2张
            AdapteImageView iv_dynamic_image_three_3 = (AdapteImageView) view.findViewById(R.id.iv_dynamic_image_three_3);//三张图第3张


            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);//帖子内容
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);//帖子发布时间

            iv_i_can.setOnClickListener(this);
            iv_dynamic_image_1.setOnClickListener(this);
            iv_dynamic_image_2.setOnClickListener(this);

            iv_dynamic_image_three_1.setOnClickListener(this);
            iv_dynamic_image_three_2.setOnClickListener(this);
            iv_dynamic_image_three_3.setOnClickListener(this);

            // Writes the activity-level dynamicsInfo field, so after binding it holds the last row
            // that was drawn.
            dynamicsInfo = getItem(position);
            tv_day.setText(Tools.getPatterTimeFromPhp(dynamicsInfo.createTime, 1));//发帖日期(几号)
            tv_month.setText(Tools.getPatterTimeFromPhp(dynamicsInfo.createTime, 2));//发帖日期(几月份)


            tv_heart_num.setText(dynamicsInfo.praiseNum + "");
            tv_comment.setText(dynamicsInfo.commentNum + "");


            tv_heart_num.setOnClickListener(this);
            // 图片的处理
            if (dynamicsInfo.pic == null || dynamicsInfo.pic.length == 0) {//没有帖子图片,rl_image设置成隐藏
                rl_image.setVisibility(View.GONE);
            } else {//是否有帖子图片
                rl_image.setVisibility(View.VISIBLE);//显示图片父布局控件
                if (dynamicsInfo.pic.length == 1) {//一张图
                    iv_i_can.setVisibility(View.VISIBLE);//显示一张图的控件
                    ll_image_2.setVisibility(View.GONE);//隐藏两张图的控件
                    rt_image_3.setVisibility(View.GONE);//隐藏三张图的父布局
                    tv_photo_num.setVisibility(View.GONE);//隐藏图片的显示个数
                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_i_can, dynamicsInfo.uid, 0, dynamicsInfo.pic, this);
                } else if (dynamicsInfo.pic.length == 2) {//两张图
                    iv_i_can.setVisibility(View.GONE);
                    ll_image_2.setVisibility(View.VISIBLE);//显示两张图的控件
                    rt_image_3.setVisibility(View.GONE);//隐藏三张图的父布局
                    tv_photo_num.setVisibility(View.GONE);

                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_dynamic_image_1, dynamicsInfo.uid, 0, dynamicsInfo.pic, this);
                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_dynamic_image_2, dynamicsInfo.uid, 1, dynamicsInfo.pic, this);
                } else if (dynamicsInfo.pic.length >= 3) {//至少三张图
                    iv_i_can.setVisibility(View.GONE);
                    ll_image_2.setVisibility(View.GONE);
                    rt_image_3.setVisibility(View.VISIBLE);//显示三张图的父布局
                    tv_photo_num.setVisibility(View.VISIBLE);//显示图片的显示个数

                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_dynamic_image_three_1, dynamicsInfo.uid, 0, dynamicsInfo.pic, this);
                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_dynamic_image_three_2, dynamicsInfo.uid, 1, dynamicsInfo.pic, this);
                    Tools.setPhotoPreview(PersonInfoActivity.this, iv_dynamic_image_three_3, dynamicsInfo.uid, 2, dynamicsInfo.pic, this);

                    tv_photo_num.setText(String.format(getContext().getString(R.string.num_picture), dynamicsInfo.pic.length));
                }
            }

            // 处理描述
            tv_desc.setText(dynamicsInfo.content);//描述评论
            tv_time.setText(Tools.formatDistime(dynamicsInfo.createTime));//发布时间
            return view;
        }

        @Override
        public void onClick(View v) {
            // All six image ids lead to the same preview. Which picture opens comes from the tags
            // on the tapped view, not from the switch.
            switch (v.getId()) {
                case R.id.iv_i_can:
                case R.id.iv_dynamic_image_1:
                case R.id.iv_dynamic_image_2:
                case R.id.iv_dynamic_image_three_1:
                case R.id.iv_dynamic_image_three_2:
                case R.id.iv_dynamic_image_three_3:
                    //查看大图
                    goToPhotoPreview(v);
                    break;
            }
        }

    }

    /**
     * Binds one can offer per row. It shows the date parts, the first picture as a thumbnail with
     * the picture count, the title, description and relative time, and the price coloured by
     * currency type.
     */
    class CanAdapter extends ArrayAdapter<CanInfo> {

        public CanAdapter(Context context, int resource, int textViewResourceId, List<CanInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
            TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
            View rl_image = view.findViewById(R.id.rl_image);
            SimpleDraweeView iv_i_can = (SimpleDraweeView) view.findViewById(R.id.iv_i_can);
            TextView tv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);//图片的显示个数
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);//帖子标题
            TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);//帖子描述
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);//帖子发布时间
            TextView tv_cost_text = (TextView) view.findViewById(R.id.tv_cost_text);//价格


            CanInfo canInfo = getItem(position);
            tv_day.setText(Tools.getPatterTimeFromPhp(canInfo.createTime, 1));//发帖日期(几号)
            tv_month.setText(Tools.getPatterTimeFromPhp(canInfo.createTime, 2));//发帖日期(几月份)
            // With no pictures the whole image area is hidden; otherwise only picture[0] is
            // loaded, using picture type 2.
            if (canInfo.picture == null || canInfo.picture.length == 0) {//没有帖子图片,rl_image设置成隐藏
                rl_image.setVisibility(View.GONE);
            } else {//是否有帖子图片
                rl_image.setVisibility(View.VISIBLE);//显示图片父布局控件
                // 处理PhotoNum
                tv_photo_num.setText(String.format(getContext().getString(R.string.num_picture), canInfo.picture.length));
                // 处理Icon
                String orderUrl = UpLoadingUtils.getSmallPicUrlFromType(canInfo.uid, canInfo.picture[0], 2);
                Tools.setImageLoader(orderUrl, iv_i_can);
            }

            // 处理标题
            tv_title.setText(canInfo.title);
            // 处理描述
            tv_desc.setText(canInfo.desc);
            // 处理发布时间
            tv_time.setText(Tools.formatDistime(canInfo.createTime));
            // 处理金额
            if (canInfo.moneyType == 1) {
                tv_cost_text.setText((canInfo.money / 100 + "") + "元");//为rmb
                ColorStateList csl = getResources().getColorStateList(R.color.main_app_color_value_1);
                if (csl != null) {
                    tv_cost_text.setTextColor(csl);
                }
            } else if (canInfo.moneyType == 2) {
                tv_cost_text.setText(canInfo.money + "钻石");
                ColorStateList csl = getResources().getColorStateList(R.color.forth_text_color_value_1);
                if (csl != null) {
                    tv_cost_text.setTextColor(csl);
                }
            }

            return view;
        }
    }

    /**
     * Binds one want order per grid cell. It sizes the icon, then shows the description, price and
     * time, and uses the order's first picture or else the poster's avatar as the icon.
     */
    class WantAdapter extends ArrayAdapter<OrderInfo> {

        public WantAdapter(Context context, int resource, int textViewResourceId, List<OrderInfo> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            SimpleDraweeView iv_i_wanted = (SimpleDraweeView) view.findViewById(R.id.iv_i_wanted);//图标
            TextView tv_i_wanted_desc = (TextView) view.findViewById(R.id.tv_i_wanted_desc);//描述
            TextView tv_cost_text = (TextView) view.findViewById(R.id.tv_cost_text);//价格
            TextView tv_time_text = (TextView) view.findViewById(R.id.tv_time_text);  //时间

            // 计算宽度，并进行动态设置
            OrderInfo orderInfo = getItem(position);
            // The icon's width and height come from SizeUtils each time a row is bound, so every
            // cell gets the same computed size.
            Point point = SizeUtils.autoGetWidthAndHeight(PersonInfoActivity.this, 10, 10,
                    3, 7, 1f);
            ViewGroup.LayoutParams params = iv_i_wanted.getLayoutParams();
            params.width = point.x;
            params.height = point.y;
            iv_i_wanted.setLayoutParams(params);

            tv_i_wanted_desc.setText(orderInfo.desc);
            // 处理金额
            if (orderInfo.moneyType == 1) {
                tv_cost_text.setText((orderInfo.money / 100 + "") + "元");
                ColorStateList csl = getResources().getColorStateList(R.color.main_app_color_value_1);
                if (csl != null) {
                    tv_cost_text.setTextColor(csl);
                }
            } else if (orderInfo.moneyType == 2) {
                tv_cost_text.setText(orderInfo.money + "钻石");
                ColorStateList csl = getResources().getColorStateList(R.color.forth_text_color_value_1);
                if (csl != null) {
                    tv_cost_text.setTextColor(csl);
                }
            }
            tv_time_text.setText(Tools.formatDistime(orderInfo.createTime));
            // 处理Icon
            if (orderInfo.picture == null || orderInfo.picture.length == 0) {
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
                // 使用用户头像
                if (userInfo != null) {
                    String headerUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
                    Tools.setImageLoader(headerUrl, iv_i_wanted);
                }
            } else {
                String orderUrl = UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], 2);
                Tools.setImageLoader(orderUrl, iv_i_wanted);
            }
            return view;
        }
    }

    /**
     * Bound like the other injected views even though it is declared here; onCreate already uses
     * it to set the verification label.
     */
    @ViewInject(R.id.identity_authentication)
    private TextView identity_authentication;//是否认证
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    /**
     * Set by DymamicMyAdapter.getView for each bound row; it is not tied to any tap.
     */
    private DynamicsInfo dynamicsInfo;

    /**
     * Runs work posted from upload, location and can-info callbacks on the thread that built the
     * activity. It returns false for every message.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_UPLOAD_PHOTO_WALL_SUC: //上传照片墙成功
                    // Keeps the old image string and the new id so that a failed profile save can
                    // undo both the list change and mUserInfo.image.
                    final String oldImage = mUserInfo.image;
                    final String newPhotoId = "" + photoID;
                    mPhotoIcons.add(newPhotoId);
                    String imageIcon = PictureUtil.getPicwall(mPhotoIcons);
                    mUserInfo.image = imageIcon;//照片id集合
                    // Sends only the new image list and mCity, with every other field null. On
                    // success the dialog closes and the wall is rebuilt; on failure the new id is
                    // removed again and the old image string is restored.
                    ProtocolSetAccountInfo.Send(null, null, null, imageIcon, null, null, mCity, null, null, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            sendDialog.dismiss();
                            processPhotoWall(mUserInfo);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            mPhotoIcons.remove(newPhotoId);
                            mUserInfo.image = oldImage;
                            sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sendDialog.setTitleText("更新失败");
                            sendDialog.dismissDelay(1500);
                        }
                    });
                    break;
                case REQUEST_UPLOAD_PHOTO_WALL_FAIL: //上传照片墙失败
                    // Only acts if the upload dialog is still showing, since the failure can
                    // arrive after the dialog has gone.
                    if (sendDialog != null && sendDialog.isShowing()) {
                        sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sendDialog.setTitleText("上传失败");
                        sendDialog.dismissDelay(1500);
                    }
                    break;
                case 193:
                    for (SendItem sendItem : sendItems) {
                        if (sendItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
                        }
                    }
                    break;
                case 65312:
                    // Both list adapters redraw from their current lists.
                    mCanAdapter.notifyDataSetChanged();
                    mWantAdapter.notifyDataSetChanged();
                    break;
                // Warns twice by toast and offers to open the app settings screen, then closes the
                // activity 5 s later by posting the close message below.
                case NEED_GPS_PERMISSION:
                    T.showShort(mAct, "需要GPS权限");
                    T.showShort(mAct, "界面即将关闭");
                    mHandler.sendEmptyMessageDelayed(NEED_OPEN_GPS_PERMISSIOM, 5000);
                    CommonWarningDialog mDialog = new CommonWarningDialog(mAct, "是否打开程序设置界面?", CommonWarningDialog.DialogType.OPEN_APP_INFO);
                    mDialog.show();
                    break;
                case NEED_OPEN_GPS_PERMISSIOM:
                    finish();
                    break;
                case 65292:
                    // Shows the header row again.
                    handlerActionUp();
                    break;
            }
            return false;
        }
    });
    /**
     * The city from the latest location fix; it stays null until one arrives. It is sent with
     * every photo-wall profile update.
     */
    private String mCity;
    /**
     * These two values are private Handler message ids for the location-permission path and have
     * no meaning beyond that.
     */
    private static final int NEED_GPS_PERMISSION = 0xE1;
    private static final int NEED_OPEN_GPS_PERMISSIOM = 0xE2;

    /**
     * 跳转到照片预览界面
     *
     * @param v 点击的图的View
     */
    private void goToPhotoPreview(View v) {
        // Reads the creator uid, the tapped position and the picture ids from tags that must
        // already be set on the view. A missing tag makes the unboxing or the array access fail.
        int createrUid = (Integer) v.getTag(R.id.order_creater_uid);//id
        int photo_Position = (Integer) v.getTag(R.id.order_photo_position);//点击的位置
        long[] photoWallIDs = (long[]) v.getTag(R.id.order_photo_content);//pic集合

        Intent intent = new Intent(this, PhotoPreviewActivity.class);

        // The preview screen takes ids as strings, so each long is converted, for example 101L
        // becomes "101", in the original order.
        ArrayList<String> pics = new ArrayList<>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }

        intent.putExtra("picIDS", pics);//图片集合
        intent.putExtra("position", photo_Position);//当前点击的图
        intent.putExtra("type", 2);
        intent.putExtra("uid", createrUid);
        startActivity(intent);
    }

    /**
     * Used by the handler message to make the header row visible again.
     */
    private void handlerActionUp() {
        rl_head.setVisibility(View.VISIBLE);
    }


    @OnClick(R.id.rewardScoreLayout)
    public void rewardScoreClick(View view){
        // Opens the reward score screen for the shown uid, whoever the viewer is.
        Intent intent = new Intent(this,RewardScoreActivity.class);
        intent.putExtra("uid",mShowUID);
        startActivity(intent);
    }
    /**
     * Both branches open the same verification screen and pass only whether the user is verified.
     * On someone else's profile onCreate has already made this label non-clickable.
     */
    @OnClick(R.id.identity_authentication)//是否认证
    public void identityAuthenticationClick(View view) {
        if (mUserInfo != null) {
            if (mUserInfo.studentAuth == 1) {//已经认证
                Intent intent = new Intent(this, IdentityAuthenticationActivity.class);
                intent.putExtra("isAuthentication", true);
                startActivity(intent);
            } else {//没有认证
                Intent intent = new Intent(this, IdentityAuthenticationActivity.class);
                intent.putExtra("isAuthentication", false);
                startActivity(intent);
            }
        }
    }

}
