/*
 * Picks local images up to a limit. loadBuckets reads the MediaStore once and groups images by
 * folder, the ListView shows the folders, and choosing one swaps the list for a GridView of that
 * folder's images. Chosen file paths accumulate in mPaths across folders, and tapping an image
 * toggles its path. The top-right button returns mPaths with RESULT_OK. Back from the grid returns
 * to the folder list before leaving the page.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.adapter.AlbumClassificationAdapter;
import com.zennetra.youwo.adapter.YouwoBaseAdapter;
import com.zennetra.youwo.adapter.YouwoViewHolder;
import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选图：先选相册，再在相册里勾选图片。已选imagecount张，最多maxcount张。
 * 完成时返回选中图片的路径paths
 */
@ContentView(R.layout.activity_album)
public class SendHelpAlbumActivity extends TAActivity {

	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.tv_top_right)
	private TextView tv_top_right;
	@ViewInject(R.id.lv_bucket)
	private ListView lv_bucket;
	@ViewInject(R.id.gv_pictures)
	private GridView gv_pictures;

	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();
	/**
	 * Holds the full file paths picked so far, in tap order. Each grid bind derives its checkbox
	 * from this list.
	 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	private YouwoBaseAdapter<SendItem> mPictureAdapter;
	/** 本次还能选的张数 */
	private int mCanSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With the defaults this is 9; for example, maxcount 9 and imagecount 3 leave 6. If
		// imagecount reaches maxcount the value is 0 or less, and every new pick is refused.
		mCanSelect = getIntent().getIntExtra("maxcount", 9) - getIntent().getIntExtra("imagecount", 0);
		tv_top_title.setText("相册");
		tv_top_right.setVisibility(View.VISIBLE);
		showSelectNum();
		loadBuckets();
		lv_bucket.setAdapter(new AlbumClassificationAdapter(this, mBuckets, R.layout.item_album_bucket));
		lv_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showBucket(mBuckets.get(position));
			}
		});
		// Starts with no data; showBucket fills it with the chosen folder's images.
		mPictureAdapter = new YouwoBaseAdapter<SendItem>(this, null, R.layout.item_album_picture) {
			@Override
			public void convert(YouwoViewHolder holder, SendItem t, int position) {
				Tools.setImageLoader("file://" + t.thumbnailPath, (SimpleDraweeView) holder.getView(R.id.iv_image));
				((CheckBox) holder.getView(R.id.cb_select)).setChecked(mPaths.contains(t.path));
			}
		};
		gv_pictures.setAdapter(mPictureAdapter);
		gv_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPictureAdapter.getItem(position).path;
				// Removing an already chosen path is allowed even at the limit. With mCanSelect 6
				// and six images chosen, a seventh new image shows the limit message and returns
				// without redrawing.
				if (mPaths.contains(path)) {
					mPaths.remove(path);
				} else if (mPaths.size() >= mCanSelect) {
					T.showShort(SendHelpAlbumActivity.this, "最多只能选择" + mCanSelect + "张图片");
					return;
				} else {
					mPaths.add(path);
				}
				mPictureAdapter.notifyDataSetChanged();
				showSelectNum();
			}
		});
	}

	/**
	 * 按目录分组手机里的图片，第一项是全部图片
	 */
	private void loadBuckets() {
		ImageBucket all = new ImageBucket();
		all.bucketName = "全部图片";
		mBuckets.add(all);
		// The LinkedHashMap keeps folders in first-seen order. Since rows arrive newest first,
		// folders end up ordered by their newest image.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// With a null cursor, only the empty "all pictures" entry is listed.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			SendItem item = new SendItem();
			item.itemType = SendItem.ITEM_TYPE_PIC_TYPE;
			item.path = cursor.getString(0);
			item.thumbnailPath = item.path;
			String name = cursor.getString(1);
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				buckets.put(name, bucket);
			}
			bucket.imageList.add(item);
			// Each item is added both to its folder and to the all entry, so every image appears
			// in two lists.
			all.imageList.add(item);
		}
		cursor.close();
		// Only the all entry gets allPictureCount; folder entries leave it unset.
		all.allPictureCount = all.imageList.size();
		mBuckets.addAll(buckets.values());
	}

	private void showBucket(ImageBucket bucket) {
		tv_top_title.setText(bucket.bucketName);
		mPictureAdapter.refreshData(bucket.imageList);
		lv_bucket.setVisibility(View.GONE);
		gv_pictures.setVisibility(View.VISIBLE);
	}

	private void showSelectNum() {
		// Shows picked over allowed, for example "完成(2/6)".
		tv_top_right.setText("完成(" + mPaths.size() + "/" + mCanSelect + ")");
	}

	@OnClick(R.id.tv_top_right)
	public void completeClick(View view) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("paths", mPaths);
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.iv_top_back)
	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// 在相册里时先回到相册列表
		if (gv_pictures.getVisibility() == View.VISIBLE) {
			gv_pictures.setVisibility(View.GONE);
			lv_bucket.setVisibility(View.VISIBLE);
			tv_top_title.setText("相册");
		} else {
			super.onBackPressed();
		}
	}
}
