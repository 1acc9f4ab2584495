/*
 * Shows the paged comment list for one order or dynamic-detail entry, and lets the user post,
 * reply to, praise and delete comments. onActivityCreated reads orderId and isDynamic from the
 * arguments, then builds the adapter and starts the first load, so both fields are set before any
 * request. Request callbacks change the shared list, page and orderComment, then post a message
 * code to mHandler, which refreshes the adapter and shows toasts. Comment counts, reply prompts,
 * keyboard hiding and progress changes are passed to the host only when it is a
 * DynamicDetailsActivity or an ICanOrderDetialActivity.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zennetra.youwo.activity.DynamicDetailsActivity;
import com.zennetra.youwo.activity.ICanOrderDetialActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.adapter.CommentAdapter;
import com.zennetra.youwo.dialog.DeleteContactDialog;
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

public class CommentsFragment extends Fragment implements View.OnClickListener{

	/**
	 * Message codes for mHandler; praise success and failure use the literal codes 7 and 8
	 * instead.
	 */
	protected static final int GETSUCCESS = 0x01;
	protected static final int ERROR = 0x02;
	protected static final int COMMENT_SUCCESS = 0x03;
	protected static final int DELETE_SUCCESS = 0x04;
	protected static final int DELETE_FAIE = 0x05;
	@ViewInject(R.id.lv_recomments)
	private MyListView mCommentsListView;
	private CommentAdapter commentAdapter;
	/**
	 * Zero-based page index sent with each load; it advances only when a page returns data, so an
	 * empty page is requested again on the next load.
	 */
	private int page = 0;				//第几页
	/**
	 * Stops a second load from starting while one is in flight; both load callbacks clear it.
	 */
	private boolean isLoadingComments = false;
	private long orderId;       		//订单id
	/**
	 * Target sent with a new comment; item clicks set it, and clicking your own comment outside
	 * dynamic mode resets it to 0.
	 */
	private int replyId = 0;			//回复人id
	private int type = 0;				//请求的状态
	private int commentType = 0;		//评论类型
	/**
	 * The same list instance is given to the adapter in initAdapter, so adds and removes here show
	 * up after notifyDataSetChanged.
	 */
	private ArrayList<OrderCommentContent> oderCommentContents  = new ArrayList<>();
	/**
	 * Latest page response; it stays null until a load succeeds, and its totalNum is the comment
	 * count shown by the host.
	 */
	private OrderComment  orderComment;

	private boolean isDynamic = false;//是不是动态详情的评论   如果是动态详情的评论 只有你自己可以删你自己的评论
	private DeleteContactDialog deleteDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.comments_layout, container, false);
		ViewUtils.inject(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle !=null) {
			// Bundle.getLong yields 0 when the key is absent, so orderId is 0 without that
			// argument.
			orderId = Long.parseLong(bundle.getLong("orderId")+"");
			isDynamic = bundle.getBoolean("isDynamic", false);
		}
		initAdapter();
		load();
		
	}
	private void initAdapter(){
		// The adapter is created only once, but the list listeners are attached again on every
		// call.
		if (commentAdapter== null) {
			commentAdapter = new CommentAdapter(getActivity(), oderCommentContents, this);
			commentAdapter.setDynamic(isDynamic);
		}
		mCommentsListView.setAdapter(commentAdapter);
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					 int position, long id) {
				// The clicked comment's author becomes the reply target. If that is the current
				// user, dynamic mode opens a delete dialog for the row; otherwise the target is
				// reset. Any other author is offered to the host as a reply, by nickname or by uid
				// when the nickname is null.
				setReplyID(oderCommentContents.get(position).uid);
				if (replyId == UserInfoManager.instance.getMyUserInfo().uid) {
						if (isDynamic) {
							deleteDialog = new DeleteContactDialog(getActivity(), CommentsFragment.this, true,position);
							deleteDialog.show();
						}else{
							setReplyID(0);
						}
				}
				else{
						UserInfo userInfo = UserInfoManager.instance.getUserInfoById(replyId, false, null);
						if (userInfo.nickname!=null) {
							replyComment(userInfo.nickname);
						}else{
							replyComment(userInfo.uid+"");
						}
					}
				}
		});
		mCommentsListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Activity activity = getActivity();
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				if (activity!=null&&activity instanceof DynamicDetailsActivity) {
					((DynamicDetailsActivity)activity).hideKeyboard();
				}
				return false;
			}
		});
	}
	private void replyComment(String nnickname){
		Activity activity = getActivity();
		if (activity!=null&&activity instanceof DynamicDetailsActivity) {
			((DynamicDetailsActivity)activity).replyComment(nnickname);
		} else if (activity instanceof ICanOrderDetialActivity) {
			((ICanOrderDetialActivity)activity).replyComment(nnickname);
		}
		
	}
	/**
	 * 设置评论者的id
	 * 
	 */
	public void setReplyID(int id){
		this.replyId = id;
	}
	/**
	 * @param type 设置请求的状态
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @param commentType 设置评论的类型
	 */
	public void setCommentType(int commentType) {
		this.commentType = commentType;
	}
	/**
	 * 用户资料变化后重画评论（名字、头像），评论数不变
	 */
	public void refresh(){
		if (commentAdapter != null) {
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies request results to the list and the host views. Callbacks update fields first and
	 * then post a code here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Activity activity = getActivity();
			switch (msg.what) {
			case GETSUCCESS:
				// Appends the new page, then setSelection(size) scrolls toward the last row.
				for (int i = 0; i < orderComment.data.length; i++) {
					oderCommentContents.add(orderComment.data[i]);
				}
				mCommentsListView.setSelection(oderCommentContents.size());
				commentAdapter.notifyDataSetChanged();
				break;
			case ERROR:
				if (activity!=null) {
					T.showLong(getActivity(),msg.obj+"");
				}
				break;
			case COMMENT_SUCCESS:
				// The count is only bumped once a load has succeeded and set orderComment. The
				// server total is bumped locally instead of being reloaded.
				if (orderComment != null) {
					setCommentNum(++orderComment.totalNum);
				}
				commentAdapter.notifyDataSetChanged();
				break;
			// The callback has already removed the row, so this case only closes the dialog,
			// lowers the count and redraws.
			case DELETE_SUCCESS:
				dismiss();
				if (orderComment != null) {
					setCommentNum(--orderComment.totalNum);
				}
				commentAdapter.notifyDataSetChanged();
				break;
			case DELETE_FAIE:
				dismiss();
				if (getActivity()!=null) {
					T.showLong(getActivity(), "删除评论失败!");
				}
				break;
			case 7:
				// The local orderComment here is one comment item and hides the field of the same
				// name. Example: praising row 2 whose praiseNum is 5 marks it IS_PRAISE and sets
				// praiseNum to 6.
				int postion = msg.arg1;
				OrderCommentContent orderComment = (OrderCommentContent) commentAdapter.getItem(postion);
				orderComment.isPraise = Constant.PraiseStatus.IS_PRAISE.ordinal();
				orderComment.praiseNum++;
				oderCommentContents.set(postion, orderComment);
				commentAdapter.notifyDataSetChanged();
				break;
			case 8:
				if (activity != null) {
					T.showShort(activity, activity.getString(R.string.paise_fail));
				}
				break;

			}
			return false;
		}
	});
	/**
	 * Passes a count to whichever supported host activity is attached; other hosts get nothing.
	 */
	private void setCommentNum(int num) {
		Activity activity = getActivity();
		if (activity!=null&&activity instanceof DynamicDetailsActivity) {
			((DynamicDetailsActivity)activity).setCommentNum(num);;
		} else if (activity instanceof ICanOrderDetialActivity) {
			((ICanOrderDetialActivity)activity).setCommentNum(num);
		}
		
	}
	/**
	 * Clears the reference after dismissing, so a later delete builds a new dialog.
	 */
	private void dismiss() {
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
	}
	/**
	 * 加载数据
	 */
	public void load() {
		if (isLoadingComments) {
			return;
		}
		isLoadingComments = true;
		ProtocolGetOrderComment.Send(orderId, page, type, new PhpHttpBuild.PHPCallBack() {

			@Override
			public<T> void onSuccess(T classvalue) {
				isLoadingComments = false;
				orderComment = (OrderComment) classvalue;
				// getSuccess runs even for an empty page, so the progress view is hidden and the
				// total is pushed from inside the callback, not through mHandler.
				if (orderComment.data!=null&&orderComment.data.length>0){
					page++;
					mHandler.sendEmptyMessage(GETSUCCESS);
				}
	
				getSuccess();
				return;
				
			}

			@Override
			public void onFailure(int errocode, String _msg) {
				isLoadingComments = false;
				Message msg = Message.obtain();
				msg.what = ERROR;
				msg.obj = _msg;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Reads orderComment.totalNum, so it needs a successful load to have set orderComment first.
	 */
	public void getSuccess() {
		
		Activity activity = getActivity();
		if (activity!=null&&activity instanceof DynamicDetailsActivity) {
			activity.findViewById(R.id.ll_progress).setVisibility(View.GONE);
			((DynamicDetailsActivity)activity).setCommentNum(orderComment.totalNum);
		} else if (activity instanceof ICanOrderDetialActivity) {
			activity.findViewById(R.id.ll_progress).setVisibility(View.GONE);
			((ICanOrderDetialActivity)activity).setCommentNum(orderComment.totalNum);
		}
	}
	/**
	 * 发送评论
	 * @param content
	 * 
	 */
	public void send(String content) {
		//登录了 才能评论
		if (!UserInfoManager.ifLogin()) {
			// When not logged in, the content is dropped and the login screen opens instead.
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
		}else{
			String mcontent = content;
			// Uses the replyId and commentType in force at send time. A reply target stays set
			// until another item click changes it.
			ProtocolSetOrderComment.Send(orderId, UserInfoManager.instance.getMyUserInfo().uid,
					replyId, mcontent, commentType, new PhpHttpBuild.PHPCallBack() {

				@Override
				public <T> void onSuccess(T classvalue) {
					OrderCommentContent orderCommentContent = (OrderCommentContent) classvalue;
					// The new comment is appended before COMMENT_SUCCESS is posted, so the redraw
					// includes it.
					oderCommentContents.add(orderCommentContent);
					mHandler.sendEmptyMessage(COMMENT_SUCCESS);
					commentSuccess(getActivity());
				}

				@Override
				public void onFailure(int errocode, String _msg) {
					Message msg = Message.obtain();
					msg.what = ERROR;
					msg.obj = _msg;
					mHandler.sendMessage(msg);
					// The host's commentSuccess is also called on failure, after the error toast
					// is queued.
					commentSuccess(getActivity());
				}
			});
		}
	}

	private void commentSuccess(Activity activity) {
		if (activity!=null&&activity instanceof DynamicDetailsActivity) {
			((DynamicDetailsActivity)activity).commentSuccess();
		} else if (activity instanceof ICanOrderDetialActivity) {
			((ICanOrderDetialActivity)activity).commentSuccess();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_heart_num:
			// The view tag is read as an Integer row position into the adapter.
			final int postion = (Integer) v.getTag();
			addCommentPraise(postion);
			MobclickAgent.onEvent(getActivity(),"844");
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
	private void deleteComment(final int position){
		OrderCommentContent ordercomment = (OrderCommentContent) commentAdapter.getItem(position);
		ProtocolDeleteOrderComment.Send(ordercomment.id, new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public<T> void onSuccess(T classvalue) {
				// Removes by the position captured when delete was clicked.
				oderCommentContents.remove(position);
				mHandler.sendEmptyMessage(DELETE_SUCCESS);
				return;
				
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
	 * 动态详情的点赞
	 */
	private void addCommentPraise(final int position) {
		// The position goes to the praise callback and comes back in arg1 of message 7, which then
		// updates that same row.
		int commentId = ((OrderCommentContent)commentAdapter.getItem(position)).id ;
		ProtocolAddCommentPraise.Send(commentId, new PhpHttpBuild.PHPCallBack() {
			
			@Override
			public <T> void onSuccess(T classvalue) {
				Message message = mHandler.obtainMessage(7, position, 0);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(8);
			}
		});
	}

}
