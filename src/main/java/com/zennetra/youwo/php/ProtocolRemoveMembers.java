/*
 * Sends RemoveMembers with groupId and a members string built by the caller, the same two
 * parameters GroupMemberInvite uses but without money.
 */
package com.zennetra.youwo.php;

/**
 * @comment 从群中移除成员或退群(members为uid的JSON数组)。onSuccess得到null(无数据)
 */
public class ProtocolRemoveMembers {
	public static void Send(String groupId, String members, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("RemoveMembers")
				.add("groupId", groupId)
				.add("members", members)
				.send(null, callBack);
	}
}
