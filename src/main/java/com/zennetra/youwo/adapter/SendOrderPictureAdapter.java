/*
 * Drives the grid on a posting page. getView picks the binding from each SendItem's type: the
 * add-picture cell, a picture with a delete button, or the record cell, which records while it is
 * held and plays the recording back. The adapter changes only its own flags and the AudioPlayer.
 * Removing items and updating recordStatus and progress are left to whoever owns the list and the
 * handler. The touch listener, the delete button, stop() and playRecord share isRecording,
 * isRecordFinished and hasNewRecord. The touch listener reads the record state from the first
 * item, so the record cell must sit at position 0 when recording is enabled.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.audio.AudioRecoder;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

/**
 * 发布页（我要、我能、动态）的格子：录音格、已选图片和"添加图片"格，最多显示maxCount格。
 * 发给handler的消息：65525开始录音；松手后由AudioRecoder报告结果(65286/65526/65527)；
 * 65287删除录音；65294删除图片(arg1为位置)；播放进度和结束由AudioPlayer发出。
 */
public class SendOrderPictureAdapter extends BaseAdapter {

    private Context mContext;
    private List<SendItem> mItems;
    private Handler mHandler;
    /**
     * Upper bound on visible cells; see getCount.
     */
    private int mMaxCount;
    private AudioRecoder mRecoder;
    /**
     * Created on the first playback and reused for all later ones, which is why stop() and the
     * delete button check it for null.
     */
    private AudioPlayer mPlayer;
    /**
     * 编辑我能时原有的录音
     */
    private CanInfo mCanInfo;
    /**
     * 已有录音时按住录音格不再录音
     */
    private boolean isRecordFinished = false;
    /**
     * True only between a press that started recording and its release, cancel or stop(), so
     * stopRecord runs once for each started recording.
     */
    private boolean isRecording = false;
    /**
     * 本次录过音后播放本地录音，不再播放原有录音
     */
    private boolean hasNewRecord = false;

    /**
     * @param recoder 没有录音格时为null
     */
    public SendOrderPictureAdapter(Context context, List<SendItem> items, Handler handler, int maxCount, AudioRecoder recoder) {
        this.mContext = context;
        this.mItems = items;
        this.mHandler = handler;
        this.mMaxCount = maxCount;
        this.mRecoder = recoder;
    }

    /**
     * Besides this setter, the touch listener sets the flag on release and the record delete
     * button clears it.
     */
    public void setRecordFinished(boolean recordFinished) {
        isRecordFinished = recordFinished;
    }

    /**
     * playRecord reads only its audioLen, uid and audio, to decide whether to play the stored
     * recording.
     */
    public void setCanInfo(CanInfo canInfo) {
        mCanInfo = canInfo;
    }

    /**
     * 离开页面时停止播放和录音
     */
    public void stop() {
        // stopPlay posts the completion message so the page can reset the record cell; nothing is
        // sent when nothing was playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stopPlay();
        }
        // isRecording is set only after mRecoder was checked for null, so mRecoder is non-null
        // here; clearing the flag first keeps a later ACTION_UP from stopping the recorder a
        // second time.
        if (isRecording) {
            isRecording = false;
            mRecoder.stopRecord(mContext);
        }
    }

    @Override
    public int getCount() {
        // Items past mMaxCount are never shown: with mMaxCount 9 and 10 items, getCount is 9 and
        // the tenth item is not drawn.
        return Math.min(mItems.size(), mMaxCount);
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        // A recycled row keeps its PictureHolder in the view tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_send_picture, parent, false);
            holder = new PictureHolder();
            holder.iv_send_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_send_image);
            holder.iv_send_delete = (ImageView) convertView.findViewById(R.id.iv_send_delete);
            holder.ll_record_play = convertView.findViewById(R.id.ll_record_play);
            holder.iv_record_play = (ImageView) convertView.findViewById(R.id.iv_record_play);
            holder.tv_record_length = (TextView) convertView.findViewById(R.id.tv_record_length);
            holder.pb_record_play = (ProgressBar) convertView.findViewById(R.id.pb_record_play);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        final SendItem item = mItems.get(position);
        // A recycled row may have shown another type, so the play row, delete button and touch
        // listener are cleared before the type branch sets what it needs.
        holder.ll_record_play.setVisibility(View.GONE);
        holder.iv_send_delete.setVisibility(View.GONE);
        convertView.setOnTouchListener(null);

        if (item.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
            Tools.setImageLoader(item.getDrawableResUri(), holder.iv_send_image);
        } else if (item.itemType == SendItem.ITEM_TYPE_PIC_TYPE) {
            // 编辑时已上传的图片path是地址，新选的是本地文件
            if (item.path.startsWith("http")) {
                Tools.setImageLoader(item.path, holder.iv_send_image);
            } else {
                Tools.setImageLoader("file://" + item.path, holder.iv_send_image);
            }
            holder.iv_send_delete.setVisibility(View.VISIBLE);
            holder.iv_send_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index goes in arg1 and is captured when this row is bound, so a row
                    // rebound to another position gets a new listener with its own index.
                    Message msg = mHandler.obtainMessage(65294);
                    msg.arg1 = position;
                    mHandler.sendMessage(msg);
                }
            });
        } else if (item.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
            showRecordItem(convertView, holder, item);
        }
        return convertView;
    }

    /**
     * Binds the record cell by recordStatus. The initial state shows only the icon, PLAYING shows
     * pause, the progress bar and the remaining seconds, and any other state shows play with the
     * full length.
     */
    private void showRecordItem(View convertView, PictureHolder holder, final SendItem item) {
        Tools.setImageLoader(item.getDrawableResUri(), holder.iv_send_image);
        // 录音中列表刷新也要收到松手事件，所以录音格一直挂着触摸监听
        convertView.setOnTouchListener(mRecordTouchListener);
        // Before anything is recorded the cell stays a plain icon that reacts only to the
        // press-and-hold listener.
        if (item.recordStatus == SendItem.RECORD_INIT_STATUS) {
            return;
        }
        holder.ll_record_play.setVisibility(View.VISIBLE);
        holder.iv_send_delete.setVisibility(View.VISIBLE);
        holder.iv_send_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.stopPlay();
                }
                // Clearing this lets a later press on the record cell start a new recording once
                // the page has put the item back to its initial state.
                isRecordFinished = false;
                mHandler.sendEmptyMessage(65287);
            }
        });
        if (item.recordStatus == SendItem.PLAYING) {
            holder.iv_record_play.setImageResource(android.R.drawable.ic_media_pause);
            holder.pb_record_play.setVisibility(View.VISIBLE);
            // The bar's max is the length and its progress is the played part, both in whatever
            // units the page stores in the item.
            holder.pb_record_play.setMax(item.audioLen);
            holder.pb_record_play.setProgress(item.progress);
            // Shows the remaining time: audioLen 10 and progress 3 display 7".
            holder.tv_record_length.setText((item.audioLen - item.progress) + "\"");
            holder.iv_record_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stopPlay会发出播放结束消息
                    mPlayer.stopPlay();
                }
            });
        } else {
            // 播放中点了录音格时页面按播放结束处理，这里把播放停下
            if (item.recordStatus == SendItem.RECORD_PLAY_OVER && mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
            holder.iv_record_play.setImageResource(android.R.drawable.ic_media_play);
            holder.pb_record_play.setVisibility(View.GONE);
            holder.tv_record_length.setText(item.audioLen + "\"");
            holder.iv_record_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playRecord(item);
                }
            });
        }
    }

    /**
     * 按住录音格录音，松手结束
     */
    private View.OnTouchListener mRecordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Recording starts only if a recorder exists, no recording is kept and the first
                // item is still in its initial state. Returning true claims the gesture so that
                // ACTION_UP comes back to this listener.
                case MotionEvent.ACTION_DOWN:
                    if (mRecoder != null && !isRecordFinished
                            && mItems.get(0).recordStatus == SendItem.RECORD_INIT_STATUS) {
                        isRecording = true;
                        // From now on playRecord plays the file in the item rather than the stored
                        // recording.
                        hasNewRecord = true;
                        mRecoder.startRecord();
                        mHandler.sendEmptyMessage(65525);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                // A cancel counts as a release, so an interrupted gesture still ends the
                // recording.
                case MotionEvent.ACTION_CANCEL:
                    if (isRecording) {
                        isRecording = false;
                        // Marks a recording as taken, so later presses do not record again until
                        // the delete button or setRecordFinished clears the flag.
                        isRecordFinished = true;
                        mRecoder.stopRecord(mContext);
                        return true;
                    }
                    return false;
                default:
                    // Moves are consumed only while recording, which keeps the gesture with this
                    // cell.
                    return isRecording;
            }
        }
    };

    private void playRecord(SendItem item) {
        // One player serves every playback; startPlay stops any earlier playback first.
        if (mPlayer == null) {
            mPlayer = new AudioPlayer();
        }
        // The stored recording plays only when editing an entry that has audio and nothing has
        // been recorded since; otherwise the file at item.path plays.
        if (mCanInfo != null && mCanInfo.audioLen > 0 && !hasNewRecord) {
            // 编辑我能时播放服务器上原有的录音
            final String loadUrl = UpLoadingUtils.getRecordURL(mCanInfo.uid, mCanInfo.audio);
            // A copy that was already downloaded plays at once; otherwise it is downloaded first.
            if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
                mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
            } else {
                UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
                    @Override
                    public void onPrepare(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onStart(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onDownloading(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onPause(DownloadTask downloadTask) {
                    }

                    @Override
                    public void onCompleted(DownloadTask downloadTask) {
                        // Playback is started on mHandler's thread rather than on the thread that
                        // runs the download callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
                            }
                        });
                    }

                    @Override
                    public void onError(DownloadTask downloadTask, int errorCode) {
                    }
                });
            }
        } else {
            // mHandler receives the player's progress and completion messages.
            mPlayer.startPlay(item.path, mHandler);
        }
    }

    /**
     * Caches a row's child views; one layout serves all three item types, and the views a type
     * does not use are hidden.
     */
    class PictureHolder {
        SimpleDraweeView iv_send_image;
        ImageView iv_send_delete;
        View ll_record_play;
        ImageView iv_record_play;
        TextView tv_record_length;
        ProgressBar pb_record_play;
    }
}
