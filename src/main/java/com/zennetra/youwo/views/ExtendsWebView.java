/*
 * Turns the platform WebView into an in-app browser whose pages call the native app through a
 * JavaScript bridge named sendToApp. Bridge calls arrive off the UI thread, so most of them either
 * start activities directly or post message codes to mHandler. mHandler shows payment and follow
 * dialogs, pushes JSON back into the page through javascript: URLs, and forwards any code it has
 * no case for to a host-supplied outHandler. Flows that need another screen's answer start it for
 * a result, and the host activity must pass onActivityResult on to this view, which turns each
 * request code into a page callback, a payment request or the host's own result. Static counters
 * shared by all instances, show/notShow, window visibility and screen broadcasts decide when
 * timers and rendering pause or resume.
 */
package com.zennetra.youwo.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.activity.AddressListActivity;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.ChargeAcitivty;
import com.zennetra.youwo.activity.GiftReceivedActivity;
import com.zennetra.youwo.activity.InputPayPasswordActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.WithdrawalAcitivty;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.H5HeadData;
import com.zennetra.youwo.bean.SendGiftList;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.listeners.DownLoaderListener;
import com.zennetra.youwo.manager.DownLoaderManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolPay;
import com.zennetra.youwo.php.bean.AcceptRecord;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面有一个默认的变量 window.sendToApp 可供调用（WEB JS 调取 APP端接口）
 */
public class ExtendsWebView  extends WebView implements UserInfoManager.ChangeMyUserInfoCallBack {
	/**
	 * Request codes the bridge passes to startActivityForResult; onActivityResult matches them as
	 * the literals 101 and 102, so changing a value here also means changing those cases.
	 */
	public static final int REQUEST_SELECT_ADDRESS = 101;
	public static final int REQUEST_INPUT_PAY_PASSWORD_EXCHANGE = 102;
	/**
	 * mHandler has no case for this code, so its default branch copies the message, with the group
	 * id as obj, to outHandler.
	 */
	public static final int GAIN_GROUP_ID_SUC = 7;
	public static final String TAG = "ExtendsWebView";
	/**
	 * Codes with a case in mHandler: the values 0 to 6 and 11 to 13 must stay distinct from the
	 * forwarded codes, or a forwarded message would be consumed here instead.
	 */
	protected static final int LOADURL = 0;
	protected static final int FOLLOW = 4;
	protected static final int FOLLOWSUCC = 5;
	protected static final int FOLLOWFAIL = 6;
	protected static final int PAYING = 1;
	protected static final int PAYFAIL = 2;
	protected static final int PAYSUCC = 3;
	/**
	 * Codes from here on, apart from USERINFO_CHANGE, GETUSERINFO and UPDATE_PROGRESS, have no
	 * case in mHandler and reach the host only through outHandler; share and openShare send SHARE
	 * to outHandler directly.
	 */
	public static final int SHOW_FILTER = 8;
	public static final int SHOW_SHARE = 9;
	public static final int SHARE = 10;
	public static final int USERINFO_CHANGE=11;
	public static final int GETUSERINFO = 12;
	public static final int UPDATE_PROGRESS=13;
	public static final int GUIDE_OVER=14;
	 public static final int RECEIVE_HEAD_DATA = 17;
	public static final int VERITY_SUC = 15;
	public static final int TOCHAT = 16;



	/**
	 * Replaces the default user agent for every request this view makes, so servers and page
	 * scripts see exactly this value rather than the platform's.
	 */
	public static final String ua = "app:youwo:ANDR/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199";

	/**
	 * 显示WebView的上下文
	 */
	private Context mContext;
	/**
	 * Lets destroy be reached from both onDestroy and onDetachedFromWindow while the receiver is
	 * unregistered, the callback removed and the counters decremented only on the first call.
	 */
	private boolean isDestory=false;
	/**
	 * Registered on mContext in the constructor and unregistered only in destroy.
	 */
	private ScreenReceiver receiver;
	private IntentFilter filter;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Host handler that receives forwarded codes and share bundles; while it is null, mHandler's
	 * default branch drops those messages.
	 */
	private Handler outHandler;

	/**
	 * Marks the view as wanted on screen and resumes it; is_show is what visibility changes and
	 * screen-on broadcasts check before resuming.
	 */
	public void show() {
		is_show = true;
		normalPower();
	}

	/**
	 * While is_show is false, becoming visible again or the screen turning on leaves the view
	 * paused until show is called.
	 */
	public void notShow() {
		is_show = false;
		lowPower();
	}

	private boolean is_show = true;

	/**
	 * True while this view's window is GONE; it is what is counted in goneWebViewCount and it
	 * decides whether detaching destroys the view.
	 */
	private boolean is_gone = false;

	private SweetAlertDialog sweetAlertDialog;
	/**
	 * Keyed by download URL: an entry is added when a download starts and removed when it fails,
	 * and downloadApk ignores a URL that is already present.
	 */
	private Map<String, DownLoaderManager> mDownLoadMap;
	private SendHelpWarningDialog mWaringDialog;
	/**
	 * Starts true in the constructor and is cleared the first time progress reaches 100, so
	 * network images are unblocked once per view, not once per page.
	 */
	private boolean blockLoadingNetworkImage;
	// 当前页面地址，只有h5_server_url下的页面能按类名打开页面
	private volatile String mPageUrl;

	/**
	 * 页面加载和一般操作的handler
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOADURL:
				// The "" prefix turns a null obj into the text "null" instead of throwing; the
				// second argument is an empty extra-headers map.
				loadUrl("" + msg.obj,null);
				break;

			case PAYING:
				// The dialog is kept in sweetAlertDialog so that PAYFAIL and PAYSUCC can change it
				// in place, and sendPayInfo refuses a new payment while it is showing.
				sweetAlertDialog = new SweetAlertDialog(mContext, 5,null);
				sweetAlertDialog.setCancelable(false);
				sweetAlertDialog.setTitleText("支付中..").show();
				break;
			case PAYFAIL:
				// The result is only shown if the progress dialog is still up; it then closes
				// itself after 1500 ms.
				if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing()){
					sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.setTitleText(""+msg.obj);
					sweetAlertDialog.dismissDelay(1500);
				}
				break;
			case PAYSUCC:
				if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing()){
					sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					sweetAlertDialog.setTitleText("支付成功");
					sweetAlertDialog.dismissDelay(1500);
				}
				// The follow-up URL from sendPayInfo is loaded even if the dialog was already
				// gone.
				loadUrl(""+msg.obj,null);
				break;
			case FOLLOW:
				// Follow dialogs use getActivity rather than mContext; both are the same object
				// when the view lives in an Activity.
				sweetAlertDialog = new SweetAlertDialog(getActivity(), 5,null);
				sweetAlertDialog.setCancelable(false);
				sweetAlertDialog.setTitleText(""+msg.obj).show();
				break;
			case FOLLOWSUCC:
				if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing()){
					sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					sweetAlertDialog.setTitleText(""+msg.obj);
					sweetAlertDialog.dismissDelay(1500);
				}
				break;
			case FOLLOWFAIL:
				if(sweetAlertDialog!=null&&sweetAlertDialog.isShowing()){
					sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.setTitleText(""+msg.obj);
					sweetAlertDialog.dismissDelay(1500);
				}
				break;
			case USERINFO_CHANGE:
				// Pushes the cached current user as JSON to the page's sendMyUserInfo function;
				// nothing is sent when no user is cached.
				UserInfo mUserinfo=UserInfoManager.instance.getMyUserInfo();
				if(mUserinfo!=null){
					loadUrl("javascript:sendMyUserInfo("+JSON.toJSONString(mUserinfo)+")");
				}
				break;
			case GETUSERINFO:
				// obj comes from mGetUserInfoExCallBack and is delivered to the same getUserInfo
				// page function that sendUID's LOADURL messages call.
				UserInfo user= (UserInfo) msg.obj;
				if(user!=null){
					loadUrl("javascript:getUserInfo("+JSON.toJSONString(user)+")");
				}
				break;
			case UPDATE_PROGRESS:
					// arg1 is the percentage and obj the path reported by onProgress; for example
					// rate 42 makes the page receive downloadApkCallback({"rate":42,"url":...}).
					int rate=msg.arg1;
					String downloadUrl= (String) msg.obj;
					JSONObject jsonObject=new JSONObject();	
					jsonObject.put("rate", rate);
					jsonObject.put("url", downloadUrl);
					loadUrl("javascript:downloadApkCallback("+jsonObject.toJSONString()+")");
					Log.d("DownLoaderManager", jsonObject.toJSONString());
					if(rate==100){ // 下载完成，从队列中移除掉
						mDownLoadMap.remove(downloadUrl);
					}
					break;
				default:
				// A fresh Message is needed because the framework recycles msg after handleMessage
				// returns; copyFrom carries over what, arg1, arg2, obj and data.
				if(outHandler!=null)
				{
					Message message=Message.obtain();
					message.copyFrom(msg);
					outHandler.sendMessage(message);
				}
			}
			// Returning false lets Handler.handleMessage run as well, which does nothing for a
			// plain Handler.
			return false;
		}
	});
	

	/**
	 * Pull-to-refresh reloads the current page; the spinner is then switched on and off by
	 * WebChromeClient.onProgressChanged according to load progress.
	 */
	public void setSwipeLayout(final SwipeRefreshLayout swipeLayout) {
		this.swipeLayout = swipeLayout;
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeLayout.post(new Runnable() {
					@Override
					public void run() {
						ExtendsWebView.this.reload();
					}
				});
			}
		});
	}

	public void setOutHandler(Handler outHandler) {
		this.outHandler=outHandler;
	}
	
	
	/**
	 * Registered with UserInfoManager in the constructor and removed in destroy; it may be called
	 * from any thread, so it only posts USERINFO_CHANGE.
	 */
	@Override
	public void onMyUserInfoChange() {
		mHandler.sendEmptyMessage(USERINFO_CHANGE);
	}

	/**
	 * 根据context 转换成Activity 上下文
	 */
	public Activity getActivity() {
		// Returns null when the view was built with a non-Activity context or in edit mode, where
		// mContext is never set; bridge methods that check for null do nothing in that case.
		return (mContext instanceof Activity) ? (Activity) getContext() : null;
	}

	/**
	 * Set by openFileChooser and completed either by onActivityResult case 243 with the cropped
	 * image, or with null when the picture prompt is cancelled, then cleared.
	 */
	private ValueCallback<Uri> mFilePathCallback;
	/**
	 * Static counts shared by every instance in the process: webViewCount counts live views and
	 * goneWebViewCount counts those whose window is GONE; once every view is gone,
	 * onWindowVisibilityChanged pauses.
	 */
	private static int goneWebViewCount;
	private static int webViewCount;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public ExtendsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Everything below touches app singletons and registers a receiver, so it is skipped in a
		// layout preview.
		if (!isInEditMode()) {
			this.mContext = context;
			webViewCount++;
			UserInfoManager.instance.addChangeCallBack(this);
			WebSettings webSettings = getSettings();
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(-1);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			// The package name is appended without a separator, e.g. "/data/data/p/files" + "p"
			// gives "/data/data/p/filesp"; this one path holds both the database and the app
			// cache.
			String appCachePath = context.getFilesDir().getAbsolutePath()+ MyApplication.instance.getPackageName();
			webSettings.setDatabasePath(appCachePath);
			webSettings.setAppCachePath(appCachePath);
			webSettings.setAppCacheEnabled(true);
			webSettings.setJavaScriptEnabled(true);

			// 启用DOM存储
			webSettings.setDomStorageEnabled(true);

			// 原生控制
			webSettings.setBuiltInZoomControls(false);

			// 设置编码
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Network images stay blocked until WebChromeClient first sees progress 100, so text
			// renders before images are fetched.
			webSettings.setBlockNetworkImage(true);
			webSettings.setUserAgentString(ua);
      	blockLoadingNetworkImage=true;
            // onPageFinished turns automatic image loading back on whenever it finds it switched
            // off.
            if (Build.VERSION.SDK_INT >= 19) { // 低版本先不自动加载图片，页面加载完后再开启
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
			this.setVisibility(View.VISIBLE);
			this.requestFocus();
			setWebChromeClient(new WebChromeClient());
			setWebViewClient(new WebViewClient());
			// Every @JavascriptInterface method of JsSendToClient becomes callable from any page
			// loaded here; the WebView runs these calls on its own bridge thread, not the UI
			// thread.
			addJavascriptInterface(new JsSendToClient(), "sendToApp");
			mDownLoadMap=new HashMap<>();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			// The receiver is registered on mContext, so destroy must run before that context goes
			// away for it to be unregistered.
			receiver = new ScreenReceiver();
			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			mContext.registerReceiver(receiver, filter);

			File f = new File(appCachePath);
			if (f.isDirectory()) {
				f.list();
				f.listFiles();
			}
			if (f.isFile()) {
				f.list();
				f.listFiles();
			}
			
		}
	}

	/**
	 * Progress drives the swipe spinner, the one-time image unblock and mPageUrl; the
	 * openFileChooser overloads serve HTML file inputs through PictureUtil.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Read on every tick so that startActivity's origin check sees the page that is
			// loading now, not only pages that have finished.
			mPageUrl = view.getUrl();
			// At 100 the spinner stops and images are unblocked once; below 100 the spinner is
			// started only if it is not already running.
			if(newProgress>=100){
				if (swipeLayout != null) {
					swipeLayout.setRefreshing(false);
				}
				if(blockLoadingNetworkImage){
					getSettings().setBlockNetworkImage(false);
					blockLoadingNetworkImage=false;
				}

			}else{
				if (swipeLayout != null && !swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(true);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {

			// Delegates with an empty accept type.
			openFileChooser(uploadMsg, "");
		}

		/**
		 * acceptType is not read; any picture chosen arrives later through onActivityResult
		 * requests 241, 242 and 243, while cancelling answers the page with null at once so its
		 * file input is released.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
			mFilePathCallback = uploadFile;
			PictureUtil.uploadPic("如何上传图片？", mContext, null, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}
			});
		}



		/**
		 * Same flow as the two-argument version, taking a raw ValueCallback; capture and
		 * acceptType are not read.
		 */
		@Override
		public void openFileChooser(ValueCallback uploadFile, String acceptType,
				String capture) {
			mFilePathCallback = uploadFile;
			PictureUtil.uploadPic("如何上传图片？", mContext, null, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					mFilePathCallback.onReceiveValue(null);
					mFilePathCallback = null;
				}
			});

		}

	}

	//打开文件选择
	public boolean showFileChooser(ValueCallback<Uri> uploadFile,
			String acceptType, String capture) {
		// Wraps an any-type GET_CONTENT picker, with video capture and sound recording offered as
		// extra first choices, in a chooser started with request code 1; the parameters are not
		// read, and it returns true whether or not anything was started.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		Intent camera = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		Intent audio = new Intent(
				MediaStore.Audio.Media.RECORD_SOUND_ACTION);

		ArrayList<Intent> arrayList = new ArrayList<>();
		arrayList.add(camera);
		arrayList.add(audio);

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
		chooserIntent.putExtra(Intent.EXTRA_TITLE,
				"Choose an action");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				arrayList.toArray(new Intent[0]));

		if (getActivity()!= null){
			getActivity().startActivityForResult(chooserIntent, 1);
		}
		return true;

	}


	/**
	 * Bridge object exposed to pages as sendToApp; answers go back to the page either as return
	 * values or as javascript: calls made later from mHandler or onActivityResult.
	 */
	public class JsSendToClient {
		@JavascriptInterface
		public void openTransferPannel(String json) {
			// For type 1 the password screen is opened with request 104, whose result
			// onActivityResult passes back to the caller; for any other type the json itself
			// becomes this activity's result and the activity finishes. For example
			// {"type":1,"money":500} sends money 500 and moneyType 1.
			Intent intent=new Intent(mContext,InputPayPasswordActivity.class);
			intent.putExtra("json", json);
			JSONObject jsonObjectPayMoney=JSON.parseObject(json);
			int typePay = jsonObjectPayMoney.getIntValue("type");
			if(typePay == 1){
				intent.putExtra("keyword", "付款");
				intent.putExtra("money", jsonObjectPayMoney.getIntValue("money"));
				intent.putExtra("moneyType", typePay);
				getActivity().startActivityForResult(intent,104);
			}else{
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
		
		@JavascriptInterface
		public void transferSuccess(String json) {
			// The ChatActivity class only labels the result intent; the caller receives the json
			// as RESULT_OK and this activity finishes.
			Intent intent=new Intent(mContext,ChatActivity.class);
			intent.putExtra("json", json);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
		
		@JavascriptInterface
		public void onEvent(String eventCode){
			// A null event code is ignored rather than passed to the analytics library.
			if(eventCode!=null){
				MobclickAgent.onEvent(MyApplication.instance, eventCode);
			}
		}

		/**
		 * 批量获取用户信息，结果通过js回调返回
		 */
		@SuppressWarnings("unchecked")
		@JavascriptInterface
		public void sendUID(String uids) {
			// Parses a JSON array such as "[3,7]"; each user returned at once is pushed to the
			// page via LOADURL, while the callback passed in routes any later answer through
			// GETUSERINFO to the same getUserInfo function.
			List<Integer> _uids=JSON.parseArray(uids, Integer.class);
			for (int uid : _uids) {
				UserInfo mUserInfo=UserInfoManager.instance.getUserInfoById(uid, false, mGetUserInfoExCallBack);
				if(mUserInfo!=null){
					Message msg=Message.obtain();
					msg.obj="javascript:getUserInfo("+JSON.toJSONString(mUserInfo)+")";
					msg.what=LOADURL;
					mHandler.sendMessage(msg);
				}
			}
		}
		/**
		 * 获取当前用户的信息
		 */
		@JavascriptInterface
		public String getMyUserInfo(){
			return JSON.toJSONString(UserInfoManager.instance.getMyUserInfo());
		}

		@JavascriptInterface
		public void login() {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}

		/**
		 * 进入支付密码界面
		 */
		@JavascriptInterface
		public void payPannel(String json) {
			// A second call within 1000 ms is ignored. With moneyType 1 the password screen is
			// opened with request 27; with moneyType 2 the diamond balance is checked here; any
			// other moneyType does nothing.
			if (ClickUtil.isFastDoubleClick(1000)) {
				return;
			}
			if (mContext != null && (mContext instanceof Activity)) {
				Intent intent = new Intent(mContext, InputPayPasswordActivity.class);
				intent.putExtra("json", json);
				intent.putExtra("keyword", "做到红包");
				JSONObject jsonObjectPay = JSON.parseObject(json);
				int moneyType = jsonObjectPay.getIntValue("moneyType");
				int money = jsonObjectPay.getIntValue("money");
				Activity activity = getActivity();
				if(moneyType == 1){
					intent.putExtra("money", jsonObjectPay.getIntValue("money"));
					intent.putExtra("moneyType", moneyType);
					// num is only copied when positive, and types 2 and 3 then overwrite it with
					// 1, so {"moneyType":1,"num":5,"type":2} sends num 1.
					if (jsonObjectPay.getIntValue("num") > 0) {
						intent.putExtra("num", jsonObjectPay.getIntValue("num"));
					}
					if(jsonObjectPay.getIntValue("type") == 2 || jsonObjectPay.getIntValue("type")==3){
						intent.putExtra("num",1);
					}
					activity.startActivityForResult(intent, 27);
				}else if(moneyType == 2){
					// Insufficient diamonds open a warning with cancel and recharge buttons;
					// enough diamonds return the json as RESULT_OK and finish without a password
					// step.
					if(money > UserInfoManager.instance.getMyUserInfo().diamond){
						mWaringDialog = new SendHelpWarningDialog(mContext,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										switch (v.getId()) {
											case R.id.tv_send_help_warning_cancel:
											{
												if(mWaringDialog!=null){
													if(mWaringDialog.isShowing()){
														mWaringDialog.dismiss();
														mWaringDialog = null;
													}
												}
											}
											break;

											// Recharge opens ChargeAcitivty with the same
											// moneyType, then closes the warning if it is still
											// showing.
											case R.id.tv_recharge:
												recharge((Activity) mContext, moneyType);
											if(mWaringDialog!=null){
												if(mWaringDialog.isShowing()){
													mWaringDialog.dismiss();
													mWaringDialog = null;
												}
											}
											break;
										}
									}
								}, 0xff04, mContext.getString(R.string.gift_diamond_not_enough));
						mWaringDialog.show();
					}else{
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			}
		}

		@JavascriptInterface
		public String getSensitiveWord(String word) {
			// Returns the input with every filtered word replaced by "*".
			return SensitivewordFilter.getIntance().replaceSensitiveWord(word,"*");
		}

		/**
		 * 关闭当前webView
		 */
		@JavascriptInterface
		public void closeWin() {
			// Runs on the UI thread because bridge calls do not; unlike onBackPressed below, this
			// skips the WebView's own history and goes straight to the Activity's back handling.
			final Activity activity = getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onBackPressed();
				}
			});
		}

		/**
		 * 打开钱包页面并加载指定url
		 */
		@JavascriptInterface
		public void gotoWin(String url ) {
			// Opens the wallet screen with the given url as the "url" extra.
			Intent intent = new Intent(getActivity(), MyWalletActivity.class);
			intent.putExtra("url", url);
			getActivity().startActivity(intent);
		}		/**
		 * 打开订单详情
		 */
		@JavascriptInterface
		public void enterOrder(long orderId) {
			// orderId is passed as a long extra named "orderId".
			if (getActivity() != null) {
				Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
				intent.putExtra("orderId",orderId);
				getActivity().startActivity(intent);
			}
		}
		/*
		 * 跳转到个人信息页面
		 */
		@JavascriptInterface
		public void enterPersonInfo(int uid){
			if(getActivity() != null){
				// The user id travels as the int extra "showUID".
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				intent.putExtra("showUID", uid);
				getActivity().startActivity(intent);
			}
		}
		/*
		 * 打开摄像头
		 */
		@JavascriptInterface
		public void scan(){
			if(getActivity() != null){
				//打开二维码扫描界面
				Intent intent=new Intent(getActivity(),MipcaActivityCapture.class);
				// Opens the code scanner with the int extra type 1.
				intent.putExtra("type", 1);
				getActivity().startActivity(intent);
			}
		}
		/*
		 * 跳转到图片预览页面
		 */
		@JavascriptInterface
		public void getPhotoPreview(String jsonpics,int position){
		  // Each element of the JSON array is read as a string, so ["a","b"] with position 1 opens
		  // the preview on "b".
		  if(getActivity() != null){
			  Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
			  intent.putExtra("type", 16);
			  intent.putExtra("position", position);
			  JSONArray _pics = JSON.parseArray(jsonpics);
			  ArrayList<String> pics = new ArrayList<>();
			  for(int i=0; i< _pics.size();i++){
				  pics.add(_pics.getString(i));
			  }
			  intent.putStringArrayListExtra("picIDS",pics);
			  getActivity().startActivity(intent);
		  }
		}


		@JavascriptInterface
		public void toChat(int uid){
			if (getActivity() != null) {
				// An already open chat screen is finished first, so only the newest one stays in
				// the back stack; sayHello is sent before the chat opens.
				if(ChatActivity.activityInstance != null)
				{
					ChatActivity.activityInstance.finish();
				}
				SayHelloManager.instance.sayHello(uid);
				//chatType 0 为单聊
				Intent intent=new Intent(getActivity(),ChatActivity.class);
				intent.putExtra("chatUid", uid);
				intent.putExtra("chatType", 0);
				getActivity().startActivity(intent);
			}
		}
		
		/*
		 * 判断此人是否已经被关注
		 */
		@JavascriptInterface
		public boolean isFollowed(int uid){
			// Answers synchronously from FollowerManager's current state.
			return FollowerManager.instance.isFollow(uid);
		}
		
		
		/**
		 * 关注或取消关注
		 */
		@JavascriptInterface
		public void followOrNot(final int uid) {
			// Follows or unfollows depending on the current state, with FOLLOW showing a progress
			// dialog and FOLLOWSUCC or FOLLOWFAIL resolving it; the page's doFollowCallback gets
			// the resulting state, e.g. a failed unfollow reports true (still followed).
			if(getActivity()!=null){
				if (!FollowerManager.instance.isFollow(uid)) {
					Message msg = Message.obtain();
					msg.what = FOLLOW;
					msg.obj = "关注中....";
					mHandler.sendMessage(msg);
					FollowerManager.instance.follow(uid, new FollowerManager.FollowCallBack() {
						@Override
						public void  followSuccess() {
							Message msg = Message.obtain();
							msg.what = FOLLOWSUCC;
							msg.obj = "关注成功";
							mHandler.sendMessage(msg);
							loadUrl("javascript:doFollowCallback("+uid+",true)");
						}
						@Override
						public void followFailed() {
							Message msg = Message.obtain();
							msg.what = FOLLOWFAIL;
							msg.obj = "关注失败";
							mHandler.sendMessage(msg);
							loadUrl("javascript:doFollowCallback("+uid+",false)");
						}
					});
				} else {
					Message msg = Message.obtain();
					msg.what = FOLLOW;
					msg.obj = "取消关注中....";
					mHandler.sendMessage(msg);
					FollowerManager.instance.unfollow(uid, new FollowerManager.UnfollowCallBack() {

						@Override
						public void unfollowSuccess() {
							Message msg = Message.obtain();
							msg.what = FOLLOWSUCC;
							msg.obj = "取消关注成功";
							mHandler.sendMessage(msg);
							loadUrl("javascript:doFollowCallback("+uid+",false)");
						}

						@Override
						public void unfollowFailed() {
							Message msg = Message.obtain();
							msg.what = FOLLOWFAIL;
							msg.obj = "取消关注失败";
							mHandler.sendMessage(msg);
							loadUrl("javascript:doFollowCallback("+uid+",true)");
						}
					});
				}
			}
		}

		@JavascriptInterface
		public void openWriteNewContribute() {
			// Opens ApplyDeclarationActivity with isContribute set to true.
			Intent intent = new Intent(getActivity(), ApplyDeclarationActivity.class);
			intent.putExtra("isContribute", true);
			getActivity().startActivity(intent);

		}
		//按类名打开页面，json中的键值作为参数传入
		@JavascriptInterface
		public void startActivity(String activityName,String jsonObject) {
			// Nothing happens when the class is missing, there is no Activity, or the current page
			// is not under the h5_server_url prefix. Numbers all become long extras, so
			// {"count":3} must be read with getLongExtra; nested objects and arrays arrive as JSON
			// text and null values are skipped.
			Class workerClass = null;
			try {
				workerClass = Class.forName(activityName);
			} catch (ClassNotFoundException unused) {
			}
			if (workerClass==null||getActivity() == null||workerClass == null
					||mPageUrl == null||!mPageUrl.startsWith(mContext.getString(R.string.h5_server_url))){
				return;
			}
			Intent intent = new Intent(getActivity(), workerClass);
			JSONObject jso=JSON.parseObject(jsonObject);
			String[] keys = jso.keySet().toArray(new String[jso.keySet().size()]);
			for(String key:keys){
				Object value = jso.get(key);
				if(value instanceof String){
					intent.putExtra(key, (String) value);
				}else if(value instanceof Boolean){
					intent.putExtra(key, ((Boolean) value).booleanValue());
				}else if(value instanceof Number){
					intent.putExtra(key, ((Number) value).longValue());
				}else if(value != null){
					intent.putExtra(key, jso.getString(key));
				}
			}
			getActivity().startActivity(intent);
		}

		//h5跳h5
		@JavascriptInterface
		public void startHTMLView(String url){
			// Opens another SquareHtmlActivity for the url, leaving this page in the back stack.
			if(getActivity() != null){
				Intent intent = new Intent(getActivity(), SquareHtmlActivity.class);
				intent.putExtra("url",url);
				getActivity().startActivity(intent);
			}
		}
		
		@JavascriptInterface
		public void forceUpdate(){
			// Hands the forced update flow to the update library; nothing happens without an
			// Activity.
			if(getActivity()!=null){
				UmengUpdateAgent.forceUpdate(getActivity());
			}
		}
		//比如发完动态刷新
		@JavascriptInterface
		public void reload() {
			// Posted to the view's thread because bridge calls run elsewhere;
			// ExtendsWebView.this.reload is WebView's reload, not this bridge method.
			ExtendsWebView.this.post(new Runnable() {
				@Override
				public void run() {
					ExtendsWebView.this.reload();
				}
			});
		}

		/*
		*发起支付
		 */
		@JavascriptInterface
		public void sendPayInfo(String payInfo) {
			// Refused while any dialog is showing, including a follow dialog. On success the
			// returned diamond and cash overwrite the cached balance before PAYSUCC loads the
			// page's url; on failure the server message is shown.
			if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
				return;
			}
			JSONObject jObject = JSON.parseObject(payInfo);
			String productId = jObject.getString("productId");
			String addressId = jObject.getString("addressId");
			String mark = jObject.getString("mark");
			final String url = jObject.getString("url");

			mHandler.sendEmptyMessage(ExtendsWebView.PAYING);
			ProtocolPay.Send(null, productId, addressId, mark, new PhpHttpBuild.PHPCallBack() {

				@Override
				public <T> void onSuccess(T classvalue) {
					UserInfo temp = (UserInfo) classvalue;
					UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
					myUserInfo.diamond = temp.diamond;
					myUserInfo.cash = temp.cash;
					UserInfoManager.instance.AddUserInfo(myUserInfo,true);
					Message _msg = Message.obtain();
					_msg.what = ExtendsWebView.PAYSUCC;
					_msg.obj = url;
					mHandler.sendMessage(_msg);
				}

				@Override
				public void onFailure(int errocode, String msg) {
					Message _msg = Message.obtain();
					_msg.what = ExtendsWebView.PAYFAIL;
					_msg.obj = msg;
					mHandler.sendMessage(_msg);
				}
			});
		}

/*
*下载某个app的方法
 */
		@JavascriptInterface
		public void downloadApk(final String downloadUrl) {
			// A URL already in mDownLoadMap is not started twice; without an SD card path nothing
			// starts and only a log line is written.
			if(mDownLoadMap.containsKey(downloadUrl)){ // 正在下载中的
				return;
			}
			if(DownLoaderManager.getSdCardPath()!=null)
			{
			DownLoaderManager mDownLoaderTask=new DownLoaderManager(mContext, new DownLoaderListener() {
				@Override
				public void onProgress(int progress, String contentLength,
                                       String downLoadFilePath) {
					Message msg=mHandler.obtainMessage();
					msg.arg1=progress;
					msg.obj=downLoadFilePath;
					msg.what=UPDATE_PROGRESS;
					mHandler.sendMessage(msg);
				}

				@Override
				public void downloadFail(String err) {
					mDownLoadMap.remove(downloadUrl);
				}
			});
			// Files go to a fixed folder under the SD card; isDownloadApk and installApk look in
			// the same folder.
			String filePath =  DownLoaderManager.getSdCardPath()+ "/.youwo/apks";
			mDownLoaderTask.execute(new String[]{downloadUrl, filePath});
			mDownLoadMap.put(downloadUrl, mDownLoaderTask);
			}else{
				Log.d(TAG, "no sd card!");
			}

		}
/*
 *是否已经下载好的判断方法
 */
		@JavascriptInterface
		public boolean isDownloadApk(String downloadUrl) {
			// Reports false when there is no SD card.
			boolean isExsit=false;
			if(DownLoaderManager.getSdCardPath()!=null)
			{
			String filePath =  DownLoaderManager.getSdCardPath()+ "/.youwo/apks";
			isExsit= DownLoaderManager.isDownload(downloadUrl, filePath);
			}
			return isExsit;
		}
		
		@JavascriptInterface
		public boolean isApkInstalled(String packageName) {
			// Answers from the installed packages through DownLoaderManager.
			return DownLoaderManager.isApkInstalled(mContext, packageName);
		}
		
		@JavascriptInterface
		public void startApp(String packageName,String activityName) {
			// Launches the named activity of another installed package.
			DownLoaderManager.startApp(mContext, packageName,activityName);
		}
		
		@JavascriptInterface
		public void installApk(String downloadUrl) {
			// Installs only when a downloaded file path was found and is not empty.
			String filePath =  DownLoaderManager.getSdCardPath()+ "/.youwo/apks";
			String apkPath = DownLoaderManager.getDownloadFile(downloadUrl, filePath);
			if(apkPath!=null&&!apkPath.equals("")){
				DownLoaderManager.installApk(mContext, apkPath);
			}
		}

		@JavascriptInterface
		public void copyWords(String contant){
			// The text is trimmed first, so "  abc \n" is copied as "abc"; nothing happens without
			// an Activity.
			if(getActivity()!=null){
			ClipboardManager cmb = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setPrimaryClip(ClipData.newPlainText(null, contant.trim()));
			}
		}
		@JavascriptInterface
		public void enterChatroom(String groupId, String groupName) {
			// An empty id is ignored; otherwise the id is forwarded to the host via
			// GAIN_GROUP_ID_SUC, and groupName is not passed on.
			if (!TextUtils.isEmpty(groupId)) {
				Message msg = Message.obtain();
				msg.what = GAIN_GROUP_ID_SUC;
				msg.obj = groupId;
				mHandler.sendMessage(msg);
			}
		}

		@JavascriptInterface
		public String getMyChats() {
			// Only public groups are listed, in List.toString form such as "[123, 456]", not a
			// JSON array of quoted strings.
			List<String> temps=new ArrayList<>();
			List<EMGroup> groups=EMGroupManager.getInstance().getAllGroups();
			for(EMGroup emGroup:groups){
				if(emGroup.isPublic()){
					temps.add(emGroup.getGroupId());
				}
			}
			return temps.toString();
		}

		
		@JavascriptInterface
		public void share(String url,String title,String picUrl,String content,String id,int shareIndex){
			// The Bundle goes straight to outHandler, bypassing mHandler, with shareIndex stored
			// under "type".
			Bundle bundle=new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", title);
			bundle.putString("picUrl",picUrl);
			bundle.putString("content", content);
			bundle.putString("id", id);
			bundle.putInt("type", shareIndex);
			Message msg=Message.obtain();
			msg.what=SHARE;
			msg.obj=bundle;
			outHandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void openShare(String json){
			   // Expects
			   // {"type","title","ID","inner":{"url","icon","desc"},"outer":{"url","icon","desc"}};
			   // the Bundle key "outerIConUrl" is spelled exactly this way and the host must read
			   // it the same way.
			   JSONObject jsonObject=JSONObject.parseObject(json);
			   int dataType=jsonObject.getIntValue("type");
			   JSONObject jsonObjectInner=jsonObject.getJSONObject("inner");
			   String url=jsonObjectInner.getString("url");
			   String picUrl=jsonObjectInner.getString("icon");
			   String content=jsonObjectInner.getString("desc");
			   JSONObject jsonObjectOuter=jsonObject.getJSONObject("outer");
			   String outUrl=jsonObjectOuter.getString("url");
			   String outPicUrl=jsonObjectOuter.getString("icon");
			   String outContent=jsonObjectOuter.getString("desc");
				String title=jsonObject.getString("title");
			   String id =jsonObject.getString("ID");
			   Bundle bundle=new Bundle();
			   bundle.putInt("type", dataType);
			   bundle.putString("innerUrl", url);
			   bundle.putString("innerIconUrl",picUrl);
			   bundle.putString("innerDesc", content);
			   bundle.putString("outerUrl",outUrl);
			   bundle.putString("outerIConUrl", outPicUrl);
			   bundle.putString("outerDesc", outContent);
			   bundle.putString("title", title);
			   bundle.putString("id", id);
			   Message msg=Message.obtain();
			   msg.what=SHARE;
			   msg.obj=bundle;
			   outHandler.sendMessage(msg);
		}
		@JavascriptInterface
		public void showFilterButton() {
			// SHOW_FILTER and SHOW_SHARE have no case in mHandler, so both reach the host only
			// through outHandler.
			mHandler.sendEmptyMessage(SHOW_FILTER);
		}

		@JavascriptInterface
		public void showShareButton() {
			mHandler.sendEmptyMessage(SHOW_SHARE);
		}

		/**
		 * 根据h5传来的类型打开充值、提现或商城页面
		 */
		@JavascriptInterface
		public void sendMsgToApp(String what) {
			// "1" opens recharge with moneyType 1 and "3" with moneyType 2, "2" opens withdrawal,
			// and "4" opens the mall url as a single page; "1" and "2" also log an analytics
			// event, and any other value does nothing.
			Activity activity=getActivity();
			if (TextUtils.isEmpty(what)) {
				return;
			} else if (what.equals("1")) {// 充值
				MobclickAgent.onEvent(MyApplication.instance, "9124");
				Intent intent=new Intent(activity,ChargeAcitivty.class);
				intent.putExtra("moneyType", 1);
				activity.startActivity(intent);
			} else if (what.equals("2")) {// 提现
				MobclickAgent.onEvent(MyApplication.instance, "9125");
				Intent intent=new Intent(activity,WithdrawalAcitivty.class);
				activity.startActivity(intent);
			} else if (what.equals("3")) {//充值紫钻
				Intent intent=new Intent(activity,ChargeAcitivty.class);
				intent.putExtra("moneyType", 2);
				activity.startActivity(intent);
			} else if (what.equals("4")) {//商城
				String mUrl=PhpParamsManager.instance.getMallUrl();
				Intent intent=new Intent(activity,SquareHtmlActivity.class);
				intent.putExtra("url", mUrl);
				intent.putExtra("onlyOne", true);
				activity.startActivity(intent);
			} 
		}

		@JavascriptInterface
		public void onBackPressed() {
			// Goes back through the WebView's own history first and falls back to the Activity's
			// back handling only when none is left.
			final Activity activity = getActivity();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (canGoBack()) {
						goBack();
					} else {
						activity.onBackPressed();
					}
				}
			});
		}

		@JavascriptInterface
		public String getLatestBalance() {
			// Returns "diamond,cash" from the cached user, e.g. diamond 12 and cash 300 give
			// "12,300".
			int cash = UserInfoManager.instance.getMyUserInfo().cash;
			int diamond = UserInfoManager.instance.getMyUserInfo().diamond;
			return diamond + "," + cash;
		}

		@JavascriptInterface
		public void acceptedCallback(String success) {
			// Refreshes the cached user and sets the json as RESULT_OK without finishing, so the
			// caller receives it whenever this activity closes.
			UserInfoManager.instance.refreshMyUserInfo();
			if (getActivity() != null) {
				Intent intent = new Intent();
				intent.putExtra("json", success);
				getActivity().setResult(Activity.RESULT_OK,intent);
			}
		}

		@JavascriptInterface
		public void sendGift(String giftJson) {
			// Ignored within 1000 ms of the last call. moneyType 1 goes through the password
			// screen with request 28; otherwise the total money*num is checked against diamonds,
			// e.g. 10*3 = 30 against a balance of 25 shows the warning.
			if (ClickUtil.isFastDoubleClick(1000)) {
				return;
			}
			SendGiftList giftList = JSON.parseObject(giftJson, SendGiftList.class);
			JSONObject jsonObject = JSON.parseObject(giftJson);
			int moneyType = jsonObject.getIntValue("moneyType");
			int money = jsonObject.getIntValue("money");
			int num = jsonObject.getIntValue("num");
			Activity activity = getActivity();
			if(giftList.moneyType == 1){
				Intent intent = new Intent(mContext,InputPayPasswordActivity.class);
				intent.putExtra("keyword", "做到礼物");
				intent.putExtra("moneyType", jsonObject.getIntValue("moneyType"));
				intent.putExtra("money", jsonObject.getIntValue("money"));
				intent.putExtra("num", jsonObject.getIntValue("num"));
				intent.putExtra("json", giftJson);
				activity.startActivityForResult(intent, 28);
			}else{
				int diamondsAccount = money*num;
				if(diamondsAccount > UserInfoManager.instance.getMyUserInfo().diamond){
					mWaringDialog = new SendHelpWarningDialog(mContext,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
										case R.id.tv_send_help_warning_cancel:
										{
											if(mWaringDialog!=null){
												if(mWaringDialog.isShowing()){
													mWaringDialog.dismiss();
													mWaringDialog = null;
												}
											}
										}
										break;

										case R.id.tv_recharge:
											recharge((Activity) mContext, moneyType);
										if(mWaringDialog!=null){
											if(mWaringDialog.isShowing()){
												mWaringDialog.dismiss();
												mWaringDialog = null;
											}
										}
										break;
									}
								}
							}, 0xff04, mContext.getString(R.string.gift_diamond_not_enough));
					mWaringDialog.show();
				}else{
					// With enough diamonds the gift json goes straight back to the caller without
					// a password step.
					Intent intent = new Intent();
					intent.putExtra("json", giftJson);
					activity.setResult(Activity.RESULT_OK, intent);
					activity.finish();
				}
			}
		}

		/**
		 * 打开地址选择页面
		 */
		@JavascriptInterface
		public void openAddrPanel() {
			// The chosen address comes back in onActivityResult case 101 and is passed to the
			// page's getAddrInfoCallback.
			final Activity activity = getActivity();
			Intent intent = new Intent(activity, AddressListActivity.class);
			intent.putExtra("isSelectAddress", true);
			activity.startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
		}

		@JavascriptInterface
		public void openExchangePayPanel(String json) {
			// The password screen is charged with the product's "cash" field as money;
			// onActivityResult case 102 then performs the exchange.
			final Activity activity = getActivity();
			JSONObject jsonObjectPay = JSON.parseObject(json);
			Intent intent = new Intent(activity, InputPayPasswordActivity.class);
			intent.putExtra("json", json);
			intent.putExtra("keyword", "做到商城");
			intent.putExtra("moneyType", 1);
			intent.putExtra("money", jsonObjectPay.getIntValue("cash"));
			activity.startActivityForResult(intent, REQUEST_INPUT_PAY_PASSWORD_EXCHANGE);
		}

		//获取礼物订单信息
		@JavascriptInterface
		public void giftReceived(String giftReceivedData){
			// exchangeId is sent as a string by concatenation while the uids keep their bean
			// types; the result of request 29 is returned to the page's giftReceivedCallBack.
			if(ClickUtil.isFastDoubleClick(1000))
				return;
			Intent intent = new Intent(getActivity(), GiftReceivedActivity.class);
			AcceptRecord acceptRecord = JSON.parseObject(giftReceivedData, AcceptRecord.class);
			intent.putExtra("exchangeId", "" + acceptRecord.exchangeId);
			intent.putExtra("sendUid", acceptRecord.sendUid);
			intent.putExtra("giftJson",giftReceivedData);
			intent.putExtra("acceptUid",acceptRecord.acceptUid);
			getActivity().startActivityForResult(intent, 29);
		}

		//隐藏空引导页面
		@JavascriptInterface
		public void dismissGuideView(){
			// GUIDE_OVER has no case in mHandler and is forwarded to outHandler.
			mHandler.sendEmptyMessage(GUIDE_OVER);
		}
		//打开举报页面
		@JavascriptInterface
		public void openReport(String uid,String orderId,String type,String content,String imageType){
			// uid, orderId and type are passed as string extras.
			Intent intent=new Intent(getActivity(), ReportPersonActivity.class);
			intent.putExtra("uid",uid);
			intent.putExtra("orderId",orderId);
			intent.putExtra("type",type);
			getActivity().startActivity(intent);
		}
		
		 //设置标题栏按钮
        @JavascriptInterface
        public void setHeadButton(String jsonStr){
            // A null or empty string still sends an empty list, so the host always receives
            // RECEIVE_HEAD_DATA, forwarded through outHandler; each array element's six string
            // fields are copied into an H5HeadData.
            List<H5HeadData> h5HeadDatas=new ArrayList<H5HeadData>();
       	 if (TextUtils.isEmpty(jsonStr)) {

       	 }else {
       		JSONArray jsonArray = JSON.parseArray(jsonStr);
       		for (int i = 0; i < jsonArray.size(); i++) {
       			H5HeadData headData=new H5HeadData();
       			JSONObject jsonObject  = (JSONObject) jsonArray.get(i);
       			String icon = jsonObject.getString("icon");
       			String text = jsonObject.getString("text");
       			String textColor =jsonObject.getString("textColor");
       			String url = jsonObject.getString("url");
       			String jsAction = jsonObject.getString("jsAction");
       			String clientAction=jsonObject.getString("clientAction");
       			headData.icon=icon;
       			headData.text=text;
       			headData.textColor=textColor;
       			headData.url=url;
       			headData.jsAction=jsAction;
       			headData.clientAction=clientAction;
       			h5HeadDatas.add(headData);
       		}
       	}
       	 Message msg=mHandler.obtainMessage();
       	 msg.what=RECEIVE_HEAD_DATA;
       	 msg.obj=h5HeadDatas;
       	 mHandler.sendMessage(msg);
       	 return;
        }
	}

	/**
	 * Carries asynchronous answers from sendUID lookups to mHandler as GETUSERINFO; failed lookups
	 * send nothing to the page.
	 */
	private UserInfoManager.GetUserInfoExCallBack mGetUserInfoExCallBack = new UserInfoManager.GetUserInfoExCallBack() {
		@Override
		public void onGetUserInfo(UserInfo mUserinfo) {
			Message msg=Message.obtain();
			msg.obj=mUserinfo;
			msg.what=GETUSERINFO;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onGetUserInfoError() {

		}
	};

	/**
	 * http and https stay inside the WebView; any other scheme, such as tel: or mailto:, is handed
	 * to an ACTION_VIEW activity, and returning true stops the WebView from trying to load it even
	 * when no app can open it.
	 */
	public class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return super.shouldOverrideUrlLoading(view, url);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "no app to open link");
				}
				return true;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Restores automatic image loading, which the constructor switches off below API 19.
			super.onPageFinished(view, url);
            if (!getSettings().getLoadsImagesAutomatically()) {
            	getSettings().setLoadsImagesAutomatically(true);
            }
		}

	}

	/**
	 * A View does not receive activity results, so the host activity must call this. Results
	 * without data are ignored except request 241 with RESULT_OK; 241 and 242 start cropping and
	 * 243 delivers the cropped image to the pending file input.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((data != null) || ((requestCode == 241) && (resultCode == -1))) {
			switch (requestCode)
			{
				case 241:
				{
					PictureUtil.crop(mContext);
				}
				break;
				case 242:
				{
					Uri uri = data.getData();
					PictureUtil.crop(mContext, uri);
				}
				break;
				case 243:
				{
					mFilePathCallback.onReceiveValue(PictureUtil.getCropBitmapUri(data.getExtras()));
					mFilePathCallback = null;
				}
				break;
			//红包输入支付密码后返回
			case 27:
			{
				// Passes the payment key and json from the password screen back to this activity's
				// caller and closes it.
				Intent intent = new Intent();
				intent.putExtra("payKey", data.getStringExtra("payKey"));//密码key
				intent.putExtra("json", data.getStringExtra("json"));
				Activity activity = getActivity();
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
			case 28:
			{	Activity activity = getActivity();
				Intent intent = new Intent();
				intent.putExtra("payKey", data.getStringExtra("payKey"));
				intent.putExtra("json", data.getStringExtra("json"));
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
			break;
			//收礼页面返回结果
			case 29:
			{
				// The json is inserted into the javascript: URL as it is, so the page receives it
				// as an object literal.
				String json = data.getStringExtra("json");
				loadUrl("javascript:giftReceivedCallBack(" + json + ")");
			}
			break;
			//返回选择的地址信息
			case 101:
			{
				// Same pattern as case 29, using the "addressJson" extra and the page's
				// getAddrInfoCallback.
				String json = data.getStringExtra("addressJson");
				loadUrl("javascript:getAddrInfoCallback(" + json + ")");
			}
			break;
			//商城兑换输入支付密码后返回
			case 102:
			{
				// Totals scale with quantity, e.g. cash 200 and num 3 give cashNum 600; the
				// request carries the MD5 of the payment key, and on success the totals are
				// subtracted from the cached balance, saved, shown as a toast and returned to the
				// page.
				final String json = data.getStringExtra("json");
				String payKey = data.getStringExtra("payKey");
				JSONObject jsonObject = JSON.parseObject(json);
				long productId = jsonObject.getLongValue("productId");
				int num = jsonObject.getIntValue("num");
				int addressId = jsonObject.getIntValue("addressId");
				final int diamondNum = jsonObject.getIntValue("diamond")*num;
				final int cashNum = jsonObject.getIntValue("cash")*num;
				ProtocolPay.Send(MD5.getMessageDigest(payKey.getBytes()), productId, num, addressId, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue)
					{
						BasePhpBean basePhpBean = (BasePhpBean) classvalue;
						UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
						userInfo.diamond -= diamondNum;
						userInfo.cash -= cashNum;
						UserInfoManager.instance.AddUserInfo(userInfo,true);
						com.zennetra.youwo.utils.T.showShort(getContext(), basePhpBean.msg);
						loadUrl("javascript:getExchangePayInfoCallback(" + JSON.toJSONString(basePhpBean) + ")");
					}

					@Override
					public void onFailure(int errocode, String msg)
					{
						com.zennetra.youwo.utils.T.showShort(getContext(), msg);
					}
				});
			}
			break;

			case 104:	//转账输入支付密码后返回
			{
				// Relays json and payKey back to the caller from openTransferPannel and closes
				// this activity.
				String json = data.getStringExtra("json");
				String payKey = data.getStringExtra("payKey");
				Intent intent = new Intent(mContext, InputPayPasswordActivity.class);
				intent.putExtra("json", json);
				intent.putExtra("payKey", payKey);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
			break;
			default:
				break;
		}
		}
	}

	/**
	 * Hosts call this from their own onDestroy; the bookkeeping runs in destroy.
	 */
	public void onDestroy() {
		destroy();
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Pauses JavaScript timers, which the platform applies to every WebView in the process, then
	 * calls onPause by reflection; if the lookup or call fails, only the timers are paused.
	 */
	private void lowPower() {
		pauseTimers();
		try {
			Method m = WebView.class.getMethod("onPause");
			m.invoke(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of lowPower, with any reflection failure likewise ignored.
	 */
	private void normalPower() {
		resumeTimers();
		try {
			Method m = WebView.class.getMethod("onResume");
			m.invoke(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Below API 17 this and pauseTimers do nothing, so there lowPower and normalPower depend only
	 * on the reflective onPause and onResume.
	 */
	@Override
	public void resumeTimers() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			super.resumeTimers();
		}
	}

	@Override
	public void pauseTimers() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			super.pauseTimers();
		}
	}

	@Override
	public void destroy() {
		// super.destroy and removeAllViews run on every call; only the unregistering and counting
		// below are guarded by isDestory.
		super.destroy();
		removeAllViews();
		if(!isDestory){
			UserInfoManager.instance.removeChangeCallBack(this);
			mContext.unregisterReceiver(receiver);
			webViewCount--;
			// A view destroyed while gone is removed from the gone count too, keeping
			// goneWebViewCount at or below webViewCount.
			if(is_gone){
				goneWebViewCount--;
			}
			isDestory=true;
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.GONE) {
			is_gone = true;
			goneWebViewCount++;
			if (goneWebViewCount >= webViewCount) {
				lowPower();
			}
		} else if (visibility == View.VISIBLE) {
			is_gone = false;
			goneWebViewCount--;
			if (goneWebViewCount < 0) {
				goneWebViewCount = 0;
			}
			if (is_show) {
				normalPower();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only a view whose window was GONE when it left the window destroys itself here; any
		// exception from destroy is swallowed.
		super.onDetachedFromWindow();
		if (is_gone) {
			try {
				destroy();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Screen off pauses unconditionally; screen on resumes only when show is in effect.
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				lowPower();
			}
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				if (is_show) {
					normalPower();
				}
			}

		}
	}
	
	/**
	 * 打开H5页面
	 */
	public void startHTMLView(String url) {
		// Same behaviour as the bridge's startHTMLView, for native callers.
		if(getActivity() != null){
			Intent intent = new Intent(getActivity(), SquareHtmlActivity.class);
			intent.putExtra("url",url);
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 充值跳转
	 */
	private void recharge(Activity act, int moneyType) {
		// Opens the recharge screen for the given moneyType from the warning dialogs of payPannel
		// and sendGift.
		Intent intent = new Intent();
		intent.putExtra("moneyType", moneyType);
		intent.setClass(act, ChargeAcitivty.class);
		act.startActivity(intent);
	}
}
