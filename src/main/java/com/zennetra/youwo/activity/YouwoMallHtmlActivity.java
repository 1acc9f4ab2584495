/*
 * Shows a web page whose address arrives in the "url" intent extra, with pull-to-refresh and back
 * navigation inside the WebView. Links to any other address are not followed here; they open
 * PersonInfoActivity with that address instead. Page titles are cached by URL, so the header and
 * the close button can be updated when pages are revisited. Activity results and new intents are
 * forwarded to the ExtendsWebView.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennetra.youwo.doer.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.HashMap;
import java.util.Map;

import com.zennetra.youwo.views.ExtendsWebView;

/**
 * 
 *优我商城 h5
 */
@ContentView(R.layout.youwo_activity_my_wallet)
public class YouwoMallHtmlActivity extends TAActivity {

	@ViewInject(R.id.web_wallet)
	private ExtendsWebView mWebView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.mylayout)
	private SwipeRefreshLayout swipeLayout;
	/** 关闭按钮*/
	@ViewInject(R.id.tv_close)
	private TextView tv_close;
	/**
	 * Start address, compared against each navigation in shouldOverrideUrlLoading and each
	 * finished page in onPageFinished.
	 */
	private String mUrl;
	//已加载页面的url与标题
	private Map<String,String> mUrls=new HashMap<>();

	private boolean mIsTransparent = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras including "url", since getExtras is dereferenced
		// directly.
		mUrl = getIntent().getExtras().getString("url");
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads whatever page is currently shown, which is not necessarily mUrl.
				mWebView.loadUrl(mWebView.getUrl());
			}
		});
		showWebView();
		/** 设置刷新时动画的颜色，可以设置4个 */
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mWebView.setSwipeLayout(swipeLayout);
	}

	/** 加载传入的url */
	private void showWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never navigates on its own: only
				// the start address loads here, and all others go to a new PersonInfoActivity.
				if (!url.equals(mUrl)) {
					Intent intent = new Intent(YouwoMallHtmlActivity.this,
							PersonInfoActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					view.loadUrl(url, null);
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// For a URL seen before, the cached title is shown first; once back has been
				// pressed, the close button is hidden on the start page and shown on any other.
				if(mUrls.get(url)!=null){
					tv_title.setText(mUrls.get(url));
					/**回退后,如果当前url为首页的url就隐藏关闭按钮,否则显示*/
					if(isComeBack){
						if(url.equals(mUrl)){
							tv_close.setVisibility(View.INVISIBLE);
						}else{
							tv_close.setVisibility(View.VISIBLE);
						}
					}
				}
				// The live title is then always recorded and shown, overwriting the cached one.
				String title = view.getTitle();
				mUrls.put(url, title);
				tv_title.setText(title);
				
			}
		});

		mWebView.loadUrl(mUrl);

	}
	/**是否已回退过网页*/
	private boolean isComeBack=false;
	/** 网页能回退就回退,否则退出*/
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
			// The flag is set here and never reset, so close-button updates continue for the rest
			// of this activity's life.
			isComeBack=true;

		} else {
			finish();
		}
	}

	/** 返回键 */
	@OnClick(R.id.ll_back)
	public void backClick(View view) {
		onBackPressed();
	}
	/**关闭按钮*/
	@OnClick(R.id.tv_close)
	public void closeClick(View v){
		finish();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWebView.onNewIntent(intent);
	}
}
