package com.zennetra.youwo.manager;

import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolFollow;
import com.zennetra.youwo.php.ProtocolGetFollowList;
import com.zennetra.youwo.php.ProtocolUnfollow;
import com.zennetra.youwo.php.bean.FollowList;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * @comment 关注和粉丝的管理。登录后从服务器取我关注的人和我的粉丝，关注、取消关注时同步修改
 */
public class FollowerManager {
	public static FollowerManager instance = null;

	/** 我关注的人 */
	private Set<Integer> followMap = Collections.synchronizedSet(new HashSet<Integer>());
	/** 我的粉丝 */
	private Set<Integer> fansMap = Collections.synchronizedSet(new HashSet<Integer>());

	public static void init() {
		if (instance == null) {
			instance = new FollowerManager();
		}
	}

	/**
	 * @note 从服务器取关注和粉丝列表(登录后调用)
	 */
	public void loadFollowList() {
		ProtocolGetFollowList.Send(new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				FollowList followList = (FollowList) classvalue;
				// Both sets are cleared before refilling, so they mirror the latest list; a failed
				// load leaves the old sets as they were.
				followMap.clear();
				fansMap.clear();
				if (followList.follows != null) {
					for (int uid : followList.follows) {
						followMap.add(uid);
					}
				}
				if (followList.fans != null) {
					for (int uid : followList.fans) {
						fansMap.add(uid);
					}
				}
				MessageRefreshManager.instance.refreshMessageList();
			}

			@Override
			public void onFailure(int errocode, String msg) {
			}
		});
	}

	public boolean isFollow(int uid) {
		return followMap.contains(uid);
	}

	/**
	 * @note 关注
	 */
	public void follow(final int uid, final FollowCallBack followCallBack) {
		ProtocolFollow.Send(uid, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				// Only the follow set changes; following someone does not touch the fans set.
				followMap.add(uid);
				followCallBack.followSuccess();
			}

			@Override
			public void onFailure(int errocode, String msg) {
				followCallBack.followFailed();
			}
		});
	}

	/**
	 * @note 取消关注
	 */
	public void unfollow(final int uid, final UnfollowCallBack unfollowCallBack) {
		ProtocolUnfollow.Send(uid, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				followMap.remove(uid);
				unfollowCallBack.unfollowSuccess();
			}

			@Override
			public void onFailure(int errocode, String msg) {
				unfollowCallBack.unfollowFailed();
			}
		});
	}

	/**
	 * @note 服务器已移除粉丝后，从粉丝中去掉
	 */
	public void removeFans(int uid) {
		// Changes only the local set and sends no request.
		fansMap.remove(uid);
	}

	/**
	 * @note 退出登录时清除
	 */
	public void clear() {
		followMap.clear();
		fansMap.clear();
	}

	public interface FollowCallBack {
		public void followSuccess();

		public void followFailed();
	}

	public interface UnfollowCallBack {
		public void unfollowSuccess();

		public void unfollowFailed();
	}
}
