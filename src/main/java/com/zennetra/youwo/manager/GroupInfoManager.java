/*
 * Keeps an in-memory map of group details keyed by numeric group id, loaded from a local database
 * table when the singleton is built and refreshed from the server on demand. Its request methods
 * only send group operations to the server: create, delete, remove members, modify and invite.
 * After a success, callers invoke the matching *Suc method, which updates the map, the database
 * row, the stored group count and the registered GroupListeners or LoginGroupsListeners. A lookup
 * that misses the map posts a message to the internal Handler, which fetches the group, saves it
 * and notifies listeners later. DBManager.instance must exist before init() is called, and init()
 * must run before instance is used.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolChatRoomInfo;
import com.zennetra.youwo.php.ProtocolCreateUidGroup;
import com.zennetra.youwo.php.ProtocolDeleteGroup;
import com.zennetra.youwo.php.ProtocolGetGroupInfo;
import com.zennetra.youwo.php.ProtocolGetUidGroup;
import com.zennetra.youwo.php.ProtocolGroupMemberInvite;
import com.zennetra.youwo.php.ProtocolModifyGroup;
import com.zennetra.youwo.php.ProtocolRemoveMembers;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupInfoManager {
	/**
	 * Singleton, null until init() creates it.
	 */
	public static GroupInfoManager instance = null;

	/**
	 * Keys are the group id string parsed with Tools.safeParseLong. Every write except
	 * saveGroupInfoCache goes through updateLocalGroupInfo, so the member-array merge applies.
	 */
	private HashMap<Long, GroupInfo> groupInfoMap = new HashMap<Long, GroupInfo>();// 已拥有的团的内容
	/**
	 * Groups of the logged-in user, keyed by uid and filled by getMyGroupsSuc; the size getters
	 * read this map, not groupInfoMap.
	 */
	private HashMap<Integer, List<GroupInfo>> loginGroupInfos = new HashMap<Integer,List<GroupInfo>>();

	/**
	 * The two message codes this Handler dispatches on. The first carries a Long group id in obj;
	 * the second carries the id as a String.
	 */
	private final int LOAD_GROUP_INFO_FROM_PHP = 0x1234;
	private final int EXIT_AND_DELETE_GROUP = 0x1235;
	/**
	 * Messages are handled on the Looper of the thread that constructed the manager, so server
	 * callbacks and map updates happen there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_GROUP_INFO_FROM_PHP:
				// obj was boxed from Tools.safeParseLong by getGroupInfoById, so the cast to Long
				// matches.
				final long groupIdLong = (Long) msg.obj;
				ProtocolGetGroupInfo.Send(groupIdLong, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {
						GroupInfo groupInfo = (GroupInfo) classvalue;
						// The merge runs before the save because updateLocalGroupInfo may fill a
						// null member array from the cached copy, and the database row should hold
						// that merged array.
						updateLocalGroupInfo(groupInfo);
						try {
							db.saveOrUpdate(groupInfo);
						} catch (Exception e) {

						}

						// Listeners are told only after both the map and the database hold the new
						// data, so a refresh(groupId) can read either.
						for (int i = 0; i < groupListeners.size(); i++) {
							groupListeners.get(i).refresh(groupInfo.groupId);
						}

					}

					// A failure answered by the server is treated as the group being gone. After a
					// 1000 ms delay its local chat conversation is cleared. A network or HTTP
					// failure (-1) keeps it.
					@Override
					public void onFailure(int errocode, String msg) {
						if (errocode == -1) {
							return;
						}
						Message message = Message.obtain();
						message.what = EXIT_AND_DELETE_GROUP;
						// The id is stored as a String because the EXIT_AND_DELETE_GROUP branch
						// casts obj to String; for example, 42L becomes "42".
						message.obj = "" + groupIdLong;
						mHandler.sendMessageDelayed(message, 1000);
						
					}
				});
				break;

			case EXIT_AND_DELETE_GROUP:
				String groupId = (String) msg.obj;
				try {
					// If clearing the conversation throws, the message list is not refreshed.
					EMChatManager.getInstance().clearConversation(groupId);
					MessageRefreshManager.instance.refreshMessageList();
				} catch (Exception e) {
					break;
				}

				break;
			default:
				break;

			}
			return false;
		}
	});

	private Map<Integer, List<GroupInfo>> mGroups = new HashMap<Integer, List<GroupInfo>>();
	private DbUtils db;
	public List<GroupListener> groupListeners = new ArrayList<GroupListener>();
	public List<LoginGroupsListener> loginGroupListeners = new ArrayList<LoginGroupsListener>();

	public interface LoginGroupsListener {
		public void getGroupListSuc(int showSize);
	}

	public interface GroupListener {
		public void add(String groupId);

		public void delete(String groupId);

		public void refresh(String groupId);
	}

	/**
	 * Creates the table if needed, then copies every stored row into groupInfoMap. If either
	 * database call fails, the map starts empty and the exception is only printed.
	 */
	private GroupInfoManager() {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(GroupInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<GroupInfo> groupInfos = null;
		try {
			groupInfos = db.findAll(GroupInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (groupInfos != null) {
			for (GroupInfo groupInfo : groupInfos) {
				updateLocalGroupInfo(groupInfo);
			}
		}
	}

	/**
	 * Replaces the cached entry but keeps the old member array when the new object has none. For
	 * example, old members [1,2] and new member null give the new object [1,2]. A null groupInfo
	 * is ignored.
	 */
	private void updateLocalGroupInfo(GroupInfo groupInfo) {
		if (groupInfo != null) {
			final long groupId = Tools.safeParseLong(groupInfo.groupId);
			if (groupInfoMap.containsKey(groupId)) {
				GroupInfo groupInfoOld = groupInfoMap.get(groupId);
				int[] oldMembers = groupInfoOld.member;
				if (groupInfo.member == null) {
					groupInfo.member = oldMembers;
				}
			}
			groupInfoMap.put(groupId, groupInfo);
		}

	}

	/**
	 * Not synchronized; only the first call builds the instance.
	 */
	public static void init() {
		if (instance == null) {
			instance = new GroupInfoManager();
		}
	}

	public void addGroupListener(GroupListener groupListener) {
		groupListeners.add(groupListener);
	}

	public void removeGroupListener(GroupListener groupListener) {
		groupListeners.remove(groupListener);
	}

	public void addLoginGroupListener(LoginGroupsListener groupListener) {
		loginGroupListeners.add(groupListener);
	}

	public void removeLoginGroupListener(LoginGroupsListener groupListener) {
		loginGroupListeners.remove(groupListener);
	}

	public DbUtils getDB() {
		return db;
	}

	/**
	 * Returns the cached group or null. On a miss it queues a server fetch, so callers get null
	 * now and a GroupListener.refresh(groupId) once the fetch succeeds.
	 */
	public GroupInfo getGroupInfoById(String groupId) {
		GroupInfo result = null;
		if (groupInfoMap.containsKey(Tools.safeParseLong(groupId))) {
			result = groupInfoMap.get(Tools.safeParseLong(groupId));
		}
		// 若本地没有请求服务器
		else {
			Message message = Message.obtain();
			message.what = LOAD_GROUP_INFO_FROM_PHP;
			message.obj = Tools.safeParseLong(groupId);
			mHandler.sendMessage(message);
		}
		return result;
	}

	/**
	 * A true isFromPhp returns the cached copy and still queues a refetch; a miss forces the fetch
	 * whatever the flag is.
	 */
	public GroupInfo getGroupInfoById(String groupId, boolean isFromPhp) {
		GroupInfo result = null;
		if (groupInfoMap.containsKey(Tools.safeParseLong(groupId))) {
			result = groupInfoMap.get(Tools.safeParseLong(groupId));
		} else {
			isFromPhp = true;
		}
		if (isFromPhp) {
			Message message = Message.obtain();
			message.what = LOAD_GROUP_INFO_FROM_PHP;
			message.obj = Tools.safeParseLong(groupId);
			mHandler.sendMessage(message);
		}
		return result;
	}

	/**
	 * Pass-through to the server; the room result is neither cached nor sent to listeners.
	 */
	public void getRoomInfoById(String roomId, PhpHttpBuild.PHPCallBack callBack) {
		ProtocolChatRoomInfo.Send(roomId, callBack);
	}

	/***
	 * 创建新聊天群接口
	 * 
	 * @param groupName 群组名字
	 * @param addUids 邀请成员，转为json数组
	 * @param location 同住地址，转为json
	 * @param money 每个支付多少薯条
	 * @param desc 群组描述
	 * @param send_address 自提地址
	 * @param phpCallBack 是否成功的回调
	 */
	public void createNewGroup(Object groupName, Object addUids, Object location, Object money,
			Object desc, Object icon, Object send_address, PhpHttpBuild.PHPCallBack phpCallBack) {
		// addUids and location are sent as JSON strings; the other values are passed on unchanged.
		ProtocolCreateUidGroup.Send(groupName, JSON.toJSONString(addUids),
				JSON.toJSONString(location), money, desc, icon, send_address, phpCallBack);
	}

	/**
	 * Order: merge into the map, save, notify add(groupId), then raise the stored groupNum by one
	 * and push it to login listeners. For example, groupNum 3 becomes 4 and each
	 * LoginGroupsListener receives 4.
	 */
	public void newOrEnterGroupSuc(GroupInfo groupInfo) {
		updateLocalGroupInfo(groupInfo);
		try {
			GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
		}
		for (GroupListener groupListener : GroupInfoManager.instance.groupListeners) {
			groupListener.add(groupInfo.groupId);
		}
		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum,
				MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0) + 1);
		GroupInfoManager.instance.refreshSize(MyApplication.instance.getCurrentConfig().getInt(
				R.string.groupNum, 0));
	}

	/**
	 * 删除群组接口
	 * 
	 * @param groupId 群组id
	 * @param callBack 是否成功的回调
	 */
	public void deleteGroup(String groupId, PhpHttpBuild.PHPCallBack callBack) {
		// Only sends the request; local state changes when the caller later invokes
		// deleteOrExitGroupSuc.
		ProtocolDeleteGroup.Send(groupId, callBack);
	}

	/**
	 * 退出群组
	 * 
	 * @param groupId 群组id
	 * @param uids 退出成员uid，转为json数组
	 * @param callBack 是否成功的回调
	 */
	public void exitGroup(String groupId, Object uids, final PhpHttpBuild.PHPCallBack callBack) {
		// uids is serialized to a JSON array string; local counts change only through
		// deleteMemberSuc.
		ProtocolRemoveMembers.Send(groupId, JSON.toJSONString(uids), callBack);
	}

	/**
	 * Lowers the cached member count and saves it. If the group is not in the map, nothing is
	 * changed or saved. No listener is notified here.
	 */
	public void deleteMemberSuc(String groupId, int deleteNum) {
		GroupInfo groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		if (groupInfo != null) {
			groupInfo.num -= deleteNum;
		}
		updateLocalGroupInfo(groupInfo);
		try {
			if (groupInfo != null) {
				GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取已加入群组列表接口
	 * 
	 * @param callBack 是否成功的回调
	 * @param isNew true只向服务器请求 false如未请求过调取接口 否则从本地拿
	 */
	public void getMyGroups(PhpHttpBuild.PHPCallBack callBack, boolean isNew, int type) {
		// Needs a logged-in user. isNew always queries the server. Otherwise the cached list is
		// used when present, and in that case only refreshSize is called, not callBack.
		int uid = UserInfoManager.instance.getMyUserInfo().uid;
		if (isNew) {
			ProtocolGetUidGroup.Send(uid,type, callBack);
		} else {
			if (loginGroupInfos.containsKey(uid)) {
				refreshSize(loginGroupInfos.get(uid).size());
			} else {
				ProtocolGetUidGroup.Send(uid,type, callBack);
			}
		}
	}

	/**
	 * Returns 0 when no list has been loaded for the current uid.
	 */
	public int getMyGroupSize() {
		List<GroupInfo> data = loginGroupInfos.get(UserInfoManager.instance.getMyUserInfo().uid);
		if (data == null) {
			data = new ArrayList<GroupInfo>();
		}
		return data.size();
	}

	/**
	 * Counts the loaded groups whose createId equals the current uid. For example, 3 groups with
	 * one created by the user give 1.
	 */
	public int getMyCreateGroupSize() {
		List<GroupInfo> data = loginGroupInfos.get(UserInfoManager.instance.getMyUserInfo().uid);
		if (data == null) {
			data = new ArrayList<GroupInfo>();
		}
		int size = 0;
		for (GroupInfo groupInfo : data) {
			if (groupInfo.createId == UserInfoManager.instance.getMyUserInfo().uid) {
				size++;
			}
		}
		return size;
	}

	/**
	 * Stores the list under the current uid, overwrites groupNum with its size and saves every
	 * group to the database.
	 */
	public void getMyGroupsSuc(List<GroupInfo> groupInfos) {
		loginGroupInfos.put(UserInfoManager.instance.getMyUserInfo().uid,groupInfos);
		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum, groupInfos.size());
		try {
			GroupInfoManager.instance.getDB().saveOrUpdateAll(groupInfos);
		} catch (DbException e) {
			e.printStackTrace();
		}
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup emGroup : groups) {
			if (!emGroup.isPublic()) {
				boolean isNewGroup = false;
				for (GroupInfo groupInfo : groupInfos) {
					if (groupInfo.groupId.equals(emGroup.getGroupId())) {
						isNewGroup = true;
						break;
					}
				}

			}
		}
		// Login listeners receive the fresh list size, which matches the groupNum just written.
		refreshSize(groupInfos.size());
	}

	/**
	 * Fills only missing ids: existing entries are not overwritten, no member merge happens and
	 * nothing is written to the database.
	 */
	public void saveGroupInfoCache(List<GroupInfo> groupInfos) {
		for (GroupInfo groupInfo : groupInfos) {
			long groupId = Tools.safeParseLong(groupInfo.groupId);
			if (!groupInfoMap.containsKey(groupId)) {
				groupInfoMap.put(groupId, groupInfo);
			}
		}
	}

	/**
	 * Pushes the count to each LoginGroupsListener in registration order.
	 */
	public void refreshSize(int size) {
		for (LoginGroupsListener loginGroupsListener : GroupInfoManager.instance.loginGroupListeners) {
			loginGroupsListener.getGroupListSuc(size);
		}
	}

	/**
	 * Deletes the database row, notifies delete(groupId), lowers groupNum by one and pushes it,
	 * then clears the chat conversation. The groupInfoMap entry is left in place.
	 */
	public void deleteOrExitGroupSuc(GroupInfo groupInfo) {
		try {
			GroupInfoManager.instance.getDB().delete(groupInfo);
		} catch (DbException e) {
		}
		for (GroupListener groupListener : GroupInfoManager.instance.groupListeners) {
			groupListener.delete(groupInfo.groupId);
		}

		MyApplication.instance.getCurrentConfig().setInt(R.string.groupNum,
				MyApplication.instance.getCurrentConfig().getInt(R.string.groupNum, 0) - 1);
		GroupInfoManager.instance.refreshSize(MyApplication.instance.getCurrentConfig().getInt(
				R.string.groupNum, 0));

		try {
			EMChatManager.getInstance().clearConversation(groupInfo.groupId);
		} catch (Exception e) {

		}
	}

	public void modifyGroupInfo(Object groupId, Object groupName, Object desc, Object icon,
			Object address, PhpHttpBuild.PHPCallBack phpCallBack) {
		// Pass-through; the caller applies the result with modifyGroupInfoSuc.
		ProtocolModifyGroup.Send(groupId, groupName, desc, icon, address, phpCallBack);
	}

	/**
	 * Merges, saves and then sends refresh(groupId), in the same order as the handler's fetch
	 * path.
	 */
	public void modifyGroupInfoSuc(GroupInfo groupInfo) {
		updateLocalGroupInfo(groupInfo);
		try {
			GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (GroupListener groupListener : GroupInfoManager.instance.groupListeners) {
			groupListener.refresh(groupInfo.groupId);
		}

	}

	public void inviteMember(String groupId, int[] addUids, int money, final PhpHttpBuild.PHPCallBack callBack) {
		// addUids is sent as a JSON array string along with money.
		ProtocolGroupMemberInvite.Send(groupId, JSON.toJSONString(addUids), money, callBack);
	}

	/**
	 * Raises the cached member count and saves it. Listeners get refresh(groupId) even when the
	 * group was not cached.
	 */
	public void inviteMemberSuc(String groupId, int addNum) {
		GroupInfo groupInfo = groupInfoMap.get(Tools.safeParseLong(groupId));
		if (groupInfo != null) {
			groupInfo.num += addNum;
		}
		updateLocalGroupInfo(groupInfo);
		try {
			if (groupInfo != null) {
				GroupInfoManager.instance.getDB().saveOrUpdate(groupInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (GroupListener groupListener : GroupInfoManager.instance.groupListeners) {
			groupListener.refresh(groupId);
		}
	}

}
