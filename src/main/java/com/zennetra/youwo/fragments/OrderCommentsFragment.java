/*
 * Shows and manages the comment list for one order or dynamic post, identified by the "orderId"
 * argument. load fetches comments page by page, send posts a new comment or reply, and taps on the
 * adapter's heart or delete views trigger a praise or a confirmed delete. Network callbacks mostly
 * post message codes to mHandler, which updates the shared oderCommentContents list, refreshes the
 * adapter and pushes the comment count to the host activity. The type and commentType values are
 * read when load and send build their requests.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.activity.DynamicDetailsActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.adapter.OrderCommentAdapter;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddCommentPraise;
import com.zennetra.youwo.php.ProtocolDeleteOrderComment;
import com.zennetra.youwo.php.ProtocolGetOrderComment;
import com.zennetra.youwo.php.ProtocolSetOrderComment;
import com.zennetra.youwo.php.bean.OrderComment;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Constant;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.views.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderCommentsFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Read from the "orderId" argument in onActivityCreated and used as the target for both
	 * fetching and posting comments.
	 */
	private long orderId;

	/**
	 * Next page index requested by load. It advances only when a page comes back non-empty, so an
	 * empty result is retried with the same index. Example: after two non-empty pages, page is 2.
	 */
	private int page = 0;
	/**
	 * Guards load so at most one fetch is in flight. Both callbacks clear it before doing anything
	 * else.
	 */
	private boolean isLoadingComments = false;
	
	/**
	 * uid of the user being replied to, passed to the post request, where 0 means a plain comment.
	 * Item taps set it, and it is reset to 0 when the tapped comment is the user's own.
	 */
	private int replyId = 0;
	
	/**
	 * Passed as the type parameter of the fetch request.
	 */
	private int type = 0;
	//评论类型 0 是 订单 1是 动态
	private int commentType = 0;

	/**
	 * Built once around oderCommentContents, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private OrderCommentAdapter commentAdapter;

	/**
	 * Backing list shared with the adapter; adapter positions index straight into it.
	 */
	private ArrayList<OrderCommentContent> oderCommentContents = new ArrayList<OrderCommentContent>();
	
	/**
	 * Delete confirmation dialog. The handler switches it to success or dismisses it when the
	 * delete request ends.
	 */
	private SweetAlertDialog passDialog;
	
	@ViewInject(R.id.lv_recomments)
	private MyListView  mCommentsListView;

	/**
	 * Last page returned by load. It is kept in a field because the GETSUCCESS handler reads its
	 * data array after the callback has returned.
	 */
	private OrderComment orderComment;
	/**
	 * Message codes for mHandler. Praise success and failure use the literal codes 7 and 8.
	 */
	protected static final int GETSUCCESS = 1, ERROR = 2, REFRESH = 3, DELETE_SUCCESS = 4,DELETE_FAIE = 5 ;

	/**
	 * Created without a Looper, so messages run on the Looper of the thread that constructs the
	 * fragment. Returning false lets the Handler's own handleMessage run too, and that method does
	 * nothing here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {		
			Activity activity = getActivity();
			switch (msg.what) {
			case GETSUCCESS:
				// Appends the new page to what is already loaded instead of replacing it, then
				// scrolls to the end of the list.
				for (int i = 0; i < orderComment.data.length; i++) {
					oderCommentContents.add(orderComment.data[i]);
				}	
				if(activity != null){
					if(activity instanceof OrderDetialActivity){
						((OrderDetialActivity) activity).setCommentNum(oderCommentContents.size());
					}else{
						((DynamicDetailsActivity) activity).setCommentNum(oderCommentContents.size());
					}
				}
				mCommentsListView.setSelection(oderCommentContents.size());
				commentAdapter.notifyDataSetChanged();
				break;
			case ERROR:			
				if(activity != null){
					T.showLong(getActivity(), msg.obj + "");
				}
				break;
			case REFRESH:
				if(activity != null){
					if(activity instanceof OrderDetialActivity){
						((OrderDetialActivity) activity).setCommentNum(oderCommentContents.size());
					}else{
						((DynamicDetailsActivity) activity).setCommentNum(oderCommentContents.size());
					}
				}
				commentAdapter.notifyDataSetChanged();
				break;
			case DELETE_SUCCESS:
				// Only a dialog still on screen is updated. On success it shows for 1500 ms before
				// it is dismissed.
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					passDialog.dismissDelay(1500);
				}
				if(activity != null){
					if(activity instanceof OrderDetialActivity){
						((OrderDetialActivity) activity).setCommentNum(oderCommentContents.size());
					}else{
						((DynamicDetailsActivity) activity).setCommentNum(oderCommentContents.size());
					}
				}
				commentAdapter.notifyDataSetChanged();
				break;
			case DELETE_FAIE :
				if (passDialog != null && passDialog.isShowing()) {
					passDialog.dismiss();
				}
				if(getActivity() != null){
					T.showLong(getActivity(), "删除评论失败!");
				}
				break;
			case 7:
				// praise succeeded: mark the comment as praised
				int postion = msg.arg1;
				// arg1 carries the list position from addCommentPraise, and the local orderComment
				// shadows the field. The count is bumped locally rather than reloaded, so a
				// praiseNum of 3 becomes 4.
				OrderCommentContent orderComment = (OrderCommentContent) commentAdapter.getItem(postion);
				orderComment.isPraise = Constant.PraiseStatus.IS_PRAISE.ordinal();
				orderComment.praiseNum++;			
				oderCommentContents.set(postion, orderComment);
				commentAdapter.notifyDataSetChanged();
				break;
			case 8:
				if(activity != null){
					T.showShort(activity, getString(R.string.paise_fail));
				}
				break;
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.comments_layout, container, false);
		// Binds the @ViewInject fields, such as mCommentsListView, against the inflated view.
		ViewUtils.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments must carry "orderId". If no arguments were set, this call throws a
		// NullPointerException.
		orderId = getArguments().getLong("orderId");        
		initAdapter();
		load();
	}

	private void initAdapter() {
		// The adapter survives view re-creation; only the ListView is re-attached to it.
		if (commentAdapter == null) {
			commentAdapter = new OrderCommentAdapter(getActivity(), oderCommentContents,this);

		}
		mCommentsListView.setAdapter(commentAdapter);
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a comment makes its author the reply target. Tapping your own comment
				// clears the target, so the next send is a plain comment.
				setReplyID(oderCommentContents.get(position).uid);
				if (replyId == UserInfoManager.instance.getMyUserInfo().uid) {
					setReplyID(0);
				} else {
					// The host's reply prompt gets the nickname, or the uid as text when the
					// nickname is null.
					UserInfo userInfo = UserInfoManager.instance.getUserInfoById(replyId, false,
							null);
					if (userInfo.nickname != null) {
						Activity activity = getActivity();
						if(activity != null){
							if(activity instanceof OrderDetialActivity){
								((OrderDetialActivity)activity).replyComment(userInfo.nickname);
							}else if(activity instanceof DynamicDetailsActivity){
								((DynamicDetailsActivity)activity).replyComment(userInfo.nickname);
							}
						}	
					} else {
						Activity activity = getActivity();
						if(activity != null){
							if(activity instanceof OrderDetialActivity){
								((OrderDetialActivity)activity).replyComment("" + userInfo.uid);
							}else if(activity instanceof DynamicDetailsActivity){
								((DynamicDetailsActivity)activity).replyComment("" + userInfo.uid);
							}
						}	
					}
				}
			}
		});
	}

	public void setReplyID(int replyId) {
		this.replyId = replyId;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setCommentType(int type) {
		this.commentType = type;
	}
	
	/**
	 * Goes through mHandler, so the count update and adapter refresh run on the handler's thread.
	 */
	public void refresh() {
		mHandler.sendEmptyMessage(REFRESH);
	}

	public void load() {
		if (isLoadingComments) {
			return;
		}
		isLoadingComments = true;
		ProtocolGetOrderComment.Send(orderId, page,type, new PhpHttpBuild.PHPCallBack() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T classvalue) {
				isLoadingComments = false;
				orderComment = (OrderComment) classvalue;
				// Only a non-empty page advances page and appends items. An empty page still hides
				// the progress view and updates the total count.
				if(orderComment.data != null && orderComment.data.length > 0){
					page++;
					mHandler.sendEmptyMessage(GETSUCCESS);
				}
				Activity activity = getActivity();
				if(activity != null){
					if(activity instanceof OrderDetialActivity){
						// Shows the server's totalNum, which counts every comment rather than only
						// the pages loaded so far.
						activity.findViewById(R.id.ll_progress).setVisibility(View.GONE);
						((OrderDetialActivity) activity).setCommentNum(orderComment.totalNum);
					}else if(activity instanceof DynamicDetailsActivity){
						activity.findViewById(R.id.ll_progress).setVisibility(View.GONE);
						((DynamicDetailsActivity) activity).setCommentNum(orderComment.totalNum);
					}
				}
				
			}

			@Override
			public void onFailure(int errocode, String errorMsg) {
				isLoadingComments = false;
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = errorMsg;
				mHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * When not logged in, it opens the login screen and posts nothing. Otherwise it posts the
	 * content with the current replyId and commentType, and appends the server's returned comment
	 * to the end of the list.
	 */
	public void send(String content) {
		if (!UserInfoManager.ifLogin()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {			
			String mcontent =content;	
			ProtocolSetOrderComment.Send(orderId,
					UserInfoManager.instance.getMyUserInfo().uid, replyId, mcontent,commentType,
					new PhpHttpBuild.PHPCallBack() {

						@SuppressWarnings("unchecked")
						@Override
						public <T> void onSuccess(T classvalue) {
							OrderCommentContent orderCommentContent = (OrderCommentContent) classvalue;
							oderCommentContents.add(orderCommentContent);
							refresh();
							Activity activity = getActivity();
							if(activity != null){
								if(activity instanceof OrderDetialActivity){
									((OrderDetialActivity)activity).commentSuccess();
								}else if(activity instanceof DynamicDetailsActivity){
									((DynamicDetailsActivity)activity).commentSuccess();
								}
							}		
						}

						@Override
						public void onFailure(int errocode, String errorMsg) {
							// The error message goes through mHandler for a toast. The host's
							// commentSuccess is still called, just as on success.
							Message msg = Message.obtain();
							msg.what = ERROR;
							msg.obj = errorMsg;
							mHandler.sendMessage(msg);
							Activity activity = getActivity();
							if(activity != null){
								if(activity instanceof OrderDetialActivity){
									((OrderDetialActivity)activity).commentSuccess();
								}else if(activity instanceof DynamicDetailsActivity){
									((DynamicDetailsActivity)activity).commentSuccess();
								}
							}
						}
					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_heart_num:
			// The clicked view's tag must hold the item's list position as an Integer, or the cast
			// throws.
			int postion = (Integer) v.getTag();
			addCommentPraise(postion);
			MobclickAgent.onEvent(getActivity(), "844");
			break;
		case R.id.tv_delete_comment:
			deleteComment((Integer) v.getTag());
			break;
		}
	}
	
	/**
	 * position is captured when the dialog opens, and that entry is removed from the list once the
	 * server confirms. The dialog moves from confirm to progress, then to success, or it is
	 * dismissed on failure.
	 */
	private void deleteComment(final int position){
		final OrderCommentContent ordercomment = (OrderCommentContent) commentAdapter.getItem(position);
		passDialog = new SweetAlertDialog(getActivity(),
				SweetAlertDialog.NORMAL_TYPE, null);
		passDialog.setTitleText("是否删除评论？").setCancelText("取消");
		passDialog.showCancelButton(true);
		passDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {			
				passDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				passDialog.setTitleText("请稍后");
				ProtocolDeleteOrderComment.Send(ordercomment.id, new PhpHttpBuild.PHPCallBack() {		
					@SuppressWarnings("unchecked")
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
		});
		passDialog.show();
	}
	
	/**
	 * Reads the comment id now and sends the position through arg1, so the handler can update that
	 * item when the praise succeeds.
	 */
	private void addCommentPraise(final int position) {
		int commentId = ((OrderCommentContent) commentAdapter.getItem(position)).id;
		ProtocolAddCommentPraise.Send(commentId, new PhpHttpBuild.PHPCallBack() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onSuccess(T classvalue) {
				Message message = mHandler.obtainMessage(7,
						position, 0);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(8);				
			}
		});
	}



}
