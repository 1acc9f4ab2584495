/*
 * Shows nearby people in a grid and plays each person's voice clip from a per-item sound button.
 * The list data does not come from here: the owning activity pushes it in through refreshList,
 * which posts SHOW_LIST for the adapter. Clicking a sound button moves the previously active
 * item's views into the old_* fields and takes the clicked item's views as new_*. It then plays
 * the clip from the local cache, or downloads it first and plays it when the download completes.
 * mHandler is passed to AudioPlayer, and its progress and stop cases update the old and new item
 * views. Playback stops in onPause, and in onDestroy the player is released and the
 * UserInfoManager callback is removed.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.NearbyPeopleActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.NearbyPeopleAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyListFragment extends Fragment implements UserInfoManager.UpdataUserInfoCallBack , AdapterView.OnItemClickListener ,View.OnClickListener {
	
	@ViewInject(R.id.lv_nearby_list)
	private GridView mList ;
	@ViewInject(R.id.rt_nearby_group)
	private RelativeLayout rt_nearby_group;
	/**
	 * refreshList replaces this reference with the caller's list, and onItemClick indexes it by
	 * grid position.
	 */
	private List<NewVisitorBean> mDatas = new ArrayList<NewVisitorBean>();
	private boolean isFromMsg;
	@ViewInject(R.id.rt_nearby_group)
	private NearbyPeopleAdapter mAdapter = null ;
	
	/**
	 * Created lazily on the first play and reused for later clips; released and cleared in
	 * onDestroy.
	 */
	private AudioPlayer mPlayer = null ;
	
	
	public NearbyListFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_list_fragment_layout, null);
		// Removed again in onDestroy, so user updates stop reaching a destroyed fragment.
		UserInfoManager.instance.addUpdateCallBack(this);
		ViewUtils.inject(this,view);
		
		Bundle b = getArguments();
		if(b!=null){
			isFromMsg = b.getBoolean("is_from_msg",false);
		}
		
		return view ;
	}
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the fragment is opened from messages, the nearby-group entry is hidden.
		if(isFromMsg){
			rt_nearby_group.setVisibility(View.GONE);
		}
		// The fragment is the adapter's click listener, which is how each item's rl_sound button
		// reaches onClick.
		mAdapter = new NearbyPeopleAdapter(getActivity(), mDatas, R.layout.nearby_person_item_layout , this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		// The cast throws ClassCastException unless the host is a NearbyPeopleActivity.
		NearbyPeopleActivity activity = (com.zennetra.youwo.activity.NearbyPeopleActivity) getActivity();
		
	}
	private final int SHOW_LIST = 1 ;
	private final int FAIL = 2 ;
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LIST:
				// Rebinds the adapter to whatever list refreshList last stored.
				mAdapter.refreshData(mDatas);
				break;
			case 16769825: // playback progress
				
				int pos = msg.arg1 ;
				UserInfo tag = (UserInfo) new_tv_sound_length.getTag(R.id.tv_sound_length);
				// On progress, the previous item is first reset to idle: sound icon, 0" and a
				// hidden ring. The new item then shows tag3 - pos as its length label and pos as
				// its ring progress.
				if(pos>=0){
					if(old_v_toggle!=null){
						old_v_toggle.setImageResource(R.drawable.nearby_sound);
						int tag2 =  0;
						old_tv_sound_length.setText( tag2+ "\"");
						old_pb_rate.setVisibility(View.GONE);
					}
					int tag3 = 0;
					long tempId = 0;
					if(tempId == currentAudioId){
						new_tv_sound_length.setText(tag3 - pos +"\"");
						new_pb_rate.setVisibility(View.VISIBLE);
						new_pb_rate.setProgress(pos);
					}
				}
				break;
			case 16769826: // playback stopped
				// On stop, both items return to idle. The new views then become the old ones, so
				// the next progress message resets the finished item.
				if(old_v_toggle!=null){
					old_v_toggle.setImageResource(R.drawable.nearby_sound);
					old_pb_rate.setVisibility(View.GONE);
				}
				
				if(new_v_toggle!=null){
					new_v_toggle.setImageResource(R.drawable.nearby_sound);
					UserInfo tag4 = (UserInfo) new_tv_sound_length.getTag(R.id.tv_sound_length);
					new_tv_sound_length.setText(0+"\"");
					new_pb_rate.setVisibility(View.GONE);
					
					old_v_toggle = new_v_toggle;
					old_tv_sound_length = new_tv_sound_length;
					old_pb_rate = new_pb_rate;
				}
				
				break;
			}
			return false;
		}
	});
	/**
	 * Ignored while the fragment is not added. The adapter update goes through mHandler so it runs
	 * on the handler's thread rather than the caller's.
	 */
	public void refreshList(List<NewVisitorBean> datas){
		if(isAdded()){
			mDatas = datas;
			mHandler.sendEmptyMessage(SHOW_LIST);
		}
		
	}
	public void refreshFail(){
		if(isAdded())
		mHandler.sendEmptyMessage(FAIL);
	}
	@Override
	public void onUserInfoUpdate(int addId) {
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onDestroy() {
		UserInfoManager.instance.removeUpdateCallBack(this);
		// The player is stopped before release and then nulled, so a click after this creates a
		// fresh player.
		if(mPlayer!=null){
			mPlayer.stopPlay();
			mPlayer.release();
			mPlayer = null ;
		}
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
		// Assumes grid positions line up with mDatas, which the adapter was built from.
		intent.putExtra("showUID", mDatas.get(position).uid);
		startActivity(intent);
	}
	@OnClick(R.id.rt_nearby_group)
	public void nearbyGroupClick(View view){
		Intent intent = new Intent(getActivity(),NearbyGroupActivity.class);
		startActivity(intent);
	}
	/**
	 * The old_* fields hold the views of the item that was playing before the latest click, and
	 * the new_* fields hold those of the latest clicked item.
	 */
	private ImageView old_v_toggle ;
	private TextView old_tv_sound_length ;
	private com.zennetra.youwo.views.RoundProgressBar old_pb_rate;
	private long currentAudioId ;
	private ImageView new_v_toggle ;
	private TextView new_tv_sound_length ;
	private com.zennetra.youwo.views.RoundProgressBar new_pb_rate;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sound://声音按钮
			// The adapter stores the row's UserInfo on the button under rl_sound; its uid builds
			// the record URL.
			UserInfo userInfo = (UserInfo) v.getTag(R.id.rl_sound);
			long tempAudioId = 0;
			currentAudioId = tempAudioId;
			// The current views are shifted into the old_* slots before the new ones are captured,
			// so the handler can reset the item that was playing before.
			old_v_toggle = new_v_toggle;
			old_tv_sound_length = new_tv_sound_length;
			old_pb_rate = new_pb_rate;
			// The views are looked up inside the clicked rl_sound view, not in the fragment
			// layout.
			new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
			new_tv_sound_length = (TextView) v.findViewById(R.id.tv_sound_length);
			new_pb_rate = (RoundProgressBar) v.findViewById(R.id.pb_rate);
			new_pb_rate.setMax(0);
			final String loadUrl = UpLoadingUtils.getRecordURL(userInfo.uid,tempAudioId);
			// A cached local copy is played at once; otherwise the clip is downloaded and played
			// in onCompleted.
			if(UpLoadingUtils.isLocalFileExist(loadUrl)){
				if(mPlayer == null)
					mPlayer = new AudioPlayer();
			      mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
			}else
			{
				UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
					
					@Override
					public void onStart(DownloadTask task) {
						// Posting to the clicked view runs the download notice on the UI thread,
						// whichever thread calls onStart.
						v.post(new Runnable() {
							
							@Override
							public void run() {
								Crouton.makeText(getActivity(), "语音下载中", Style.INFO,(ViewGroup) v.getParent()).show();
							}
						});
						
					}
					
					@Override
					public void onPrepare(DownloadTask task) {
						
					}
					
					@Override
					public void onPause(DownloadTask task) {
						
					}
					
					@Override
					public void onError(DownloadTask task, int error_code) {
						
					}
					
					@Override
					public void onDownloading(DownloadTask task) {
						
					}
					
					@Override
					public void onCompleted(DownloadTask task) {
						// The download can finish after the fragment has been removed, so playback
						// is skipped then.
						if(!isAdded())
							return;
						if(mPlayer == null)
							mPlayer = new AudioPlayer();
					      mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
					}
				});
			}

			
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pausing only stops playback; the player object is kept for reuse until onDestroy.
		if(mPlayer!=null && mPlayer.isPlaying()){
			mPlayer.stopPlay();
		}
	}
	

}
