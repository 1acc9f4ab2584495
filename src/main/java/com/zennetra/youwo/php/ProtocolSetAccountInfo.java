/*
 * Sends SetAccountInfo with nine profile fields and a null reply type.
 */
package com.zennetra.youwo.php;

/**
 * @comment 修改我的资料(image为照片墙图片id的JSON数组，labels为标签的JSON数组；为null的不改)。onSuccess得到null(无数据)
 */
public class ProtocolSetAccountInfo {
	/**
	 * relationshipStatus is an Integer, not an int, so it can be null and left unchanged like the
	 * string fields. image and labels must already be JSON array text.
	 */
	public static void Send(String nickname, String signature, String birthday, String image, String college, Integer relationshipStatus, String city, String job, String labels, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("SetAccountInfo")
				.add("nickname", nickname)
				.add("signature", signature)
				.add("birthday", birthday)
				.add("image", image)
				.add("college", college)
				.add("relationshipStatus", relationshipStatus)
				.add("city", city)
				.add("job", job)
				.add("labels", labels)
				.send(null, callBack);
	}
}
