/*
 * Hosts the wallet web page named by the intent's "url" extra in an ExtendsWebView and bridges it
 * to native code. Balance changes are pushed into the page through JavaScript, and page actions
 * arrive through mHandler, which the web view receives via setOutHandler. A message with what 10
 * carries a Bundle, which is stored in bundle and used to open the Umeng share panel with WeChat
 * and Moments content. The custom "做到" platform instead opens ShareActivity from the same bundle's
 * inner fields. Listeners and platform hooks set in onCreate are released in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.List;

import com.zennetra.youwo.views.ExtendsWebView;

/**
 * 我的钱包
 */
@ContentView(R.layout.wallet_no_header_layout)
public class MyWalletActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener {

    public static final String TAG = "MyWalletActivity--->";
    public static final int SDK_PAY_FLAG = 16;
    private final int GET_WALLET_DATA_SUC = 1;
    @ViewInject(R.id.web_wallet)
    private ExtendsWebView mWebView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    /**
     * Holds the intent's "url" extra, loaded once by showWebView.
     */
    private String mUrl = "";
    @ViewInject(R.id.iv_menu_2)
    private ImageView iv_menu_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTopTitle.setText(getString(R.string.my_wallet_title));
        mUrl = getIntent().getStringExtra("url");
        showWebView();
        UserInfoManager.instance.addUpdateCallBack(this);
        // mController must exist before the platform loop and registerListener below, which both
        // use it.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode,
                                   SocializeEntity entity) {
                // Any status code other than 200 shows the failure toast.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.instance, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Only the custom platform whose keyword is "做到" (added in MyApplication) is routed to this
        // activity's onClick, which opens ShareActivity.
        List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        for (CustomPlatform customPlatform : customPs) {
            if (customPlatform.mKeyword.equals("做到")) {
                customPlatform.mClickListener = this;
            }
        }

        mController.registerListener(mSnsPostListener);

    }

    private void showWebView() {
        mWebView.loadUrl(mUrl);
        // Gives the page a way to reach mHandler, which is how share requests come back to this
        // activity.
        mWebView.setOutHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Errors in this cleanup are ignored, so mWebView.onDestroy and the user-info callback
        // removal still run. A platform's listener is cleared only if it still points at this
        // activity.
        try {
            mController.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
            for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
                if (customPlatform.mClickListener == this) {
                    customPlatform.mClickListener = null;
                }
            }
        } catch (Exception e) {
        }
        mWebView.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only when there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(2131559572)
    public void backClick(View view) {
        MobclickAgent.onEvent(MyApplication.instance, "9121");
        // Going through onBackPressed means the header back button also walks the web history
        // before finishing.
        onBackPressed();
    }

    //疑问
    @OnClick(R.id.btn_question)
    public void question(View v) {
        String questionUrl = PhpParamsManager.instance.getQuestionlUrl();
        // A null or empty question URL leaves the tap with no effect.
        if (!TextUtils.isEmpty(questionUrl)) {
            Intent intent = new Intent(this, SquareHtmlActivity.class);
            intent.putExtra("url", questionUrl);
            startActivity(intent);
        }
    }

    @OnClick(R.id.btn_refresh)
    public void refresh(View v) {
        // Runs the page's own refreshData function; nothing is reloaded natively.
        mWebView.loadUrl("javascript:refreshData()");
    }


    @Override
    public void onUserInfoUpdate(int uid) {
        // Only updates for the current user reach the page. For example, cash 120 and diamond 5
        // become "javascript:setRecentMoney(120,5)".
        if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
            int cash = UserInfoManager.instance.getMyUserInfo().cash;
            int diamond = UserInfoManager.instance.getMyUserInfo().diamond;
            mWebView.loadUrl("javascript:setRecentMoney(" + cash + "," + diamond + ")");
        }
    }

    /**
     * Request code matched in onActivityResult to finish a share.
     */
    private final static int SHARE_URL = 7;
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // Kept in a field so that a later tap on the custom platform in onClick can
                    // read the inner* values. The outer* values feed the WeChat share right away.
                    bundle = (Bundle) msg.obj;
                    mWebView.setOutHandler(mHandler);
                    sharePlanet(bundle.getString("outerUrl"), bundle.getString("title"), bundle.getString("outerIConUrl"), bundle.getString("outerDesc"), bundle.getString("id"), bundle.getInt("type"));
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private WeiXinShareContent hotEventWeixinContent = null;
    private CircleShareContent hotEventCircleMedia = null;
    private UMSocialService mController;

    private SocializeListeners.SnsPostListener mSnsPostListener = null;

    @Override
    public void onClick(Context context, SocializeEntity socializeEntity,
                        SocializeListeners.SnsPostListener snsPostListener) {
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("from_type", 65303);
        // Before any share bundle has arrived, ShareActivity starts with only from_type.
        if (bundle != null) {
            intent.putExtra("url", bundle.getString("innerUrl"));
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("content", bundle.getString("innerDesc"));
            intent.putExtra("picUrl", bundle.getString("innerIconUrl"));
        }
        startActivity(intent);
    }

    private Bundle bundle = null;

    /**
     * Builds WeChat and Moments content from the same title, text, link and image, sets both on
     * mController, and then opens the share panel.
     */
    private void sharePlanet(String url, String title, String picUrl, String content, String id, int type) {
        hotEventWeixinContent = new WeiXinShareContent();
        hotEventWeixinContent.setShareContent(content);
        hotEventWeixinContent.setTitle(title);
        hotEventWeixinContent.setTargetUrl(url);
        UMImage mUMImage = new UMImage(this, picUrl);
        // The image's tap target is set to the image URL itself, not to the shared link.
        mUMImage.setTargetUrl(picUrl);
        hotEventWeixinContent.setShareImage(mUMImage);
        mController.setShareMedia(hotEventWeixinContent);

        hotEventCircleMedia = new CircleShareContent();
        hotEventCircleMedia.setShareContent(content);
        hotEventCircleMedia.setTitle(title);
        hotEventCircleMedia.setTargetUrl(url);
        hotEventCircleMedia.setShareImage(mUMImage);
        mController.setShareMedia(hotEventCircleMedia);
        mController.openShare(this, false);
    }

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view sees every result first. A SHARE_URL result then passes the WeChat content
        // and returned data to Tools.shareToYouWoURL together with mHandler.
        mWebView.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SHARE_URL:
                Tools.shareToYouWoURL(this, hotEventWeixinContent, data, mHandler);
                break;
        }
    }

}
