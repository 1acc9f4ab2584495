/*
 * Sends StudentAuthVerify with img as a long id and name, college, studentId and time as strings.
 * The reply type is null, so success carries no data.
 */
package com.zennetra.youwo.php;

/**
 * @comment 提交学生认证(img为学生证照片id，time为入学时间)。onSuccess得到null(无数据)
 */
public class ProtocolStudentAuthVerify {
	public static void Send(long img, String name, String college, String studentId, String time, PhpHttpBuild.PHPCallBack callBack) {
		new PhpHttpBuild("StudentAuthVerify")
				.add("img", img)
				.add("name", name)
				.add("college", college)
				.add("studentId", studentId)
				.add("time", time)
				.send(null, callBack);
	}
}
