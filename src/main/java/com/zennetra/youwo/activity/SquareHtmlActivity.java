/*
 * Hosts a web page in an ExtendsWebView and connects it to native screens: the URL comes from the
 * launching intent, and links either stay in this view or open a new copy of the activity. The
 * page title and back history drive the toolbar. Messages reach mHandler from the web view, which
 * receives it in onCreate, and from Tools.shareToYouWoURL. Their codes select joining a group
 * chat, sharing through the Umeng WeChat/Moments panel, or filling up to two top-right menu slots.
 * Each slot can open a URL, call a page JavaScript function or invoke a public no-argument method
 * of this class by reflection, and onDestroy removes the share listeners registered in onCreate
 * before destroying the web view.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.H5HeadData;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import com.zennetra.youwo.views.ExtendsWebView;

@ContentView(R.layout.youwo_activity_my_wallet)
public class SquareHtmlActivity extends TAActivity implements
		SocializeListeners.OnSnsPlatformClickListener {
	@ViewInject(R.id.web_wallet)
	private ExtendsWebView mWebView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_back)
	private TextView ll_back;
	@ViewInject(R.id.tv_close)
	private TextView tv_close;
	@ViewInject(R.id.tv_top_right_1)
	private TextView tv_top_right_1;
	@ViewInject(R.id.tv_top_right_2)
	private TextView tv_top_right_2;
	@ViewInject(R.id.iv_top_right_1)
	private SimpleDraweeView iv_top_right_1;
	@ViewInject(R.id.iv_top_right_2)
	private SimpleDraweeView iv_top_right_2;
	@ViewInject(R.id.mylayout)
	private SwipeRefreshLayout swipeLayout;

	/**
	 * Set only by sharePlanet. The WeChat content is reused when a SHARE_URL result arrives in
	 * onActivityResult, so it is null until a share has been prepared.
	 */
	private WeiXinShareContent hotEventWeixinContent = null;
	private CircleShareContent hotEventCircleMedia = null;

	private String mUrl = "";
	/**
	 * Read from the intent. Activities started from link clicks are not given this extra, so they
	 * fall back to false.
	 */
	private Boolean onlyOne = false; // 是否只能在当前webView打开
	// Share
	private UMSocialService mController;
	private static final int ENTER_GROUP_FAIL = 3;
	/**
	 * Request code matched in onActivityResult to pass the returned data to Tools.shareToYouWoURL.
	 */
	public static final int SHARE_URL = 7;
	/**
	 * Kept from handler code 7 so that code 16 can pass it to ChatActivity.
	 */
	private String enterGroupId;
	private SocializeListeners.SnsPostListener mSnsPostListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mWebView.setOutHandler(mHandler); // 不设置handler 无法接受 消息处理
		// The launching intent must carry extras with a non-null "url" string, because both
		// getExtras() and mUrl are dereferenced directly.
		mUrl = getIntent().getExtras().getString("url");
		onlyOne = getIntent().getExtras().getBoolean("onlyOne", false);
		showWebView();
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mWebView.setSwipeLayout(swipeLayout);

		// ShareS
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Share result listener: status code 200 counts as success and any other code as failure,
		// each shown as a short toast on the application context.
		mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == 200) {
					Toast.makeText(MyApplication.instance, "分享成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyApplication.instance, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		List<CustomPlatform> customPs = mController.getConfig()
				.getCustomPlatforms();
		// Hooks this activity as the click listener of every custom share platform whose keyword
		// is "做到". onDestroy clears each such listener that still points at this activity.
		for (CustomPlatform customPlatform : customPs) {
			if (customPlatform.mKeyword.equals("做到")) {
				customPlatform.mClickListener = this;
			}
		}
		mController.registerListener(mSnsPostListener);
		// On the mall page the first text slot reads "兑换记录". Its click still runs the annotated
		// share() unless head data later sets another listener on that view, since a view holds
		// only one click listener.
		if (mUrl.equals(PhpParamsManager.instance.getMallUrl())) {
			tv_top_right_1.setText("兑换记录");
			tv_top_right_1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returning false lets Handler's own handleMessage run afterwards, and for a plain Handler
	 * that method does nothing.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ENTER_GROUP_FAIL:
				// 加入群失败
				break;
			case 7:
				// 进入群
				enterGroupId = (String) (msg.obj + "");
				// enterGroup does not open the chat itself. It posts code 16, so the chat starts
				// on a later pass of the message queue, after this message has been handled.
				enterGroup();
				break;
			// Share request: msg.obj must be a Bundle, and its fields are passed unchanged to
			// sharePlanet.
			case 10:
				Bundle bundle = (Bundle) msg.obj;
				String url = bundle.getString("url");
				String title = bundle.getString("title");
				String picUrl = bundle.getString("picUrl");
				String content = bundle.getString("content");
				String id = bundle.getString("id");
				int type = bundle.getInt("type");
				sharePlanet(url, title, picUrl, content, id, type);
				// share
				break;
			// Uses the group id stored by code 7. If no code 7 arrived earlier, enterGroupId is
			// still null here.
			case 16:
				// 打开群聊
				Intent intent = new Intent(SquareHtmlActivity.this,
						ChatActivity.class);
				intent.putExtra("groupId", enterGroupId);
				intent.putExtra("chatType", 2);
				startActivity(intent);
				break;
			// Both result dialogs close themselves after 1500 ms.
			case 65505:
				// 分享成功
				new SweetAlertDialog(SquareHtmlActivity.this, SweetAlertDialog.SUCCESS_TYPE, null).setTitleText("分享成功")
						.setConfirmText("确定").dismissDelay(1500).showContentText(false).show();
				break;
			case 65506:
				// 分享失败
				new SweetAlertDialog(SquareHtmlActivity.this, SweetAlertDialog.ERROR_TYPE, null).setTitleText("分享失败")
						.setConfirmText("确定").dismissDelay(1500).showContentText(false).show();

				break;

			// msg.obj must be a List<H5HeadData>. The unchecked cast only fails later, when an
			// element is read in handleHeadData.
			case 17:
				// 顶部菜单数据
				handleHeadData((List<H5HeadData>) msg.obj);
				break;
			// Codes 8 and 9 only reveal the first text or icon slot. Their text, image and
			// listener are set elsewhere.
			case 8:
				tv_top_right_1.setVisibility(View.VISIBLE);
				break;
			case 9:
				iv_top_right_1.setVisibility(View.VISIBLE);
				break;
			}
			return false;
		}
	});

	private void showWebView() {
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With onlyOne set, the WebView loads the link itself. Otherwise each link starts
				// a new SquareHtmlActivity, and returning true keeps this view on its page; the
				// new activity gets no "onlyOne" extra, so it too opens further links in new
				// activities.
				if (onlyOne) {
					return false;
				} else {
					Intent intent = new Intent(SquareHtmlActivity.this,
							SquareHtmlActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					return true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if (!TextUtils.isEmpty(title)) {
					tv_title.setText(title);
				}
				if (mWebView.canGoBack()) {
					tv_close.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void enterGroup() {
		Message msg = Message.obtain();
		msg.what = 16;
		mHandler.sendMessage(msg);
	}

	/**
	 * Steps back through page history first and only closes the activity when none is left.
	 * backClick follows the same path, while closeClick finishes regardless of history.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@OnClick(R.id.ll_back)
	public void backClick(View view) {
		onBackPressed();
	}

	@OnClick(R.id.tv_close)
	public void closeClick(View view) {
		finish();
	}

	// 处理最多俩个菜单项
	private void handleHeadData(List<H5HeadData> h5HeadDatas) {

		// Lists longer than two are ignored entirely, leaving the slots as they were, and an empty
		// list changes nothing. Index 0 fills slot 1 and hides slot 2 of the same kind; index 1
		// fills slot 2. Example: [{text:"A"}, {icon:"share"}] shows "A" in text slot 1 and the
		// share drawable in icon slot 2.
		if (h5HeadDatas.size() <= 2) {
			for (int i = 0; i < h5HeadDatas.size(); i++) {
				H5HeadData headData = h5HeadDatas.get(i);
				if (i == 0) {
					if (!TextUtils.isEmpty(headData.icon)) {
						iv_top_right_1.setVisibility(View.VISIBLE);
						iv_top_right_2.setVisibility(View.GONE);
						if (headData.icon.startsWith("http:") || headData.icon.startsWith("https:")) {
							Tools.setImageLoader(headData.icon, iv_top_right_1);
						} else {
							int drawableId = getResources().getIdentifier(
									headData.icon.toLowerCase(), "drawable",
									getPackageName());
							String url = "drawable://" + drawableId;
							Tools.setImageLoader(url, iv_top_right_1);
						}
						iv_top_right_1
								.setOnClickListener(new MyOnClickListener(
										headData));
					}
					if (!TextUtils.isEmpty(headData.text)) {
						tv_top_right_1.setVisibility(View.VISIBLE);
						tv_top_right_2.setVisibility(View.GONE);
						tv_top_right_1.setText(headData.text);
						// textColor must be a string that Color.parseColor accepts, such as
						// "#FF0000"; otherwise parseColor throws IllegalArgumentException.
						if (!TextUtils.isEmpty(headData.textColor)) {
							tv_top_right_1.setTextColor(Color
									.parseColor(headData.textColor));
						}
						tv_top_right_1.setOnClickListener(new MyOnClickListener(
								headData));
					}
				}
				if (i == 1) {

					// Same handling as index 0 but for the second slots, and nothing is hidden
					// here.
					if (!TextUtils.isEmpty(headData.icon)) {
						iv_top_right_2.setVisibility(View.VISIBLE);
						if (headData.icon.startsWith("http:") || headData.icon.startsWith("https:")) {
							Tools.setImageLoader(headData.icon, iv_top_right_2);
						} else {
							int drawableId = getResources().getIdentifier(
									headData.icon.toLowerCase(), "drawable",
									getPackageName());
							String url = "drawable://" + drawableId;
							Tools.setImageLoader(url, iv_top_right_2);
						}
						iv_top_right_2
								.setOnClickListener(new MyOnClickListener(
										headData));
					}
					if (!TextUtils.isEmpty(headData.text)) {
						tv_top_right_2.setVisibility(View.VISIBLE);
						tv_top_right_2.setText(headData.text);
						if (!TextUtils.isEmpty(headData.textColor)) {
							tv_top_right_2.setTextColor(Color
									.parseColor(headData.textColor));
						}
						tv_top_right_2.setOnClickListener(new MyOnClickListener(
								headData));
					}
				}

			}
		}
	}

	/**
	 * Runs every action an H5HeadData item carries, in this order: open its url, call its jsAction
	 * as a no-argument page function, then invoke its clientAction. Each step is skipped when its
	 * field is empty.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private H5HeadData mh5HeadData;

		public MyOnClickListener(H5HeadData h5HeadData) {
			mh5HeadData = h5HeadData;
		}

		@Override
		public void onClick(View v) {
			// down pullUrl
			if (!TextUtils.isEmpty(mh5HeadData.url)) {
				mWebView.startHTMLView(mh5HeadData.url);
			}
			// 执行js
			if (!TextUtils.isEmpty(mh5HeadData.jsAction))
				mWebView.loadUrl("javascript:" + mh5HeadData.jsAction + "()");

			// do Client run Action
			if (!TextUtils.isEmpty(mh5HeadData.clientAction)) {
				// clientAction must name a method declared directly on SquareHtmlActivity
				// (inherited ones are not found) that takes no parameters. It runs only if public
				// and non-static, e.g. "rightBarAction". Lookup and invocation errors are printed
				// and swallowed, and InvocationTargetException wraps anything the method itself
				// threw.
				try {
					Class c = Class.forName(SquareHtmlActivity.class.getName());
					Method mothod = c
							.getDeclaredMethod(mh5HeadData.clientAction);
					if (Modifier.isPublic(mothod.getModifiers())
							&& !Modifier.isStatic(mothod.getModifiers())) {
						mothod.invoke(SquareHtmlActivity.this);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reachable as a clientAction. Shows an action sheet whose diamond, cash and all items call
	 * the page's slideType with 2, 1 and 0.
	 */
	public void rightBarAction() {
		new ActionSheetDialog(this).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(getString(R.string.diamond), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which, String name) {
								mWebView.loadUrl("javascript:slideType(2)");
							}
						})
				.addSheetItem(getString(R.string.cash), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which, String name) {
								mWebView.loadUrl("javascript:slideType(1)");
							}
						}).addSheetItem(getString(R.string.all), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which, String name) {
						mWebView.loadUrl("javascript:slideType(0)");
					}
				}).show();
	}

	/**
	 * Builds WeChat and Moments content from the same text fields and one UMImage, registers both
	 * on the controller, then opens the share panel. The WeChat part stays in
	 * hotEventWeixinContent for the SHARE_URL path.
	 */
	private void sharePlanet(String url, String title, String picUrl,
			String content, String id, int type) {
		hotEventWeixinContent = new WeiXinShareContent();
		hotEventWeixinContent.setShareContent(content);
		hotEventWeixinContent.setTitle(title);
		hotEventWeixinContent.setTargetUrl(url);

		UMImage mUMImage = new UMImage(this, picUrl);// 网络图片
		mUMImage.setTargetUrl(picUrl);
		hotEventWeixinContent.setShareImage(mUMImage);
		mController.setShareMedia(hotEventWeixinContent);

		hotEventCircleMedia = new CircleShareContent();
		hotEventCircleMedia.setShareContent(content);
		// 设置朋友圈title
		hotEventCircleMedia.setTitle(title);
		hotEventCircleMedia.setTargetUrl(url);
		hotEventCircleMedia.setShareImage(mUMImage);
		mController.setShareMedia(hotEventCircleMedia);
		mController.openShare(this, false);
	}

	@OnClick(R.id.tv_top_right_1)
	public void share(View view) {
		// Asks the page to run getShareData(). This runs only while the annotation-bound listener
		// is still the one on tv_top_right_1.
		mWebView.loadUrl("javascript:getShareData()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listener cleanup sits inside a catch-all, so any failure in it still lets the web view
		// be destroyed below.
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
		mWebView.destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWebView.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the web view first. SHARE_URL results are also handed to
		// Tools.shareToYouWoURL together with the prepared WeChat content and mHandler.
		mWebView.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SHARE_URL) { // 指定URL分享
			Tools.shareToYouWoURL(SquareHtmlActivity.this,
					hotEventWeixinContent, data, mHandler);
		}
	}

	/**
	 * 点击定制按钮时候回调用户响应的方法
	 */
	@Override
	public void onClick(Context context, SocializeEntity socializeEntity,
			SocializeListeners.SnsPostListener listener) {

	}
}
