/*
 * Posts content, sex, college and pic to AddDynamics and parses the data into a DynamicsInfo. sex
 * is always sent; the strings are sent only when not null.
 */
package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.DynamicsInfo;

/**
 * @comment 发布动态(pic为图片id的JSON数组)。onSuccess得到DynamicsInfo
 */
public class ProtocolAddDynamics {
	public static void Send(String content, int sex, String college, String pic, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("AddDynamics")
				.add("content", content)
				.add("sex", sex)
				.add("college", college)
				.add("pic", pic)
				.send(DynamicsInfo.class, callBack);
	}
}
