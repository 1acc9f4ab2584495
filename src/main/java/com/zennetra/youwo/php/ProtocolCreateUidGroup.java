/*
 * Posts a new group's fields to CreateUidGroup and parses the data into a GroupInfo. The
 * Object-typed arguments are sent as their String.valueOf text, and any null argument is left out
 * of the form.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

/**
 * @comment 建群(members为邀请的uid的JSON数组，location为地址的JSON，money为每人支付的数量)。onSuccess得到GroupInfo
 */
public class ProtocolCreateUidGroup {
	public static void Send(Object groupName, String members, String location, Object money, Object desc, Object icon, Object address, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("CreateUidGroup")
				.add("groupName", groupName)
				.add("members", members)
				.add("location", location)
				.add("money", money)
				.add("desc", desc)
				.add("icon", icon)
				.add("address", address)
				.send(GroupInfo.class, callBack);
	}
}
