/*
 * Backs a list of phone contacts. Each row shows the address-book name, plus a letter header when
 * its header differs from the previous row's. If the number belongs to an app user, the row also
 * shows avatar, nickname, gender, age, sincerity score and a follow icon; otherwise it shows an
 * invite control that opens an SMS. getView looks the user up by phone and draws whatever is known
 * at once, then redraws from a callback. setUserInfo stores the found user on the PhoneBean, and
 * the click handler and follow read it from there. follow and addFriend share one dialog field.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.ta.TAActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的联系人列表适配器
 */
public class ContactPersonAdapter extends BaseAdapter implements SweetAlertDialog.OnDialogDismissListener{


	private LayoutInflater mInflater;
	private TAActivity mAct;
	private List<PhoneBean> mAddressPhoneInfo = new ArrayList<>();

	/**
	 * Copies the caller's list, so later changes to that list only show after refreshData; context
	 * must be a TAActivity or the cast throws.
	 */
	public ContactPersonAdapter(Context context, List<PhoneBean> addressPhoneInfo) {
		mAddressPhoneInfo.addAll(addressPhoneInfo);
		mAct = (TAActivity) context;
	}

	@Override
	public int getCount() {
		return mAddressPhoneInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddressPhoneInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched again on every call; the constructor never sets it.
		mInflater = LayoutInflater.from(mAct);
		final ViewHolder viewHolder;
		if(convertView == null){
			convertView = mInflater.inflate(
					R.layout.contact_person_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvHeader = (TextView) convertView
					.findViewById(R.id.tv_header);
			viewHolder.ivHeader = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_header_new);
			viewHolder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_nickname_new);
			viewHolder.ivFriend = (ImageView) convertView
					.findViewById(R.id.iv_new_contact);
			viewHolder.tvPhoneNickName = (TextView) convertView.findViewById(R.id.tv_phone_nick_name);
			viewHolder.tvFriend = (TextView) convertView
					.findViewById(R.id.tv_new_contact);

			viewHolder.iv_gender = (SimpleDraweeView)convertView.findViewById(R.id.iv_gender);
			viewHolder.tv_age = (TextView)convertView.findViewById(R.id.tv_age);
			viewHolder.ll_change = (LinearLayout)convertView.findViewById(R.id.ll_change);
			viewHolder.tv_sincerityValue_value = (TextView)convertView.findViewById(R.id.tv_sincerityValue_value);
			viewHolder.ll_sincerityValue_bg = (LinearLayout)convertView.findViewById(R.id.ll_sincerityValue_bg);
			viewHolder.line = convertView.findViewById(R.id.view_line_new);
			viewHolder.line_last = convertView.findViewById(R.id.view_line_last);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each clickable view carries its row position as a tag, which onClickListener reads; the
		// tvFriend tag also tells the late user-info callback whether this holder still shows the
		// same row.
		viewHolder.tvFriend.setOnClickListener(onClickListener);
		viewHolder.tvFriend.setTag(position);
		viewHolder.ivFriend.setOnClickListener(onClickListener);
		viewHolder.ivFriend.setTag(position);
		// Rows are recycled, so the last-row divider is hidden first and shown again only for the
		// final position.
		viewHolder.line_last.setVisibility(View.GONE);
		final PhoneBean info = (PhoneBean) mAddressPhoneInfo.get(position);
		// A header shows only where a new group starts, which assumes rows sorted by header: with
		// headers A, A, B, rows 0 and 2 show a header and row 1 shows the divider line instead.
		if(position > 0){
			if(mAddressPhoneInfo.get(position-1).getHeader().equals(info.getHeader())){
				viewHolder.tvHeader.setVisibility(View.GONE);
				viewHolder.line.setVisibility(View.VISIBLE);

			}else{
				viewHolder.tvHeader.setVisibility(View.VISIBLE);
				viewHolder.tvHeader.setText(info.getHeader());
				viewHolder.line.setVisibility(View.GONE);
			}
		}else{
			viewHolder.tvHeader.setVisibility(View.VISIBLE);
			viewHolder.tvHeader.setText(info.getHeader());
			viewHolder.line.setVisibility(View.GONE);

		}

		if(position == mAddressPhoneInfo.size() - 1 ){
			viewHolder.line_last.setVisibility(View.VISIBLE);
		}

		viewHolder.tvPhoneNickName.setText(info.username);

		//原本就是App用户或者未同步服务器
		final ViewHolder holder = viewHolder;
		// Returns what is known now, which may be null, and calls back later with the fetched
		// user. The late result goes through setUserInfo only while the holder still shows this position.
		UserInfo userInfo = UserInfoManager.instance.getUserInfoByPhone(""+info.number, false, new UserInfoManager.GetUserInfoExCallBack() {
												@Override
												public void onGetUserInfo(UserInfo userInfo) {
													//回调再次获取
                                                    if (Integer.valueOf(position).equals(holder.tvFriend.getTag())) {
                                                        setUserInfo(position,holder,userInfo);
                                                    }

												}

												@Override
												public void onGetUserInfoError() {
												}
											});
		// Draws the immediate result; when it is null the row shows the invite state until the
		// callback arrives.
		setUserInfo(position, viewHolder, userInfo);
		return convertView;
	}

	private void setUserInfo(final int position, ViewHolder viewHolder, UserInfo userInfo){

		// Stored on the bean so the click handler can tell whether following is possible, and so
		// follow and addFriend can read the uid.
		mAddressPhoneInfo.get(position).userInfo = userInfo;

		// No app user for this number: only the invite text is shown, and the avatar falls back to
		// the default picture.
		if (userInfo == null) {

			viewHolder.tvFriend.setVisibility(View.VISIBLE);
			viewHolder.ivFriend.setVisibility(View.GONE);
			viewHolder.tvNickName.setVisibility(View.GONE);
			viewHolder.ll_change.setVisibility(View.GONE);
			viewHolder.ll_sincerityValue_bg.setVisibility(View.GONE);
			viewHolder.ivHeader.setImageResource(R.drawable.youwo_normalpic);
		} else {
			// Avatar URL comes from the user's uid and icon with picture type 1.
			String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, 1);
			Tools.setImageLoader(url, viewHolder.ivHeader);
			viewHolder.tvNickName.setText("做到昵称：" + userInfo.nickname);

			viewHolder.ll_change.setVisibility(View.VISIBLE);
			viewHolder.ll_sincerityValue_bg.setVisibility(View.VISIBLE);
			if (userInfo != null) {
				// Sex 1 selects the male drawables; 2 and any other value select the female ones.
				if(userInfo.sex == 1){
					viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_male);
					viewHolder.iv_gender.setImageResource(R.drawable.orderlist_male);
				}else if(userInfo.sex == 2){
					viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_female);
					viewHolder.iv_gender.setImageResource(R.drawable.orderlist_female);
				}else {
					viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_female);
					viewHolder.iv_gender.setImageResource(R.drawable.orderlist_female);
				}
				viewHolder.tv_age.setText(""+UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday));

				// The score is honest divided by tradeNum; for example honest 9 and tradeNum 2
				// give 4.5, which selects the four-star background and shows "4.5".
				int totalGround = userInfo.honest;
				int olderFinish = userInfo.tradeNum;

				if (olderFinish != 0) {
					// The division is done in float and then widened, and BigDecimal rounds half
					// up to one decimal, so 7 / 3 shows "2.3" with the two-star background.
					double sincerityValue = (float) totalGround / olderFinish;

					BigDecimal bd = new BigDecimal(sincerityValue).setScale(1, BigDecimal.ROUND_HALF_UP);

					if (sincerityValue < 2) {// 诚意值为1～2显示一颗星
						viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_one);
					} else if (sincerityValue >= 2 && sincerityValue < 3) {// 诚意值为2～3显示两颗星
						viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_two);
					} else if (sincerityValue >= 3 && sincerityValue < 4) {// 诚意值为3～4显示三颗星
						viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_three);
					} else if (sincerityValue >= 4 && sincerityValue < 5) {// 诚意值为4～5显示四颗星
						viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_four);
					} else if (sincerityValue >= 5) {// 诚意值为5显示五颗星
						viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
					}

					viewHolder.tv_sincerityValue_value.setText("" + bd);
				}else {
					viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
					viewHolder.tv_sincerityValue_value.setText("5.0");
				}

				// Both branches hide the invite text and show the icon; only the drawable differs,
				// and the click handler calls follow in either state.
				if(FollowerManager.instance.isFollow(userInfo.uid)){
					viewHolder.tvNickName.setVisibility(View.VISIBLE);
					viewHolder.tvFriend.setVisibility(View.GONE);
					viewHolder.ivFriend.setVisibility(View.VISIBLE);
					viewHolder.ivFriend.setImageResource(R.drawable.add_followed);
				}else {
					viewHolder.tvFriend.setVisibility(View.GONE);
					viewHolder.ivFriend.setVisibility(View.VISIBLE);
					viewHolder.ivFriend.setImageResource(R.drawable.add_follow);
					viewHolder.tvNickName.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Replaces the adapter's own copy of the rows and redraws the list.
	 */
	public void refreshData(List<PhoneBean> datas){
		mAddressPhoneInfo.clear();
		mAddressPhoneInfo.addAll(datas);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views; it is kept as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		public TextView tvHeader;
		public SimpleDraweeView ivHeader;
		public TextView tvNickName;
		public TextView tvPhoneNickName;
		public ImageView ivFriend;
		public TextView tvFriend;

		public TextView tv_sincerityValue_value,tv_age;
		public SimpleDraweeView iv_gender;
		public LinearLayout ll_change,ll_sincerityValue_bg;
		public View line,line_last;
	}

	/**
	 * One dialog is shared by addFriend and follow. Its title is set when it is created, and
	 * follow resets it to progress before showing; each method sets its result text on the same instance.
	 */
	private SweetAlertDialog addContactDialog = null;
	//添加好友
	public void addFriend(int position){
		// Expects setUserInfo to have stored a user for this row; it sends the uid as the contact
		// id and the current user's nickname as the request text.
		final String userId = "" + mAddressPhoneInfo.get(position).userInfo.uid;
		if (addContactDialog == null) {
			addContactDialog = new SweetAlertDialog(mAct,
					SweetAlertDialog.PROGRESS_TYPE,ContactPersonAdapter.this).setTitleText("添加好友中");
			addContactDialog.setCancelable(false);
		}
		// The dialog is shown only if not already visible, so repeated taps reuse the one
		// instance.
		if (!addContactDialog.isShowing()) {
			addContactDialog.show();
		}
		// The contact request runs on a new thread, and each outcome is posted back with
		// runOnUiThread because dialog changes must happen on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(userId, UserInfoManager.instance.getMyUserInfo().nickname);
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							addContactDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							addContactDialog.setTitleText("发送请求成功,等待对方验证").dismissDelay(2000);
						}
					});
				} catch (final EaseMobException e) {
					mAct.runOnUiThread(new Runnable() {
						public void run() {
							addContactDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							addContactDialog.setTitleText("添加好友错误:" + e.getMessage()).dismissDelay(2000);
						}
					});
				}
			}
		}).start();
	}

	//关注好友
	public void follow(int position){
		// Reached from the click handler only when the row's userInfo is set, which this line
		// relies on.
		final int userId = mAddressPhoneInfo.get(position).userInfo.uid;
		if (addContactDialog == null) {
			addContactDialog = new SweetAlertDialog(mAct,
					SweetAlertDialog.PROGRESS_TYPE,ContactPersonAdapter.this).setTitleText(mAct.getString(R.string.followed));
			addContactDialog.setCancelable(false);
		}
		if (!addContactDialog.isShowing()) {
			// The shared dialog may still show a previous success or error state, so it is reset
			// to progress with the follow title before showing.
			addContactDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
			addContactDialog.setTitleText(mAct.getString(R.string.followed));
			addContactDialog.show();
		}

		FollowerManager.instance.follow(userId, new FollowerManager.FollowCallBack() {
			@Override
			public void followSuccess() {
				addContactDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				addContactDialog.setTitleText("关注成功").dismissDelay(2000);
				// Redrawing makes each row ask isFollow again, so the followed row switches to the
				// followed icon.
				notifyDataSetChanged();
			}

			@Override
			public void followFailed() {
				addContactDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
				addContactDialog.setTitleText(" 关注失败").dismissDelay(2000);

			}
		});

	}

	/**
	 * One listener serves every row and reads the row position from the tag set in getView: the
	 * invite text sends an SMS to the contact, and the icon follows the user only if one was
	 * found.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
				case R.id.tv_new_contact:
					int position = (int)v.getTag();
					PhoneBean info = (PhoneBean) mAddressPhoneInfo.get(position);
					sendSms(info.number);
					break;
				case R.id.iv_new_contact:
					int positionAdd = (int)v.getTag();
					PhoneBean infoAdd = (PhoneBean) mAddressPhoneInfo.get(positionAdd);
					if (infoAdd.userInfo!=null) {
						follow(positionAdd);
					}
					break;
			}
		}
	};

	@Override
	public void onDialogDismiss() {
	}

    /**
     * ACTION_SENDTO with an smsto URI opens a messaging app addressed to the number, with the body
     * prefilled and including the current user's uid.
     */
    public void sendSms(long phoneNumber){
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" +phoneNumber));
        sendIntent.putExtra("sms_body", "哈哈，强烈推荐我最近在玩的做到app，搜ID："+UserInfoManager.instance.getMyUserInfo().uid+"加我好友，" +
				"下载轻戳：http://www.download.example/downApp74.html");

        mAct.startActivity(sendIntent);
    }

}
