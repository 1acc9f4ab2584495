/*
 * Sets up the app process. On create it stores itself as the static instance and, only when
 * AppInfo says the process needs init, clears stale config, builds the shared HTTP client, starts
 * image loading, database, maps, sharing, OSS storage and chat, and then auto-logs in with saved
 * credentials. Other classes reach shared services through instance, doerBucket and okHttpUtils.
 * Commands are registered by name after creation, and logout wipes the saved credentials and the
 * per-user managers.
 */
package com.zennetra.youwo.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.RegisterCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.DBManager;
import com.zennetra.youwo.manager.DataCleanManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.AppInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ChatMap;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.TAApplication;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.log.LoggerConfig;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import git.dzc.okhttputilslib.CacheType;
import git.dzc.okhttputilslib.OKHttpUtils;

public class MyApplication extends TAApplication {
	
	/**
	 * 本地版本的标示，用来处理程序升级时的代码兼容
	 */
	public static String versionTag = "version2.9.7false";
	
	// 全局的context
	public static MyApplication instance;
	public AppInfo appInfo;
	/** OSS服务 */
	public OSSClient doerBucket;
	/** 网络库 */
	public OKHttpUtils okHttpUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LoggerConfig.DEBUG = false;
		appInfo = new AppInfo(this);
		// 判断当前进程，只对主进程进行初始化
		if (appInfo.needInit()) {

			/**
			 * 如果发现存储的版本号标示与本地不一致，先清除配置文件，
			 */
			boolean versionSaved = getCurrentConfig().getBoolean(versionTag, false);
			// With no true flag under versionTag, for example on a first launch, all stored
			// preferences are cleared and databases removed before any manager opens them.
			if (!versionSaved) {
				getCurrentConfig().clear();
				DataCleanManager.cleanDatabases(this);
			}
			
			
			
			// Built before Fresco because the image pipeline reuses this client; it uses a 5000 ms
			// timeout and a 5 MB (5 * 1024 * 1024 bytes) disk cache in the "http" cache directory.
			okHttpUtils = new OKHttpUtils.Builder(instance)
					.cachedDir(TAExternalOverFroyoUtils.getDiskCacheDir(instance, "http"))// 缓存文件存放目录
					.timeOut(5000)// 超时间隔
					.cacheType(CacheType.NETWORK_ELSE_CACHED)// 缓存类型
					.maxCachedSize(5 * 1024 * 1024)// 缓存的最大size
					.build();
			Fresco.initialize(this, OkHttpImagePipelineConfigFactory
					.newBuilder(this, okHttpUtils.getClient())
					.build());
			PictureUtil.initDir();
			UpLoadingUtils.init();
			DBManager.init(instance, 1);
			SDKInitializer.initialize(instance);
			BDUtil.initLocationClient();
			// The same app ID and secret feed both WeChat handlers; the second one targets moments
			// through setToCircle(true).
			String appID =getString(R.string.shareAppID);
			String appSecret = getString(R.string.shareAppSecret);
			//微信好友
			UMWXHandler mWxHandler = new UMWXHandler(this, appID,appSecret);
			mWxHandler.setTitle("微信好友");
			mWxHandler.addToSocialSDK();
		  
			//微信朋友圈
			UMWXHandler mWxCircleHandler = new UMWXHandler(this, appID,appSecret);
			mWxCircleHandler.setToCircle(true);
			mWxCircleHandler.addToSocialSDK();
			// 初始化阿里云bucket
			initOSS();
			// Runs after the config check above because it reads the same versionTag flag.
			IMInit();
			SensitivewordFilter.init(this);
			// 移除新浪、腾讯微博、QQ、QQ空间分享
			UMSocialService mController = UMServiceFactory
					.getUMSocialService("com.umeng.share");
			mController
					.getConfig()
					.removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
							SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			// 添加做到分享图标
			CustomPlatform temp = new CustomPlatform("做到",
					R.drawable.doer_share);
			mController.getConfig().addCustomPlatform(temp);			
             // 初始化播放器
			AudioPlayerManager.initPlayer();
		    //初始化标签数据
		    ChatMap.init();
		}
	}

	/**
	 * 阿里云
	 */
	private void initOSS() {

		// 使用明文AK/SK方式鉴权，鉴权信息保存在移动端（不安全）。
		OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				getString(R.string.pica),
				getString(R.string.picb));
		
		// Sets 15 s connect and socket timeouts, at most 5 concurrent requests and 2 retries, so a
		// failing request is tried up to 3 times.
		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
		// Kept in doerBucket for other classes to upload through, and built with the application
		// context so it holds no activity.
		doerBucket = new OSSClient(getApplicationContext(),
				getString(R.string.oss_endpoint), credentialProvider, conf);
	}
	
	/**
	 * 支持多dex文件
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here, before onCreate, so classes in secondary dex files can load once
		// onCreate and the SDK setups run.
		MultiDex.install(this);
	}

	@Override
	protected void onAfterCreateApplication() {
		registerCommand();
	}
    
	/**
	 * Maps each command key string resource to its class so doCommand can look it up by name, as
	 * IMInit does with LoginCommand.
	 */
	private void registerCommand() {
		registerCommand(R.string.RegisterCommand, RegisterCommand.class);
		registerCommand(R.string.LoginCommand, LoginCommand.class);
		registerCommand(R.string.WXLoginCommand, WXLoginCommand.class);
	}
/********************************　聊天 ******************************/
    private YouWoHXSDKHelper hxSDKHelper;
	/**
	 * 初始化即时通讯
	 * @return
	 */
	private boolean IMInit() {
		// Only called from the main-process branch of onCreate, so hxSDKHelper and the account
		// accessors below depend on that branch having run.
		hxSDKHelper = new YouWoHXSDKHelper();
		boolean versionSaved = getCurrentConfig().getBoolean(versionTag, false);
		if (!versionSaved) {
			// Single-process init is switched off before chat SDK init when the version flag is
			// missing, and switched back on after a successful init.
			EMChat.getInstance().setInitSingleProcess(
					false);
		}
		boolean initSuccess = hxSDKHelper.onInit(this);

		if (initSuccess) {
			EMChat.getInstance().setInitSingleProcess(
					true);
			// Auto-login with the saved credentials; after logout these are empty strings, so the
			// request carries an empty username and password.
			LoginBean loginBean = new LoginBean();
			loginBean.username = getCurrentConfig().getString(
					R.string.USER_NAME, "");
			loginBean.password = getCurrentConfig().getString(
					R.string.PassWord, "");
			TARequest request = new TARequest();
			request.setData(loginBean);
			// Sent with a null listener, so the login result is not handled here.
			doCommand(getString(R.string.LoginCommand), request, null,
					false, false);
		}
		return initSuccess;
	}

	
	
	/**
	 * hxSDKHelper is set only by IMInit, so these four accessors require that onCreate took its
	 * init branch.
	 */
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录
	 * 
	 * @param emCallBack 退出登录后的回调
	 */
	public void logout(final EMCallBack emCallBack) {
		TALogger.e("登出", "！！！！！！！！！！！！登出了！！！！！！！！！！！");
		// Resets the startup flags so the next launch is treated as a first login and not as a
		// resumed start.
		getCurrentConfig().setInt(R.string.FirstLogin, 1);
		getCurrentConfig().setBoolean(R.string.IsAppStart, false);
		// 在登出时清除保存的用户名和密码
		getCurrentConfig().setString(R.string.USER_NAME, "");
		getCurrentConfig().setString(R.string.PassWord, "");
		//清除用户信息
		UserInfoManager.instance.logOut();
		hxSDKHelper.logout(emCallBack);
		YouWoHXSDKHelper.getInstance().onLogout();
		CMDManager.instance.clear();
		FollowerManager.instance.clear();
		JoinApplyInfoManager.instance.clear();
		// Closes an open chat screen so it no longer shows the logged-out user's conversation.
		if (ChatActivity.activityInstance != null) {
			ChatActivity.activityInstance.finish();
		}

	}

	


	/**
	 * 获取当前应用的名称
	 * 
	 * @return
	 */
	public String getAppName() {
		return appInfo.getAppName(this.getPackageName());
	}

	/**
	 * 返回分支标识
	 */
	public String getBranch() {
		// Always returns the fixed branch value "1".
		String branch = "1";
		return branch;
	} 
	

}
