/*
 * Sends GroupMemberInvite with groupId and a members string built by the caller, plus money as an
 * int. Here groupId is a string, while GetGroupInfo takes a long.
 */
package com.zennetra.youwo.php;

/**
 * @comment 邀请人进群(members为uid的JSON数组，money为每人支付的数量)。onSuccess得到null(无数据)
 */
public class ProtocolGroupMemberInvite {
	public static void Send(String groupId, String members, int money, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("GroupMemberInvite")
				.add("groupId", groupId)
				.add("members", members)
				.add("money", money)
				.send(null, callBack);
	}
}
