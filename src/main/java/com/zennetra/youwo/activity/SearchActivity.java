/*
 * Runs a search screen where the user types a query, optionally picks one of four category tabs,
 * and submits from the keyboard. With no tab selected, one search-all request fills four per-type
 * buckets capped at three items each. Each bucket is framed with a title, an optional more row and
 * a divider, then merged into the list the adapter shows. With a tab selected, paged requests for
 * that type append rows to the same list, and the list view's load-more drives the next page.
 * Network callbacks pass results to a Handler by message code, and the Handler switches the screen
 * among the tip panel, the result list and the not-found text.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.adapter.SearchResultItemAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSearch;
import com.zennetra.youwo.php.ProtocolSearchAll;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.SearchResult;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.XEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * @desc 搜索页面
 */
@ContentView(R.layout.activity_search)
@SuppressWarnings({"unchecked", "deprecation"})
public class SearchActivity extends TAActivity implements
		UserInfoManager.UpdataUserInfoCallBack {
	// Message codes for mHandler. SEARCH_ALL also serves as the mSearchType value meaning no tab
	// is selected, kept apart from the category codes 0 to 3.
	private static final int SEARCH_SUCCESS = 1;
	private static final int SEARCH_FAILED = 2;
	private static final int DETAIL_SEARCH_SUCCESS = 3;
	private static final int DETAIL_SEARCH_FAILED = 4;
	private static final int SEARCH_ALL = 5;// 搜素全部项目
	private static final int SHOW_INITIAL_STATUS = 6;
	private static final int UPDATE = 7;
	// Search_type codes, stored as strings, that mark rows built locally rather than returned by
	// the server: a section title, a more row and a divider. They lie outside the server's 0 to 3.
	public static final int SEARCH_TITLE = 16;
	public static final int SEARCH_MORE = 17;
	public static final int SEARCH_DIVIDER = 18;
	private InputMethodManager inputMethodManager;
	private SearchActivity mAct;
	@ViewInject(R.id.ll_search_tip)
	private LinearLayout ll_search_tip;
	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	@ViewInject(R.id.tv_not_found)
	private TextView tv_not_found;
	@ViewInject(R.id.et_search)
	private XEditText et_search;
	@ViewInject(R.id.tv_search_users)
	private TextView tv_search_users;

	@ViewInject(R.id.tv_search_group)
	private TextView tv_search_group;

	@ViewInject(R.id.tv_search_order)
	private TextView tv_search_order;

	@ViewInject(R.id.tv_search_can_order)
	private TextView tv_search_can_order;

	private SearchResultItemAdapter mAdapter;
	/** 当前要搜索的类型 */
	private int mSearchType = SEARCH_ALL;
	// Latest text of the search box. Only the text watcher sets it, so it stays null until the
	// user types.
	private String queryContent;
	// Next page to request in typed search. onRefresh resets it to 0, and it advances only after a
	// full page arrives.
	private int mPage;
	private boolean meFriendSearch;// 是否是联系人页面过来(联系人目前只支持联系人搜索)
	// Index order matches mSearchType: 0 users, 1 groups, 2 orders, 3 can-do. initSelectTextView
	// fills it.
	private SelectedTextView[] textViews = new SelectedTextView[4];

	private static class SelectedTextView {
		TextView textView;
		boolean isSelected;
	}

	// Per-type buckets for search-all results. initSearchType adds framing rows to them, so they
	// are cleared before each new request.
	private List<SearchItem> userList = new ArrayList<>();
	private List<SearchItem> groupList = new ArrayList<>();
	private List<SearchItem> orderList = new ArrayList<>();
	private List<SearchItem> iCanList = new ArrayList<>();
	// The list shared with mAdapter. It is changed in place and never replaced, so
	// notifyDataSetChanged sees every change.
	private List<SearchItem> mSearchItemList = new ArrayList<>();
	// Built while the activity is constructed on the main thread. Messages posted from network
	// callbacks are therefore handled there and can update views.
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SUCCESS:
				handleSearchResult((SearchResult) msg.obj);
				initSearchType();
				// Visibility follows the raw result count from the server, not the size of the
				// built list.
				if (((SearchResult) msg.obj).items.length > 0) {
					ll_search_tip.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);
					tv_not_found.setVisibility(View.GONE);
				} else {
					showNoData();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case DETAIL_SEARCH_SUCCESS:
				handleDetailSearchResult((SearchResult) msg.obj);
				if (!mSearchItemList.isEmpty()) {
					ll_search_tip.setVisibility(View.GONE);
					lv_msgs.setVisibility(View.VISIBLE);
					tv_not_found.setVisibility(View.GONE);
				} else {
					showNoData();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case SHOW_INITIAL_STATUS:
				if (meFriendSearch) {
					ll_search_tip.setVisibility(View.GONE);
				} else {
					ll_search_tip.setVisibility(View.VISIBLE);
				}
				lv_msgs.setVisibility(View.GONE);
				tv_not_found.setVisibility(View.GONE);
				break;
			case SEARCH_FAILED:
				showNoData();
				break;
			case DETAIL_SEARCH_FAILED:
				// Resets the footer's loading state. Rows already shown stay visible, and the
				// not-found text appears only if nothing has loaded yet.
				lv_msgs.setLoadMoreSuccess();
				if (mSearchItemList.isEmpty()) {
					showNoData();
				}
				break;
			case UPDATE:
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			return false;
		}
	});

	// Hides the tip panel and the list, then shows the not-found text with the query highlighted
	// in red.
	private void showNoData() {
		tv_not_found.setVisibility(View.VISIBLE);
		ll_search_tip.setVisibility(View.GONE);
		lv_msgs.setVisibility(View.GONE);
		// the query is user input, so escape it before it goes into the HTML
		String shownQuery = queryContent == null ? null
				: TextUtils.htmlEncode(queryContent);
		tv_not_found.setText(Html.fromHtml("根据线索“<font color=\"#ff5353\">"
				+ shownQuery + "</font>”没有任何发现 "));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(getResources().getColor(
				R.color.support_bg_color_value_1));
		mAct = this;
		// Opens the login screen when no user is logged in, but the setup below still runs for
		// this activity.
		if (!UserInfoManager.ifLogin()) {
			this.startActivity(new Intent(this, LoginActivity.class));
		}
		meFriendSearch = getIntent().getBooleanExtra("meFriendSearch", false);
		// From the contacts page only user search is offered, so the tip panel is hidden and
		// mSearchType is fixed at 0. This makes the keyboard search go through paged user search.
		if (meFriendSearch) {
			ll_search_tip.setVisibility(View.GONE);
			et_search.setHint(this.getString(R.string.search_user_hint));
			mSearchType = 0;
		} else {
			ll_search_tip.setVisibility(View.VISIBLE);
		}
		// Paired with the removal in onDestroy.
		UserInfoManager.instance.addUpdateCallBack(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initSelectTextView();
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each edit reshows the cancel icon on the right. Clearing the box through that
				// icon is handled by the right-drawable listener below.
				et_search.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.search, 0, R.drawable.search_cancel, 0);
				queryContent = s.toString();
				// Whitespace-only text, for example three spaces, trims to empty and returns the
				// screen to its initial state without sending a request.
				if (queryContent.trim().equals("")) {
					mHandler.sendEmptyMessage(SHOW_INITIAL_STATUS);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the keyboard's search action starts a request. With no tab selected it runs
				// search-all; otherwise it restarts paged search from page 0. Returning false lets
				// the default editor handling continue.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mSearchType == SEARCH_ALL) {
						search(queryContent);
					} else {
						onRefresh();
					}
				}
				return false;
			}
		});

		et_search.setDrawableRightListener(new XEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				// setText also fires the text watcher, which already posts the initial-status
				// message for empty text.
				et_search.setText("");
				mHandler.sendEmptyMessage(SHOW_INITIAL_STATUS);
			}
		});

		SimpleHeader header = new SimpleHeader(this);
		lv_msgs.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xffff5353);
		lv_msgs.setFootable(footer);
		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// Load-more requests the page held in mPage, which search(String, int) advanced after the
		// last full page.
		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				onMore();
			}
		});
		mAdapter = new SearchResultItemAdapter(this, mSearchItemList);
		lv_msgs.setAdapter(mAdapter);
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				SearchItem item = (SearchItem) mAdapter.getItem(position);
				Intent intent = new Intent();
				// Dispatches on the row's search_type: 0 to 3 open the matching detail screen with
				// the parsed id. Title and divider rows match no branch and do nothing.
				if (item.search_type.equals("0")) {
					// 用户
					intent.setClass(mAct, PersonInfoActivity.class);
					intent.putExtra("showUID",
							Tools.safeParseInt(item.user_id));
					SearchActivity.this.startActivity(intent);
				} else if (item.search_type.equals("1")) {
					// 群组
					intent.setClass(mAct, GroupInfoActivity.class);
					intent.putExtra("groupId", item.group_id);
					SearchActivity.this.startActivity(intent);
				} else if (item.search_type.equals("2")) {
					// 我要
					intent.setClass(mAct, OrderDetialActivity.class);
					intent.putExtra("orderId",
							Tools.safeParseLong(item.order_id));
					SearchActivity.this.startActivity(intent);
				} else if (item.search_type.equals("3")) {
					// 我能
					intent.setClass(mAct, ICanOrderDetialActivity.class);
					intent.putExtra("orderId",
							Tools.safeParseLong(item.can_id));
					SearchActivity.this.startActivity(intent);
				} else if (item.search_type.equals(SEARCH_MORE + "")) {
					// 更多
					switch (item.user_name) {
					case "做到用户":
						intent.setClass(mAct, DetailSearchActivity.class);
						intent.putExtra("search_type", 0);
						intent.putExtra("query_content", queryContent);
						break;
					case "做到群组":
						intent.setClass(mAct, DetailSearchActivity.class);
						intent.putExtra("search_type", 1);
						intent.putExtra("query_content", queryContent);
						break;
					case "我要":
						intent.setClass(mAct, DetailSearchActivity.class);
						intent.putExtra("search_type", 2);
						intent.putExtra("query_content", queryContent);
						break;
					case "我能":
						intent.setClass(mAct, DetailSearchActivity.class);
						intent.putExtra("search_type", 3);
						intent.putExtra("query_content", queryContent);
						break;
					default:
						break;
					}
					SearchActivity.this.startActivity(intent);
				}
			}
		});
	}

	// Wraps the four tab views, all unselected, in the index order used by mSearchType.
	private void initSelectTextView() {
		SelectedTextView users = new SelectedTextView();
		users.textView = tv_search_users;
		users.isSelected = false;
		textViews[0] = users;
		SelectedTextView group = new SelectedTextView();
		group.textView = tv_search_group;
		group.isSelected = false;
		textViews[1] = group;
		SelectedTextView order = new SelectedTextView();
		order.textView = tv_search_order;
		order.isSelected = false;
		textViews[2] = order;
		SelectedTextView can_order = new SelectedTextView();
		can_order.textView = tv_search_can_order;
		can_order.isSelected = false;
		textViews[3] = can_order;
	}

	// Fills the four per-type lists from one search-all result. Each list takes items until it
	// holds three; further items of that type are skipped, while other types keep filling.
	private void handleSearchResult(SearchResult searchResult) {
		// The continue skips the later type checks, which is harmless because each item has a
		// single type. Example: five user items in one result leave userList holding the first
		// three.
		for (SearchItem item : searchResult.items) {
			if (item.search_type.equals("0")) {
				if (userList.size() > 2) {
					continue;
				}
				userList.add(item);
			}
			if (item.search_type.equals("1")) {
				if (groupList.size() > 2) {
					continue;
				}
				groupList.add(item);
			}
			if (item.search_type.equals("2")) {
				if (orderList.size() > 2) {
					continue;
				}
				orderList.add(item);
			}
			if (item.search_type.equals("3")) {
				if (iCanList.size() > 2) {
					continue;
				}
				iCanList.add(item);
			}
		}
	}

	// Turns each non-empty bucket into a section and appends it in the fixed order users, groups,
	// orders, can-do. A bucket at the cap of three gets a more row at the end, then a title at the
	// front, then a divider at the end. Example: three users become title, three users, more,
	// divider, six rows in all; two groups become title, two groups, divider, four rows. It
	// changes the buckets themselves, so it must run once per result.
	private void initSearchType() {
		if (userList.size() > 0) {
			if (userList.size() == 3) {
				addSearchMore(userList, this.getString(R.string.search_user));
			}
			addHeaderTitle(userList, this.getString(R.string.search_user));
			addDivider(userList);
			mSearchItemList.addAll(userList);
		}
		if (groupList.size() > 0) {
			if (groupList.size() == 3) {
				addSearchMore(groupList, this.getString(R.string.search_group));
			}
			addHeaderTitle(groupList, this.getString(R.string.search_group));
			addDivider(groupList);
			mSearchItemList.addAll(groupList);
		}
		if (orderList.size() > 0) {
			if (orderList.size() == 3) {
				addSearchMore(orderList,
						this.getString(R.string.search_send_help_order));
			}
			addHeaderTitle(orderList,
					this.getString(R.string.search_send_help_order));
			addDivider(orderList);
			mSearchItemList.addAll(orderList);
		}
		if (iCanList.size() > 0) {
			if (iCanList.size() == 3) {
				addSearchMore(iCanList,
						this.getString(R.string.search_i_can_order));
			}
			addHeaderTitle(iCanList,
					this.getString(R.string.search_i_can_order));
			addDivider(iCanList);
			mSearchItemList.addAll(iCanList);
		}
	}

	// Appends one page in server order, with no framing rows.
	private void handleDetailSearchResult(SearchResult searchResult) {
		mSearchItemList.addAll(Arrays.asList(searchResult.items));
	}

	// Inserting at index 0 puts the title ahead of the items and of any more row added before it.
	private void addHeaderTitle(List<SearchItem> list, String title) {
		SearchItem searchItem = new SearchItem();
		searchItem.search_type = SEARCH_TITLE + "";
		searchItem.user_name = title;
		list.add(0, searchItem);
	}

	private void addSearchMore(List<SearchItem> list, String title) {
		SearchItem searchItem = new SearchItem();
		searchItem.search_type = SEARCH_MORE + "";
		searchItem.user_name = title;
		list.add(searchItem);
	}

	private void onMore() {
		SearchActivity.this.search(queryContent, mPage);
	}

	// Starts typed search over. Every list is emptied so old rows don't mix with the new query,
	// then page 0 is requested.
	private void onRefresh() {
		userList.clear();
		groupList.clear();
		iCanList.clear();
		orderList.clear();
		mSearchItemList.clear();
		mPage = 0;
		SearchActivity.this.search(queryContent, mPage);
	}

	// Resets all four tabs to their normal icon and color and sets mSearchType back to SEARCH_ALL.
	private void clear() {
		this.textViews[0].textView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.search_users_normal, 0, 0);
		this.textViews[0].textView.setTextColor(this.getResources().getColor(
				R.color.second_text_color_value_1));
		this.textViews[0].isSelected = false;
		this.textViews[1].textView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.search_group_normal, 0, 0);
		this.textViews[1].textView.setTextColor(this.getResources().getColor(
				R.color.second_text_color_value_1));
		this.textViews[1].isSelected = false;
		this.textViews[2].textView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.search_diamond_normal, 0, 0);
		this.textViews[2].textView.setTextColor(this.getResources().getColor(
				R.color.second_text_color_value_1));
		this.textViews[2].isSelected = false;
		this.textViews[3].textView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.search_ican_normal, 0, 0);
		this.textViews[3].textView.setTextColor(this.getResources().getColor(
				R.color.second_text_color_value_1));
		this.textViews[3].isSelected = false;
		mSearchType = SEARCH_ALL;
	}

	// Tapping the selected tab clears it, returning to search-all. Tapping another tab clears all
	// tabs first, so at most one stays selected, then selects this one with type 0. The hint
	// changes in both cases. The other three tab handlers follow the same pattern with types 1 to
	// 3.
	@OnClick(R.id.tv_search_users)
	private void searchUser(View v) {
		MobclickAgent.onEvent(MyApplication.instance, "542");
		et_search.setHint(this.getString(R.string.search_user_hint));
		if (this.textViews[0].isSelected) {
			clear();
		} else {
			clear();
			this.textViews[0].textView
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							R.drawable.search_users_selected,
							0,
							0);
			this.textViews[0].textView.setTextColor(this.getResources()
					.getColor(R.color.search_text_select_color));
			this.textViews[0].isSelected = true;
			mSearchType = 0;
		}
	}

	@OnClick(R.id.tv_search_group)
	private void searchGroup(View v) {
		MobclickAgent.onEvent(MyApplication.instance, "543");
		et_search.setHint(this.getString(R.string.search_group_hint));
		if (this.textViews[1].isSelected) {
			clear();
		} else {
			clear();
			this.textViews[1].textView
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.search_group_selected, 0, 0);
			this.textViews[1].textView.setTextColor(this.getResources()
					.getColor(R.color.search_text_select_color));
			this.textViews[1].isSelected = true;
			mSearchType = 1;
		}
	}

	@OnClick(R.id.tv_search_order)
	private void searchOrder(View v) {
		// Order tab; selecting it sets type 2, which the item click and paged search both treat as
		// orders.
		MobclickAgent.onEvent(MyApplication.instance, "544");
		et_search.setHint(this.getString(R.string.search_order_hint));
		if (this.textViews[2].isSelected) {
			clear();
		} else {
			clear();
			this.textViews[2].textView.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.search_diamond_selected, 0, 0);
			this.textViews[2].textView.setTextColor(this.getResources()
					.getColor(R.color.search_text_select_color));
			this.textViews[2].isSelected = true;
			mSearchType = 2;
		}
	}

	@OnClick(R.id.tv_search_can_order)
	private void searchCanOrder(View v) {
		MobclickAgent.onEvent(MyApplication.instance, "545");
		et_search.setHint(this.getString(R.string.search_can_hint));
		if (this.textViews[3].isSelected) {
			clear();
		} else {
			clear();
			this.textViews[3].textView.setCompoundDrawablesWithIntrinsicBounds(
					0, R.drawable.search_ican_selected, 0, 0);
			this.textViews[3].textView.setTextColor(this.getResources()
					.getColor(R.color.search_text_select_color));
			this.textViews[3].isSelected = true;
			mSearchType = 3;
		}
	}

	private void addDivider(List<SearchItem> list) {
		SearchItem searchItem = new SearchItem();
		searchItem.search_type = SEARCH_DIVIDER + "";
		list.add(searchItem);
	}

	// Search-all entry point. A non-empty return from containSpecialChar means the query holds
	// disallowed characters; a warning then closes itself after 2000 ms and no request is sent.
	private void search(String query) {
		String chars = Tools.containSpecialChar(query);
		if (!TextUtils.isEmpty(chars)) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null)
					.setTitleText(
							this.getString(R.string.contain_special_char))
					.dismissDelay(2000).show();
		} else {
			// The buckets are cleared before sending because SEARCH_SUCCESS appends to them and to
			// the shared list.
			userList.clear();
			groupList.clear();
			iCanList.clear();
			orderList.clear();
			mSearchItemList.clear();
			// Results come back through mHandler. The error text is attached to the message, but
			// SEARCH_FAILED only shows the not-found view.
			ProtocolSearchAll.Send(query, new PhpHttpBuild.PHPCallBack() {
				@Override
				public <T> void onSuccess(T classvalue) {
					SearchResult result = (SearchResult) classvalue;
					Message msg = mHandler.obtainMessage();
					msg.what = SEARCH_SUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onFailure(int errocode, String error) {
					Message msg = mHandler.obtainMessage();
					msg.what = SEARCH_FAILED;
					msg.obj = error;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	// Paged search for the selected type, sending mSearchType as the type. Rows are appended, so
	// callers clear the list first when starting over.
	private void search(String query, int page) {
		ProtocolSearch.Send(query, mSearchType, page, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				SearchResult result = (SearchResult) classvalue;
				// A page under 50 items is treated as the last one and load-more stops. A full
				// page of 50 keeps load-more on and advances mPage. Example: 50 results on page 0
				// set mPage to 1, so the next load-more asks for page 1.
				if (result.items.length < 50) {
					lv_msgs.stopLoadMore();
				} else {
					lv_msgs.startLoadMore();
					mPage++;
				}
				lv_msgs.setLoadMoreSuccess();
				Message msg = mHandler.obtainMessage();
				msg.what = DETAIL_SEARCH_SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int errocode, String error) {
				Message msg = mHandler.obtainMessage();
				msg.what = DETAIL_SEARCH_FAILED;
				msg.obj = error;
				mHandler.sendMessage(msg);
			}
		});
	}

	@OnClick(R.id.iv_back)
	private void back(View view) {
		MobclickAgent.onEvent(MyApplication.instance, "541");
		if (inputMethodManager.isActive()) {
			// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 2);
		}
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the manager no longer calls back into this destroyed activity.
		UserInfoManager.instance.removeUpdateCallBack(this);
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		// Refreshes the rows through mHandler, so the adapter update runs on the handler's thread
		// whichever thread delivers the update.
		mHandler.sendEmptyMessage(UPDATE);
	}
}
