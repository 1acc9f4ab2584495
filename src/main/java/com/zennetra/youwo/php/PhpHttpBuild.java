package com.zennetra.youwo.php;

public class PhpHttpBuild {
	public static String token = "";

	public interface PHPCallBack {
		public <T> void onSuccess(T classvalue);

		public void onFailure(int errocode, String msg);
	}
}
