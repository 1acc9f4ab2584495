/*
 * Shows one dynamic post, chosen by the "dynamicId" intent extra, with its author, a description
 * that folds past three lines, a photo grid, a praise count and a paged comment list fed by an
 * input box with an emoji panel. Post data comes from the DynamicsManager cache and author data
 * from UserInfoManager; onCreate registers this screen with both managers only for a nonzero id,
 * onDestroy removes it, and their change callbacks post REFRESH so showOrderData redraws from the
 * cache. Network calls to the Protocol classes answer in callbacks that mostly post codes to
 * mHandler, which then changes views, counters and the shared comment list. Comments arrive one
 * page at a time through load(), which allows one request at a time and advances page only when a
 * page holds data; dragging the scroll view to its bottom asks for the next page. Tapping a
 * comment sets replyId, which the next post sends and commentSuccess clears.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.CommentAdapter;
import com.zennetra.youwo.adapter.ExpressionAdapter;
import com.zennetra.youwo.adapter.ExpressionPagerAdapter;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.dialog.DeleteContactDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.utils.SmileUtils;
import com.zennetra.youwo.manager.DynamicsManager;
import com.zennetra.youwo.manager.FullyGridLayoutManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddCommentPraise;
import com.zennetra.youwo.php.ProtocolAddPraise;
import com.zennetra.youwo.php.ProtocolDeleteDynamics;
import com.zennetra.youwo.php.ProtocolDeleteOrderComment;
import com.zennetra.youwo.php.ProtocolGetOrderComment;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.DynamicsInfo;
import com.zennetra.youwo.php.bean.OrderComment;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.ExpandGridView;
import com.zennetra.youwo.views.HotFixRecyclerView;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 友窝动态详情
 */
@ContentView(R.layout.activity_dynamic_details)
public class DynamicDetailsActivity extends TAActivity
        implements OrderPhotosAdapter.ItemClickListener, UserInfoManager.UpdataUserInfoCallBack, DynamicsManager.UpdateDynamicInfoCallBack, View.OnClickListener {

    /**
     * 超过3行内容折叠
     */
    private static final int DESC_CONTENT_MAX_LINE = 3;

    /**
     * The injected view fields below are used without null checks from onCreate onward, so each id
     * must exist in activity_dynamic_details.
     */
    @ViewInject(R.id.riv_header)
    private SimpleDraweeView riv_header;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_order_desp)
    private TextView tv_order_desp;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    //收起
    @ViewInject(R.id.tv_order_desp_click)
    private RelativeLayout mTv_order_desp_click;
    @ViewInject(R.id.tv_order_desp_txt)
    private TextView mTv_order_desp_txt;

    /**
     * Photo thumbnails; showOrderData gives it its adapter and a three-column
     * FullyGridLayoutManager on the first call that finds cached post data.
     */
    @ViewInject(R.id.recyclerView)
    private HotFixRecyclerView mRecyclerView;
    /**
     * Created lazily by showOrderData and then reused; later redraws hand it the rebuilt URL list
     * and uid instead of replacing it.
     */
    private OrderPhotosAdapter mOrderPhotosAdapter = null;
    /**
     * Thumbnail URLs for the grid, cleared and refilled from mDynamicsInfo.pic on every
     * showOrderData; the adapter is built on this same list object.
     */
    private List<String> mOrderPhotoDatas = new ArrayList<String>();

    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num;
    @ViewInject(R.id.tv_comment_num_2)
    private TextView tv_comment_num_2;
    /**
     * Both the paging touch listener and backToTop work on this view; the bottom test reads the
     * measured height of its first child.
     */
    @ViewInject(R.id.sv_content)
    private ScrollView mSv_content;
    // 内容ID
    private long dynamicId;
    //动态信息类，所有数据来源于此
    private DynamicsInfo mDynamicsInfo;
    // 操作信息条数
    @ViewInject(R.id.tv_heart_num)
    private TextView tv_heart_num;
    //友窝动态体与包容器
    @ViewInject(R.id.ll_main_content)
    private LinearLayout ll_main_content;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    /**
     * Becomes true on the first CONFRIM message and stays true for the rest of the screen's life.
     */
    private boolean ifShowConfrim = false;

    /**
     * Author of the post, looked up again on each showOrderData; stays null while UserInfoManager
     * has no entry for that uid.
     */
    private UserInfo mUserInfo;

    /**
     * These codes share one switch in mHandler with the comment codes declared further down (9 to
     * 15), so every value must stay distinct.
     */
    protected static final int REFRESH = 1;
    protected static final int FAIL = 2;
    protected static final int CONFRIM = 3;
    protected static final int SUCCESS = 4;
    public static final int PRAISE_SUCCESE = 7;
    public static final int PRAISE_FAIL = 8;
    //----------------------------------评论部分-----------------------------------//

    @ViewInject(R.id.et_recomment)
    private EditText et_recomment;
    @ViewInject(R.id.pb_rate)
    private ProgressBar pb_rate;

    // 选择表情相关控件-----start-----
    @ViewInject(R.id.iv_emoticons_checked)
    private ImageView iv_emoticons_checked;
    /**
     * Emoji panel; initView adds the page-dot row to it, and it is hidden by hideKeyboard, by
     * tapping the input box, by replyComment and after each post.
     */
    @ViewInject(R.id.ll_face_container)
    private LinearLayout emojiIconContainer;
    @ViewInject(R.id.vPager)
    private ViewPager expressionViewpager;
    /**
     * One dot per emoji page, in page order, so index i of this list matches ViewPager page i.
     */
    private List<ImageView> expressionIndicator;
    /**
     * Emoji names from getExpressionRes(89); initView derives the page count from its size and
     * getGridChildView slices it per page.
     */
    private List<String> reslist;
    // 选择表情相关控件-----end-----

    /**
     * 评论列表view
     */
    @ViewInject(R.id.lv_recomments)
    private MyListView mCommentsListView;
    /**
     * Comment message codes; COMMENT_PRAISE_SUCCESE carries the row position in arg1 and ERROR
     * carries the server text in obj.
     */
    private static final int ERROR = 10;
    private static final int COMMENT_SUCCESS = 11;
    private static final int DELETE_SUCCESS = 12;
    private static final int DELETE_FAIE = 13;
    private static final int COMMENT_PRAISE_SUCCESE = 14;
    private static final int COMMENT_PRAISE_FAIL = 15;
    private static final int GETSUCCESS = 9;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;
    @ViewInject(R.id.ll_no_comments)
    private LinearLayout ll_no_comments;

    /**
     * Open only between tapping one's own comment and the delete result; dismiss() closes it and
     * drops the reference.
     */
    private DeleteContactDialog deleteDialog;

    /**
     * Built on oderCommentContents itself, so each change to that list is followed by a
     * notifyDataSetChanged in one of the mHandler cases.
     */
    private CommentAdapter commentAdapter;

    /**
     * Index of the next comment page to ask for; load's callback raises it only when a page holds
     * data, so an empty page is asked for again next time. Example: pages 0 and 1 return rows,
     * page becomes 2; page 2 returns nothing and page stays 2.
     */
    private int page = 0;// 页数默认从0页开始
    /**
     * Set before a request and cleared in both callbacks, so load() never starts a second page
     * request while one is pending.
     */
    private boolean isLoadingComments = false;
    /**
     * Last page response from load(); its totalNum is the source of the comment count. It stays
     * null until the first successful load, which is why the post and delete cases check it.
     */
    private OrderComment orderComment;
    /**
     * Uid of the comment author last tapped in the list, sent with the next post; commentSuccess
     * sets it back to 0.
     */
    private int replyId = 0;
    /**
     * Comments in display order: pages are appended, one's own new comment is appended, deletions
     * remove by position and comment praise replaces by position.
     */
    private ArrayList<OrderCommentContent> oderCommentContents = new ArrayList<OrderCommentContent>();// 当前列表的所有的评论内容

    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;

    /**
     * Paging trigger for the scroll view: during a drag it compares the scroll offset plus view
     * height with the content height and calls loadMoreData once per gesture at the bottom.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        /**
         * -1 means no move seen since the last ACTION_UP; it is set to 0 at the top and to the
         * content height at the bottom.
         */
        private int mTempY = -1;
        /**
         * Set after the first load at the bottom so further MOVE events in the same drag do not
         * call loadMoreData again; ACTION_UP clears it.
         */
        private Boolean lock = false;//防止重复加载锁

        @SuppressWarnings("deprecation")
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int scrollY = view.getScrollY();
                    if (mTempY != -1 && scrollY != 0 && mTempY > scrollY) {
                    }
                    mTempY = scrollY;
                    int height = view.getHeight();
                    // The bottom test needs exact equality. Example: content 2400 px tall and view
                    // 1600 px tall, so only scrollY 800 counts; a drag that stops at 799 loads
                    // nothing.
                    int scrollViewMeasuredHeight = mSv_content.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        mTempY = 0;
                    }
                    // 滑到底部时加载更多评论
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        mTempY = scrollViewMeasuredHeight;
                        if (!lock) {
                            loadMoreData();
                            lock = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Clearing the lock here lets the next drag that reaches the bottom request
                    // another page.
                    lock = false;
                    mTempY = -1;
                    break;
            }
            // Returning false lets the ScrollView handle the event and keep scrolling.
            return false;
        }
    }

    /**
     * Created without a Looper argument while the activity object is built, so messages run on the
     * thread that created the activity, where the view changes in the cases below take place.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // Posted by updateDynamic and onUserInfoUpdate; redraws the post from the
                    // manager cache.
                    showOrderData();
                    break;
                case CONFRIM:
                    if (!ifShowConfrim) {
                        ifShowConfrim = true;
                    }
                    break;

                case PRAISE_SUCCESE://点赞成功
                    Toast.makeText(DynamicDetailsActivity.this, "点赞成功", 0).show();
                    // Updates the local copy instead of reloading: the count goes up by one, the
                    // state becomes IS_PRAISE, the view is disabled as showOrderData does for a
                    // praised post, and the object goes back to DynamicsManager. Example: 12
                    // praises shows 13.
                    tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good_success, 0, 0, 0);
                    mDynamicsInfo.praiseNum = mDynamicsInfo.praiseNum + 1;
                    mDynamicsInfo.isPraise = Constant.PraiseStatus.IS_PRAISE.ordinal();
                    tv_heart_num.setText(mDynamicsInfo.praiseNum + "");
                    tv_heart_num.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
                    tv_heart_num.setEnabled(false);
                    DynamicsManager.instance.addDynamicInfo(mDynamicsInfo, true);
                    break;
                case PRAISE_FAIL://点赞失败
                    Toast.makeText(DynamicDetailsActivity.this, "点赞失败", 0).show();
                    break;

                case GETSUCCESS:
                    // Appends the rows of the page just loaded; orderComment here is the response
                    // stored by load's callback before it sent this message.
                    for (int i = 0; i < orderComment.data.length; i++) {
                        oderCommentContents.add(orderComment.data[i]);
                    }
                    //默认选中最后一个
                    mCommentsListView.setSelection(oderCommentContents.size());
                    commentAdapter.notifyDataSetChanged();
                    break;
                case COMMENT_SUCCESS:
                    // Every COMMENT_SUCCESS adds one to orderComment.totalNum and to the shown
                    // count, once a successful load() has set orderComment.
                    if (orderComment != null) {
                        setCommentNum(++orderComment.totalNum);
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                // The comment was already removed from the list in deleteComment's callback; this
                // case closes the dialog and lowers the count by one, for example 5 to 4.
                case DELETE_SUCCESS:
                    dismiss();
                    if (orderComment != null) {
                        setCommentNum(--orderComment.totalNum);
                    }
                    commentAdapter.notifyDataSetChanged();
                    break;
                case DELETE_FAIE:
                    dismiss();
                    T.showLong(DynamicDetailsActivity.this, "删除评论失败!");
                    break;
                case ERROR:
                    // msg.obj is the failure text from a load or post callback; concatenating with
                    // "" turns a null text into the string "null".
                    T.showLong(DynamicDetailsActivity.this, msg.obj + "");
                    break;
                case COMMENT_PRAISE_SUCCESE:
                    // arg1 is the row position sent by addCommentPraise. The local named
                    // orderComment shadows the field of that name for the rest of the switch.
                    int postion = msg.arg1;
                    OrderCommentContent orderComment = (OrderCommentContent) commentAdapter.getItem(postion);
                    orderComment.isPraise = Constant.PraiseStatus.IS_PRAISE.ordinal();

                    // Local increment, as for the post's own praise: 3 becomes 4, with the state
                    // set to IS_PRAISE.
                    orderComment.praiseNum = orderComment.praiseNum + 1;
                    oderCommentContents.set(postion, orderComment);
                    commentAdapter.notifyDataSetChanged();
                    break;
                case COMMENT_PRAISE_FAIL:
                    T.showShort(DynamicDetailsActivity.this, getString(R.string.paise_fail));
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which this Handler
            // does not override.
            return false;
        }
    });

    private boolean isFirst = true;

    /**
     * Built once; the null check keeps repeated showOrderData calls from adding a second listener,
     * and the one listener runs again after every layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mDescLayoutListener;

    /**
     * Warning dialog shown by sendClick for text over 500 characters.
     */
    private SweetAlertDialog mSweetAlertDialog;

    /**
     * Order matters: views are usable after super.onCreate; a missing or zero dynamicId returns
     * before any listener, callback or load is set up; otherwise the post is read from the cache,
     * or a placeholder holding only the id is put there so showOrderData finds an object, and then
     * comments load and the emoji pages are built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        //使用下面这一条代替原生的
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.me_dynamic_detail));

        // getLongExtra falls back to 0 when the extra is absent, so an absent extra takes the
        // early return below.
        dynamicId = getIntent().getLongExtra("dynamicId", 0);
        if (dynamicId == 0) {
            return;
        }
        // Registered only past the id check; onDestroy removes both registrations.
        UserInfoManager.instance.addUpdateCallBack(this);
        DynamicsManager.instance.addUpdateDynamicInfoCallBack(this);

        // Caps the comment input at 60 characters.
        et_recomment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        et_recomment.setOnClickListener(this);
        tv_delete_dynamic.setOnClickListener(this);

        iv_emoticons_checked.setOnClickListener(this);
        ll_no_comments.setOnClickListener(this);
        mSv_content.setVisibility(View.VISIBLE);
        // Starts the content at the top.
        mSv_content.smoothScrollTo(0, 0);
        mSv_content.setOnTouchListener(new TouchListenerImpl());
        ll_main_content.setOnClickListener(this);

        mDynamicsInfo = DynamicsManager.instance.getDynamicInfoById(dynamicId);
        if (mDynamicsInfo == null) {
            mDynamicsInfo = new DynamicsInfo();
            mDynamicsInfo.id = dynamicId;
            DynamicsManager.instance.addDynamicInfo(mDynamicsInfo, false);
        }
        setComment();
        initView();
    }

    /**
     * 打开评论
     */
    private void setComment() {
        // initAdapter comes first because the GETSUCCESS and COMMENT_SUCCESS cases use
        // commentAdapter; showOrderData then draws the cached post without waiting for the first
        // page request.
        initAdapter();
        // 加载数据
        load();
        showOrderData();
    }

    /**
     * 表情项的ViewPager初始化
     */
    private void initView() {
        // 89 names at 20 per page give 89 / 20 = 4 full pages plus a remainder of 9, so 5 pages
        // and 5 dots.
        reslist = getExpressionRes(89);
        List<View> views = new ArrayList<View>();
        int allExPages = 0;
        allExPages = reslist.size() / 20;//每页20个
        if (reslist.size() % 20 != 0) {
            allExPages += 1;
        }
        //创建放置几个圆点的LinearLayout布局
        LinearLayout.LayoutParams expressionParams = new LinearLayout.LayoutParams(SizeUtils.dip2px(this, 112), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dot row is 112 dp wide with a 20 dp top margin; each dot gets weight 1, so the dots
        // share that width equally.
        LinearLayout expressionLayout = new LinearLayout(this);
        expressionParams.setMargins(0, SizeUtils.dip2px(this, 20), 0, 0);
        expressionLayout.setLayoutParams(expressionParams);
        expressionLayout.setOrientation(LinearLayout.HORIZONTAL);
        expressionLayout.setGravity(Gravity.CENTER_VERTICAL);

        emojiIconContainer.addView(expressionLayout);

        expressionIndicator = new ArrayList<>(allExPages);
        for (int i = 0; i < allExPages; i++) {
            View gv = getGridChildView(i);
            views.add(gv);

            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            // Page 0 shows first, so its dot starts with the selected drawable and the rest with
            // the other one.
            if (i == 0) {
                imageView.setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                imageView.setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
            imageView.setLayoutParams(params);

            expressionLayout.addView(imageView);
            expressionIndicator.add(imageView);
        }

        ExpressionPagerAdapter expressionPagerAdapter = new ExpressionPagerAdapter(
            views);
        expressionViewpager.setAdapter(expressionPagerAdapter);
        expressionViewpager
            .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int pos) {
                    // Moves the selected drawable to the dot of the page now shown.
                    setIndicator(pos, expressionIndicator);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
    }

    /**
     * Returns smiley_0 up to smiley_(getSum - 1). Each name must match a public static field of
     * SmileUtils, since the grid resolves taps by reflection on that name.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 0; x < getSum; x++) {
            String filename = "smiley_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 设置键盘界面圆点
     */
    private void setIndicator(int position, List<ImageView> indicatorList) {
        // Only the dot at position gets the selected drawable; a position outside the list leaves
        // every dot unselected.
        for (int i = 0; i < indicatorList.size(); i++) {
            if (i == position) {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_dddddd_radius_4);
            } else {
                indicatorList.get(i).setImageResource(R.drawable.circle_bg_ffffff_radius_4);
            }
        }
    }

    /**
     * 表情项绑定到GirdView
     */
    private View getGridChildView(int page) {
        // Builds one grid page from reslist[page*20, min((page+1)*20, size)) plus a trailing
        // delete_expression cell. Example: page 4 takes names 80 to 88, nine cells plus delete
        // makes ten. A page past the last one can make subList throw.
        View view = LayoutInflater.from(this).inflate(R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        int start = page * 20;
        int end = (page + 1) * 20;
        if (end > reslist.size()) {
            end = reslist.size();
        }
        list.addAll(reslist.subList(start, end));
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = (String) expressionAdapter.getItem(position);
                // Any exception from the reflection lookup or the edit is caught and dropped, so a
                // name with no matching field leaves the input unchanged.
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.zennetra.youwo.im.utils.SmileUtils");
                        // getField finds public fields only; get(null) reads the static value,
                        // which goes to SmileUtils.getSmiledText, and append adds the result at
                        // the end of the text, not at the cursor.
                        Field field = clz.getField(filename);
                        et_recomment.append(SmileUtils.getSmiledText(DynamicDetailsActivity.this, (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Delete key: removes the whole emoji code ending at the cursor when the
                        // text from the last '[' before the cursor is a SmileUtils key, otherwise
                        // one character. Example: text "ab[xy" with the cursor at 5 gives i = 2
                        // and checks "[xy"; a key deletes 2 to 5, anything else deletes only 4 to
                        // 5.
                        if (!TextUtils.isEmpty(et_recomment.getText())) {

                            int selectionStart = et_recomment.getSelectionStart();
                            // A cursor at position 0 deletes nothing.
                            if (selectionStart > 0) {
                                String body = et_recomment.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");//获取最后一个表情位置. 或起始位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        et_recomment.getEditableText().delete(i, selectionStart);
                                    else
                                        et_recomment.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    // No '[' before the cursor, so only the one character before
                                    // it goes.
                                    et_recomment.getEditableText().delete(selectionStart - 1, selectionStart);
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
     * Redraws every part of the post from the cache and does nothing when the cache has no entry;
     * it runs from setComment and from each REFRESH, so each step overwrites what the previous
     * call set.
     */
    private void showOrderData() {
        mDynamicsInfo = DynamicsManager.instance.getDynamicInfoById(dynamicId, false);
        if (mDynamicsInfo != null) {
            if (isFirst && !TextUtils.isEmpty(mDynamicsInfo.content)) {
                isFirst = false;
            }

            // Without createTime the time view keeps its earlier text.
            if (mDynamicsInfo.createTime != null) {
                tv_time.setText(Tools.formatDateTimeStr(mDynamicsInfo.createTime));
            }

            // With no cached author the header, nickname, age and sex views keep their earlier
            // content until a later REFRESH finds the user.
            mUserInfo = UserInfoManager.instance.getUserInfoById(mDynamicsInfo.uid, false);
            if (mUserInfo != null) {
                // 加载头像数据
                String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(mUserInfo.uid, mUserInfo.icon,
                    1), 4);
                Tools.setImageLoader(headUrl,
                    riv_header);
                tv_nickname.setText(mUserInfo.nickname);
                tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday) + "");
                // Sex value 2 gets one color resource; every other value, including an unset one,
                // gets the other.
                if (mUserInfo.sex == 2) {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_ff2ca9);
                } else {
                    tv_sex.setBackgroundResource(com.youwo.thinklib.R.color.color_0078ff);
                }
            }

            // 设置订单描述
            String content = mDynamicsInfo.content;
            if (!TextUtils.isEmpty(content)) {
                tv_order_desp.setText(content.trim());
                // The fold is judged after layout: if getEllipsisCount reports cut characters on
                // the last line the toggle shows, and if the text fits in three lines without that
                // it hides. Example: a 5-line text collapsed lays out 3 cut lines, toggle visible;
                // expanded it lays out 5 uncut lines and, since 5 > 3, neither branch runs and the
                // toggle stays; a 2-line text hides it.
                tv_order_desp.setMaxLines(DESC_CONTENT_MAX_LINE);
                ViewTreeObserver vto = tv_order_desp.getViewTreeObserver();
                if (mDescLayoutListener == null) {
                    mDescLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            Layout l = tv_order_desp.getLayout();
                            if (l != null) {
                                int lines = l.getLineCount();
                                if (lines > 0) {
                                    if (l.getEllipsisCount(lines - 1) > 0) {
                                        mTv_order_desp_click.setVisibility(View.VISIBLE);
                                    } else if (lines <= DESC_CONTENT_MAX_LINE) {
                                        // 隐藏TV---“收起”和“全部”
                                        mTv_order_desp_click.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    };
                    vto.addOnGlobalLayoutListener(mDescLayoutListener);
                }
            } else {
                // No text, so no fold toggle.
                mTv_order_desp_click.setVisibility(View.GONE);
            }
            tv_address.setText(mDynamicsInfo.college);
            // Also writes the value back into mDynamicsInfo.commentNum, unchanged here.
            setCommentNum(mDynamicsInfo.commentNum);
            // Rebuilt each call: every pic id becomes a small-picture URL built from the author
            // uid and type 2.
            mOrderPhotoDatas.clear();
            if (mDynamicsInfo.pic != null && mDynamicsInfo.pic.length > 0) {
                long[] photoWallIDs = mDynamicsInfo.pic;
                for (Long picture : photoWallIDs) {
                    mOrderPhotoDatas.add(UpLoadingUtils.getSmallPicUrlFromType(mDynamicsInfo.uid, picture, 2));
                }
            }
            // The first call creates the adapter and a three-column layout manager; later calls
            // push the new list and uid into the same adapter.
            if (mOrderPhotosAdapter == null) {
                mOrderPhotosAdapter = new OrderPhotosAdapter(this, mOrderPhotoDatas, mDynamicsInfo.uid);
                mOrderPhotosAdapter.setItemClick(this);
                mRecyclerView.setAdapter(mOrderPhotosAdapter);
                mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
            } else {
                mOrderPhotosAdapter.setDatas(mOrderPhotoDatas);
                mOrderPhotosAdapter.setUid(mDynamicsInfo.uid);
                mOrderPhotosAdapter.notifyDataSetChanged();
            }

            // Hidden when the post has no photos, and any focus the grid held is dropped.
            if (mOrderPhotoDatas == null || mOrderPhotoDatas.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.clearFocus();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // 评论数
            tv_comment_num.setText(String.format(getString(R.string.comment_dynamic), mDynamicsInfo.commentNum));
            tv_comment_num_2.setText(String.format(getString(R.string.comment_num), mDynamicsInfo.commentNum));
            // 点赞数
            tv_heart_num.setText(mDynamicsInfo.praiseNum + "");

            int isPraise = mDynamicsInfo.isPraise;

            // A post already praised gets the success drawable, the color_eb3045 color and a
            // disabled view; any other state gets the plain drawable and an enabled view.
            if (isPraise == Constant.PraiseStatus.IS_PRAISE.ordinal()) {
                tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good_success, 0, 0, 0);
                tv_heart_num.setEnabled(false);
                tv_heart_num.setTextColor(getResources().getColor(com.youwo.thinklib.R.color.color_eb3045));
            } else {
                tv_heart_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_good, 0, 0, 0);
                tv_heart_num.setEnabled(true);
            }
            // The delete control shows only when the post's author uid equals the logged-in user's
            // uid.
            if (mDynamicsInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
                tv_delete_dynamic.setVisibility(View.VISIBLE);
            } else {
                tv_delete_dynamic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * BottomButtons
     */
    @ViewInject(R.id.btn_send)
    private Button btn_send;

    public void isShowBottomButtons(boolean isShow) {
        if (isShow) {

            if (ll_progress.getVisibility() == View.VISIBLE) {
            }
        }
    }

    /**
     * Sets both count labels from their format strings and stores the value in mDynamicsInfo so
     * the cached post matches what is shown; mDynamicsInfo must be non-null when this runs.
     */
    public void setCommentNum(int text) {
        tv_comment_num.setText(String.format(getString(R.string.comment_dynamic), text));
        tv_comment_num_2.setText(String.format(getString(R.string.comment_num), text));
        mDynamicsInfo.commentNum = text;
    }

    /**
     * The two values mState takes; openOrCloseClick flips between them.
     */
    private static final int CLOSE_STATE = 100;
    private static final int OPEN_STATE = 200;
    @ViewInject(R.id.tv_delete_dynamic)
    private TextView tv_delete_dynamic;
    /**
     * Held per instance, so each opened screen starts in the collapsed state.
     */
    private int mState = CLOSE_STATE;

    /**
     * Toggles the description between three lines and no limit and swaps the label; requestLayout
     * brings a new layout pass, where the description listener decides whether the toggle stays
     * visible.
     */
    @OnClick(R.id.tv_order_desp_click)
    private void openOrCloseClick(View view) {
        if (mState == OPEN_STATE) {
            tv_order_desp.setMaxLines(DESC_CONTENT_MAX_LINE);
            tv_order_desp.requestLayout();
            mTv_order_desp_txt.setText("全部");
            mState = CLOSE_STATE;
        } else if (mState == CLOSE_STATE) {
            tv_order_desp.setMaxLines(Integer.MAX_VALUE);
            tv_order_desp.requestLayout();
            mTv_order_desp_txt.setText("收起");
            mState = OPEN_STATE;
        }
    }

    @OnClick(R.id.btn_to_top)
    private void backToTop(View view) {
        mSv_content.smoothScrollTo(0, 0);
        isShowBottomButtons(true);
    }

    @OnClick(R.id.btn_back)
    private void backClick(View view) {
        // Leaves the screen first, then records the analytics event.
        onBackPressed();
        // 聊天室回复返回键的点击事件
        MobclickAgent.onEvent(this, "841");
    }

    /**
     * Opens the photo viewer with every pic id as a string and the tapped index; type 2 and uid
     * are the same values used to build the thumbnails. The grid has items only after
     * showOrderData read a non-empty pic array.
     */
    @Override
    public void onItemClick(View view, int position) {
        long[] photoWallIDs = mDynamicsInfo.pic;
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        ArrayList<String> pics = new ArrayList<String>();
        for (int i = 0; i < photoWallIDs.length; i++) {
            pics.add(photoWallIDs[i] + "");
        }
        intent.putExtra("picIDS", pics);
        intent.putExtra("position", position);
        intent.putExtra("type", 2);
        intent.putExtra("uid", mDynamicsInfo.uid);
        startActivity(intent);
    }

    /**
     * Sends logged-out users to login; otherwise only clears the input box.
     */
    @OnClick(R.id.ll_comment)
    private void commentClick(View view) {
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            et_recomment.setText("");
        }
    }

    @OnClick(R.id.ll_praise)
    private void praiseClick(View view) {
        // A tap within 1000 ms of the previous one is ignored. The analytics event fires both for
        // ignored taps and for praise attempts, but not for the login redirect, which returns
        // first.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            } else {
                orderPraise();
            }
        }
        // 聊天室点赞的点击事件
        MobclickAgent.onEvent(this, "842");
    }

    @OnClick(R.id.btn_send)
    private void sendClick(View view) {
        // Checks the trimmed text: over 500 characters brings a warning dialog, empty text brings
        // a toast, and anything else is sent.
        String send = et_recomment.getText().toString().trim();
        if ((send.toCharArray().length) > 500) {
        	mSweetAlertDialog = new SweetAlertDialog(this,SweetAlertDialog.WARNING_TYPE,null);
	        mSweetAlertDialog.setContentText("你输入的内容过长");
	        mSweetAlertDialog.show();
        } else {
            if (send.isEmpty()) {
                Toast.makeText(DynamicDetailsActivity.this, "你输入的内容不能为空或者为空格", 0).show();
            } else {
                send(send);
                // commentSuccess, which runs after a post answers either way, enables the button
                // again.
                btn_send.setEnabled(false);
            }
            // 聊天室回复点赞的点击事件
            MobclickAgent.onEvent(this, "843");
        }
    }

    /**
     * The progress row is hidden again in getSuccess after each page load.
     */
    private void loadMoreData() {
        load();
        // Shows the progress row right after asking for the next page, also when load returned
        // early because a request was already pending.
        ll_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after each comment post, successful or not. It clears the input and the hint and
     * resets replyId to 0 in every case.
     */
    public void commentSuccess() {
        btn_send.setEnabled(true);
        ll_progress.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(this, et_recomment);
        emojiIconContainer.setVisibility(View.GONE);
        et_recomment.setText("");
        et_recomment.setHint("");
        setReplyID(0);
    }

    @OnClick(R.id.riv_header)
    private void headerClick(View view) {
        // Opens the author's profile.
        Intent intent = new Intent(this, PersonInfoActivity.class);
        intent.putExtra("showUID", mDynamicsInfo.uid);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes both registrations before super.onDestroy so the managers stop calling back into
        // this screen.
        UserInfoManager.instance.removeUpdateCallBack(this);
        DynamicsManager.instance.removeUpdateDynamicInfoCallBack(this);
        super.onDestroy();
    }

    /**
     * 评论回复按钮被点击时调用
     */
    public void replyComment(String toNickname) {
        // Callers set replyId first; this only prepares the input: emoji panel hidden, keyboard
        // shown, a hint naming the reply target, and focus on the box.
        emojiIconContainer.setVisibility(View.GONE);
        Tools.showKeyboard(this, et_recomment);
        et_recomment.setHint("回复" + toNickname + "：");
        et_recomment.requestFocus();
    }

    /**
     * Posts a redraw of the dynamic and redraws the comment rows (names and heads). The comment
     * count stays as it is.
     */
    @Override
    public void onUserInfoUpdate(int uid) {
        // 用户资料变更
        mHandler.sendEmptyMessage(REFRESH);
        // The uid argument is not checked, so any user change redraws; commentAdapter is created
        // by setComment in onCreate.
        commentAdapter.notifyDataSetChanged();
    }

    private void orderPraise() {
        // Success and failure both go through mHandler, so the praise count changes on the
        // activity's thread.
        ProtocolAddPraise.Send(dynamicId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // 点赞成功后本地效果
                mHandler.sendEmptyMessage(PRAISE_SUCCESE);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(PRAISE_FAIL);
            }
        });
    }

    @Override
    public void updateDynamic(long dynamicId) {
        // Ignores updates for other post ids.
        if (this.dynamicId == dynamicId) {
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener for several views. The tv_heart_num, tv_delete and tv_delete_comment cases
        // read an Integer row position from the view's tag and act on the comment there; those
        // views must carry that tag, or the cast fails.
        switch (v.getId()) {
            case R.id.iv_emoticons_checked:
                KeyboardUtil.hideKeyboard(this, et_recomment);
                emojiIconContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_main_content:
                hideKeyboard();
                break;
            case R.id.tv_heart_num:
                int postion = (Integer) v.getTag();
                addCommentPraise(postion);
                // 聊天室点赞的点击事件
                MobclickAgent.onEvent(this, "844");
                break;
            case R.id.tv_delete_dynamic:
                deleteDynamic();
                break;
            case R.id.ll_no_comments:
                hideKeyboard();
                break;
            case R.id.et_recomment:
                emojiIconContainer.setVisibility(View.GONE);
                et_recomment.setFocusable(true);
                break;
            case R.id.tv_delete:
                deleteComment((Integer) v.getTag());
                break;
            case R.id.tv_delete_comment:
                deleteComment((Integer) v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation dialog from deleteDynamic; the request callbacks dismiss it.
     */
    private SweetAlertDialog dialog;

    /**
     * Asks for confirmation, then deletes the post on the server. The dialog stays open while the
     * request runs; success removes the post from DynamicsManager and leaves the screen, failure
     * shows a message. These callbacks call dismiss and onBackPressed directly, not through
     * mHandler.
     */
    private void deleteDynamic() {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE, null);
        dialog.setTitleText(getString(R.string.well_tip))
            .setContentText(getString(R.string.delete_dynamic_tip))
            .setCancelText(getString(R.string.dialog_cancel))
            .showCancelButton(true)
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                    ProtocolDeleteDynamics.Send(dynamicId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            dialog.dismiss();
                            DynamicsManager.instance.removeDynamicInfo(dynamicId, true);
                            onBackPressed();
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            dialog.dismiss();
                            T.showShort(DynamicDetailsActivity.this, getString(R.string.delete_record_failed));
                        }
                    });
                }
            })
            .show();
    }


    /**
     * Only hides the emoji panel; the soft keyboard is left as it is.
     */
    public void hideKeyboard() {
        emojiIconContainer.setVisibility(View.GONE);
    }

    /**
     * 关闭删除提示框
     */
    private void dismiss() {
        // Does nothing when no dialog is showing; dropping the reference makes the next tap on
        // one's own comment build a fresh dialog.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    /**
     * 评论初始化
     */
    private void initAdapter() {
        // The adapter is built once, but setAdapter, the empty view and both listeners are applied
        // on each call; ll_no_comments shows while the list is empty.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, oderCommentContents, this);
            commentAdapter.setDynamic(true);
        }
        mCommentsListView.setAdapter(commentAdapter);
        mCommentsListView.setEmptyView(ll_no_comments);
        mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap stores the tapped author as replyId. Tapping one's own comment opens
                // the delete dialog for that position, and replyId keeps one's own uid until
                // commentSuccess resets it; any other comment starts a reply naming the author by
                // nickname or, without one, by uid.
                setReplyID(oderCommentContents.get(position).uid);
                // 查看是否自己的评论
                if (replyId == UserInfoManager.instance.getMyUserInfo().uid) {
                    deleteDialog = new DeleteContactDialog(DynamicDetailsActivity.this, DynamicDetailsActivity.this, true, position);
                    deleteDialog.show();
                } else {
                    // The result is used at once, so this lookup must return an object even for a
                    // user not yet cached.
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(replyId, false, null);
                    if (userInfo.nickname != null) {
                        replyComment(userInfo.nickname);
                    } else {
                        replyComment(userInfo.uid + "");
                    }
                }
            }

        });
        // Any touch on the list hides the emoji panel; returning false keeps scrolling and item
        // clicks working.
        mCommentsListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
    }

    public void setReplyID(int uid) {
        replyId = uid;
    }

    public void refreshComment() {
        // The count and adapter update run later on mHandler, after the caller has already added
        // the new comment to the list.
        mHandler.sendEmptyMessage(COMMENT_SUCCESS);
    }

    public void load() {
        if (isLoadingComments) {
            return;
        }
        isLoadingComments = true;
        ProtocolGetOrderComment.Send(dynamicId, page, 2, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                isLoadingComments = false;
                orderComment = (OrderComment) classvalue;
                // Only a page with rows advances page and sends GETSUCCESS to append them.
                if (orderComment.data != null && orderComment.data.length > 0) {
                    // 成功加载数据
                    page++;
                    mHandler.sendEmptyMessage(GETSUCCESS);
                }
                // Runs even for an empty page. It hides the progress row and sets the count from
                // the server's totalNum.
                getSuccess();
            }

            @Override
            public void onFailure(int errocode, String _msg) {
                // Clears the guard so the next drag to the bottom can retry the same page, and
                // shows the server text.
                isLoadingComments = false;
                Message msg = Message.obtain();
                msg.what = ERROR;
                msg.obj = _msg;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Called straight from load's success callback, not through mHandler, reading the orderComment
     * just stored there.
     */
    public void getSuccess() {
        ll_progress.setVisibility(View.GONE);
        setCommentNum(orderComment.totalNum);
    }

    /**
     * Logged-out users go to login and nothing is sent; otherwise the comment goes out with the
     * current replyId.
     */
    public void send(String content) {
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            String mcontent = content;
            // replyId is whatever the last tapped comment set. It is reset to 0 after each post.
            ProtocolSetOrderComment.Send(dynamicId, UserInfoManager.instance.getMyUserInfo().uid, replyId, mcontent, 2, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    // The new comment goes to the end of the list here; refreshComment then has
                    // mHandler raise the count and redraw, and commentSuccess resets the input.
                    OrderCommentContent orderCommentContent = (OrderCommentContent) classvalue;
                    oderCommentContents.add(orderCommentContent);
                    refreshComment();
                    commentSuccess();
                }

                @Override
                public void onFailure(int errocode, String _msg) {
                    // A failed post shows the server text and still resets the input, reply target
                    // and send button through commentSuccess.
                    Message msg = Message.obtain();
                    msg.what = ERROR;
                    msg.obj = _msg;
                    mHandler.sendMessage(msg);
                    commentSuccess();
                }
            });
        }
    }

    /**
     * The comment id is read when the delete starts; on success the row at the same position is
     * removed and the count update is posted.
     */
    private void deleteComment(final int position) {
        final OrderCommentContent ordercomment = (OrderCommentContent) commentAdapter.getItem(position);
        ProtocolDeleteOrderComment.Send(ordercomment.id, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                oderCommentContents.remove(position);
                mHandler.sendEmptyMessage(DELETE_SUCCESS);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = DELETE_FAIE;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 给评论点赞
     */
    private void addCommentPraise(final int position) {
        // Reads the id of the comment at position, then asks the server to praise it; the local
        // count change happens only after success, in the COMMENT_PRAISE_SUCCESE case.
        int commentId = ((OrderCommentContent) commentAdapter.getItem(position)).id;
        ProtocolAddCommentPraise.Send(commentId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // obtainMessage(what, arg1, arg2) puts the row position in arg1 for the handler.
                Message message = mHandler.obtainMessage(COMMENT_PRAISE_SUCCESE, position, 0);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(COMMENT_PRAISE_FAIL);
            }
        });
    }
}
