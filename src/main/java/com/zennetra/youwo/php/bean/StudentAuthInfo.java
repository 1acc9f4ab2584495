package com.zennetra.youwo.php.bean;

/**
 * @comment 学生认证的资料(ProtocolGetAuthInfo)
 */
public class StudentAuthInfo {
	/** 用户 */
	public int uid;
	/** 学生证照片id */
	public long img;
	/** 姓名 */
	public String name;
	/** 学校 */
	public String college;
	/** 学号 */
	public String studentId;
	/** 入学时间 */
	public String time;
}
