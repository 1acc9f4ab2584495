/*
 * Builds object keys and CDN URLs for images and voice recordings stored in the Alibaba Cloud OSS
 * bucket "doer", and uploads, copies and downloads those objects. The upload methods build a key
 * from the static branch prefix, a user id, a folder chosen by the type code and a numeric id that
 * defaults to the current time in milliseconds. They then put the bytes through
 * MyApplication.instance.doerBucket and return the id. The URL getters rebuild the same path with
 * a CDN prefix and an image-processing suffix, so both sides must see the same branch value.
 * branch stays empty until init() sets it, so init must run before any key or URL is built.
 */
package com.zennetra.youwo.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.CopyObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;

import git.dzc.downloadmanagerlib.download.DownloadManager;
import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.io.File;

public class UpLoadingUtils {

    /**
     * Type codes choose the folder under a user's directory. uploadCallback, uploadSyne, getType,
     * getNormalUrl and getPicUrlFromType each switch on them, so a new type needs a case in each
     * of them.
     */
    public final static int PHOTOWALL = 0;
    public final static int HEAD = 1;
    public final static int DETALPHOTO = 2;
    public final static int CONTRIBUTE = 3;
    //群组头像
    public final static int GROUP_HEAD = 8;
    //id即为完整地址
    public final static int URL = 16;

    /**
     * These prefixes are read from string resources when the class loads, so
     * MyApplication.instance must already be set the first time this class is touched.
     */
    private final static String CDN_URL = MyApplication.instance.getString(R.string.oss_cdn_url);
    private final static String BANNER_BASE_URL =  MyApplication.instance.getString(R.string.oss_banner_url);
    private final static String GIFT_URL =  MyApplication.instance.getString(R.string.oss_gift_url);
    private final static String ACHIEVEMENT_URL =  MyApplication.instance.getString(R.string.oss_achievement_url);
    private final static String SQUARE_URL =  MyApplication.instance.getString(R.string.oss_square_url);
    private final static String TOOLS_CDN_URL =  MyApplication.instance.getString(R.string.oss_tools_cdn_url);
    private final static String TASK_URL =  MyApplication.instance.getString(R.string.oss_task_url);
    private final static String DEFAULT_BUCKET = "doer";

    private final static String PHOTOTYPE = "_1e_1l_1o.webp";
    private final static String S_PHOTOTYPE = "@300w_300h_1e_1l_1o.webp";
    private final static String B_PHOTOTYPE = "@1l_1o.webp";

    /**
     * Shared by every key and URL builder. Keys built before init() lack "RELEASE/" and will not
     * match URLs built after it.
     */
    private static String branch = "";
    /**
     * 设置存储路径前缀
     */
    public static void init() {
        branch = "RELEASE/";
    }


    /**
     * 异步上传
     */

    public static long upload(byte[] bytes,int type,SaveCallback callback) {

        // Passing mid 0 makes the overload below use the current time as the id.
        return upload(bytes,type,callback,0);
    }

    /**
     * 异步上传，id为0时使用当前时间
     */

    public static long upload(byte[] bytes,int type,SaveCallback callback,long mid) {

        // 0 means no id was given. The millisecond timestamp becomes both the file name in the key
        // and the return value, so the caller can later build the URL from it.
        long id = (mid == 0) ? System.currentTimeMillis() : mid;
        return uploadCallback(UserInfoManager.instance.getMyUserInfo().uid,bytes,type,callback,id);
    }

    /**
     * 自定义Id，当前用户uid为0时使用传入的userId
     */

    public  static long upload(byte[] bytes,int type,SaveCallback callback,long mid,int userId) {

        long id = (mid == 0) ? System.currentTimeMillis() : mid;

        // The logged-in user's uid wins; userId is used only when that uid is 0.
        int uid = (UserInfoManager.instance.getMyUserInfo().uid != 0)?UserInfoManager.instance.getMyUserInfo().uid :userId;

        return uploadCallback(uid,bytes,type,callback,id);
    }
    /**
     * 异步上传到指定用户的目录
     */

    public static long uploadCallback(Object useId, byte[] bytes, int type, SaveCallback saveCallback,long id) {

        // Gives a key like "RELEASE/42/head/1700.png" for branch "RELEASE/", user 42, type HEAD
        // and id 1700. Only PHOTOWALL, HEAD, DETALPHOTO, CONTRIBUTE and GROUP_HEAD set it; any
        // other code leaves it empty.
        String description = "";
        switch (type) {
            case PHOTOWALL:
                description = branch +useId+ "/picwall/" + id + ".png";
                break;
            case HEAD:
                description = branch +useId+ "/head/" + id + ".png";
                break;
            case DETALPHOTO:
                String orderImgUrl = branch +useId + "/orderImgs/" + id + ".png";
                description = orderImgUrl;
                break;
            case CONTRIBUTE:
                description = branch +useId+ "/contribute/" + id + ".png";
                break;
            case GROUP_HEAD:
                description = branch +useId+ "/groupImages/" + id + ".png";
                break;
        }

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(DEFAULT_BUCKET, description, bytes);
        // Passes the SDK's byte counts through unchanged. saveCallback is dereferenced here and in
        // the completion callback, so it must not be null.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {
                saveCallback.onProgress(currentSize, totalSize);
            }
        });
        // asyncPutObject returns at once, so the id below is returned before the upload finishes.
        // Callers must wait for onSuccess before assuming the object exists.
        MyApplication.instance.doerBucket.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                saveCallback.onSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    saveCallback.onFailure("上传失败，请检查网络是否正常。");
                }
                // The two checks are independent, so onFailure runs twice when both exceptions are
                // present.
                if (serviceException != null) {
                    // 服务异常
                    saveCallback.onFailure( "不好意思我们的上传服务出现了问题。");
                }
            }
        });
        return id;
    }

    /**
     * 返回类型对应的目录名
     */
    public static String getType(int type) {
        // Returns the folder names used in the keys above; an unknown type gives an empty string.
        String description = "";
        switch (type) {
            case PHOTOWALL:
                description = "picwall";
                break;
            case HEAD:
                description = "head";
                break;
            case DETALPHOTO:
                description = "orderImgs";
                break;
            case CONTRIBUTE:
                description = "contribute";
                break;
            case GROUP_HEAD:
                description = "groupImages";
                break;
        }
        return description;
    }

    public static String getSquareUrl(String name) {
        return SQUARE_URL + name + ".png";
    }

    public static String getSizePicUrlFromType(Object describe, Object id, int type, int width, int height) {
        // Builds a size prefix in front of PHOTOTYPE and then resolves it like the small and big
        // variants.
        String phototype = "@" + width + "w" + "_" + height + "h" + PHOTOTYPE;
        return getPicUrlFromType(describe,id, type, phototype);
    }


    /**
     * 不带CDN地址的相对路径
     */
    public static String getNormalUrl(Object describe, Object id, int type){
        // A relative key with no CDN prefix or processing suffix, covering only HEAD and
        // DETALPHOTO; other types return "".
        String description = "";
        switch (type) {
            case HEAD:
                description = branch  +  describe + "/head/" + id + ".png";
                break;
            case DETALPHOTO:
                description = branch+describe + "/orderImgs/" + id + ".png";
                break;
        }
        return description;
    }


    /**
     * 小尺寸图片
     */

    public static String getSmallPicUrlFromType(Object describe, Object id, int type) {
        return getPicUrlFromType(describe,id, type, S_PHOTOTYPE);
    }

    /**
     * 全尺寸图片
     */

    public static String getBigPicUrlFromType(Object describe,Object id, int type) {
        return getPicUrlFromType(describe,id, type, B_PHOTOTYPE);
    }

    /**
     * 通过总id，分id，type，和通配符模板得到最终的地址
     */

    private static String getPicUrlFromType(Object describe, Object id, int type, String mPHOTOTYPE) {
        String description = "";

        switch (type) {
            case CONTRIBUTE:
                description = CDN_URL+branch +  describe + "/contribute/" + id + ".png" + mPHOTOTYPE;
                break;
            case URL:
                // For URL the id already holds the full address, so the template is ignored.
                description = id+"";
                break;
            case PHOTOWALL:
                // A photo-wall id of "0" falls back to the owner's head image named by info.icon.
                // describe must parse as an int, or parseInt throws. If no UserInfo is found the
                // result stays empty, and the break skips the picwall path.
                if((id+"").equals("0")){
                    UserInfo info = UserInfoManager.instance.getUserInfoById(Integer.parseInt(describe+""), false);
                    if(info != null)
                        description = CDN_URL + branch +  describe + "/head/" + info.icon + ".png" + mPHOTOTYPE;
                    break;
                }
                description = CDN_URL + branch +  describe + "/picwall/" + id + ".png" + mPHOTOTYPE;
                break;
            case HEAD:
                description = CDN_URL + branch +  describe + "/head/" + id + ".png" + mPHOTOTYPE;
                break;
            case DETALPHOTO:
                description = CDN_URL + branch +  describe + "/orderImgs/" + id + ".png" + mPHOTOTYPE;
                break;
            case GROUP_HEAD:
                description = CDN_URL + branch +  describe + "/groupImages/" + id + ".png" + mPHOTOTYPE;
                break;
        }
        return description;
    }

    public static String addRadius(String url, int radius) {
        String p="";
        String value;
        if (radius == 360) {
            value="@1000-1ci_";
            p = url.split("@")[0] + value + url.split("@")[1];
        } else {
            value = "@" + radius + "-2ci_";
            p = url.split("@")[0] + value + url.split("@")[1];
        }
        return p;
    }

    public static String addBlur(String url) {
        String nurl = url;
        String[] value = nurl.split("@");
        if (value.length == 1) {
            return nurl + "@20-18bl";
        } else {
            return value[0] + "@20-18bl_" + value[1];
        }
    }

    /**
     * 获得礼品图片对应的Url
     */
    public static String getGiftUrl(Object describe, int clip_value) {
        String description = "";
        // 0 selects the .png file and 1 the .webp one; any other value returns "".
        switch (clip_value){
            case 0:
                description = GIFT_URL + describe + ".png";
                break;
            case 1:
                description = GIFT_URL + describe + ".webp";
                break;
        }

        return description;
    }

    /**
     * 获取成就图片url
     */
    public static String getAchievementUrl(Object describe) {
        return ACHIEVEMENT_URL + describe + ".png";
    }

    /**
     * 获取任务图片url
     */
    public static String getTaskUrl(Object describe) {
        return TASK_URL + describe + ".png";
    }


    /**
     * 同步上传
     */
    public static long upload(byte[] bytes,int type) {
        // Blocks the calling thread like uploadSyne and returns 0 on failure.
        return uploadSyne(UserInfoManager.instance.getMyUserInfo().uid,bytes,type);
    }


    /**
     * Blocking call. On Android it must run off the main thread. A failed put is logged and gives 0.
     */
    public static long uploadSyne(Object userId, byte[] bytes, int type) {
        String description = "";
        // Unlike the async path, the id here is always the current time and cannot be supplied.
        long id = System.currentTimeMillis();
        switch (type) {
            case PHOTOWALL:
                description = branch +userId+ "/picwall/" + id + ".png";
                break;
            case HEAD:
                description = branch +userId+ "/head/" + id + ".png";
                break;
            case DETALPHOTO:
                description = branch +userId+ "/orderImgs/" + id + ".png";
                break;
            case CONTRIBUTE:
                description = branch +userId+ "/contribute/" + id + ".png";
                break;
            case GROUP_HEAD:
                description = branch +userId+ "/groupImages/" + id + ".png";
                break;
        }
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(DEFAULT_BUCKET, description, bytes);
        // 0 is the failure result. It cannot clash with a real id, since real ids are millisecond
        // timestamps.
        try {
            MyApplication.instance.doerBucket.putObject(put);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            return 0;
        } catch (ServiceException e) {
            // 服务异常
            TALogger.e("RequestId", e.getRequestId());
            TALogger.e("ErrorCode", e.getErrorCode());
            TALogger.e("HostId", e.getHostId());
            TALogger.e("RawMessage", e.getRawMessage());
            return 0;
        }
        return id;
    }


    /**
     * Both arguments are used as object keys in the same bucket, the form getNormalUrl returns,
     * not CDN URLs. The outcome arrives only through callback.
     */
    public static void copyImage(String srcImageUrl, String destImageUrl, OSSCompletedCallback callback) {
        // 创建拷贝请求。
        CopyObjectRequest copyObjectRequest = new CopyObjectRequest(DEFAULT_BUCKET, srcImageUrl, DEFAULT_BUCKET, destImageUrl);
        MyApplication.instance.doerBucket.asyncCopyObject(copyObjectRequest, callback);
    }


    /**
     * Uploads the local file at path to the owner's record folder as .wav and returns the
     * timestamp id, or 0 on a client or service error. getRecordURL rebuilds the playback URL from
     * the uid and this id.
     */
    public static long uploadRecord(String path) {
        long id = System.currentTimeMillis();
        String description = branch + UserInfoManager.instance.getMyUserInfo().uid + "/record/" + id + ".wav";
        PutObjectRequest put = new PutObjectRequest(DEFAULT_BUCKET, description, path);
        try {
            MyApplication.instance.doerBucket.putObject(put);
        } catch (ClientException e) {
            // 本地异常如网络异常等
            e.printStackTrace();
            return 0;
        } catch (ServiceException e) {
            // 服务异常
            TALogger.e("RequestId", e.getRequestId());
            TALogger.e("ErrorCode", e.getErrorCode());
            TALogger.e("HostId", e.getHostId());
            TALogger.e("RawMessage", e.getRawMessage());
            return 0;
        }
        return id;
    }
    public static String getRecordURL(int userid, long timestamp) {
        String description = CDN_URL + branch +  userid + "/record/" + timestamp + ".wav";
        return description;
    }

    public static void downLoadRecord(String url, DownloadTaskListener mDownloadTaskListener) {
        DownloadTask mDownloadTask = new DownloadTask();
        // The hash of the URL serves as both the task id and the file name, so one URL always maps
        // to one cache file, the same one getLocalRecordPath resolves.
        String cachName = TAExternalOverFroyoUtils.hashKeyForDisk(url);
        mDownloadTask.setId(cachName);
        File cacheDir = TAExternalOverFroyoUtils.getDiskCacheDir(MyApplication.instance, "record");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        mDownloadTask.setSaveDirPath(cacheDir.getPath() + "/");
        mDownloadTask.setFileName(cachName);
        mDownloadTask.setUrl(url);
        // When the file is already cached, onCompleted runs at once on the caller's thread and
        // DownloadManager is not used.
        if (!isLocalFileExist(url)) {
            DownloadManager mDownloadManager = DownloadManager.getInstance(MyApplication.instance);
            mDownloadManager.addDownloadTask(mDownloadTask, mDownloadTaskListener);
        } else {
            mDownloadTaskListener.onCompleted(mDownloadTask);//本地已有文件，直接回调完成
        }
    }

    public static String getLocalRecordPath(String url) {
        // Must resolve to the same file as saveDirPath plus fileName in downLoadRecord, or cached
        // recordings would never be found.
        return TAExternalOverFroyoUtils.getDiskCacheDir(MyApplication.instance, "record" + File.separator + TAExternalOverFroyoUtils.hashKeyForDisk(url)).getAbsolutePath();
    }


    public static boolean isLocalFileExist(String url) {
        File file = new File(getLocalRecordPath(url));
        return file.exists();
    }
    public static String getBannerUrl(String url) {
        return BANNER_BASE_URL + url + ".png";
    }

    /**
     * Receives the results of the async upload: progress in bytes, a single success, or a readable
     * failure message.
     */
    public interface SaveCallback {
        public void onSuccess();

        public void onFailure(String message);

        public void onProgress(long currentSize, long totalSize);
    }
}
