/*
 * Records crashes and reports them to the server. The constructor installs this object as the
 * default uncaught-exception handler and keeps the previous one. It then loads all saved records,
 * clears the table and sends each record; a record whose send fails is saved again for the next
 * start. Each crash saves its stack trace with the time and version, then goes to the previous
 * handler. DBManager must be initialized first.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSendError;
import com.zennetra.youwo.php.bean.ErrorParam;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * @comment 崩溃记录。未捕获的异常存入数据库后交给原来的处理者；
 * 启动时把上次保存的记录报给服务器，报失败的留到下次
 */
public class ErrorsManager implements Thread.UncaughtExceptionHandler {
	public static ErrorsManager instance = null;

	private DbUtils db;
	private String version = "";
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static void init(Context context) {
		if (instance == null) {
			instance = new ErrorsManager(context);
		}
	}

	public ErrorsManager(Context context) {
		db = DBManager.instance.getDb();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The previous handler is kept before it is replaced, so crashes still reach it after they
		// are recorded.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		List<ErrorParam> errors = null;
		try {
			errors = db.findAll(ErrorParam.class);
			// The table is emptied right after reading, so each record is sent once per start and
			// only failed sends come back.
			db.deleteAll(ErrorParam.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (errors != null) {
			for (ErrorParam error : errors) {
				sendError(error);
			}
		}
	}

	private void sendError(final ErrorParam error) {
		ProtocolSendError.Send(error.time, error.version, error.content, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
			}

			@Override
			public void onFailure(int errocode, String msg) {
				try {
					db.save(error);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		ErrorParam error = new ErrorParam();
		error.time = System.currentTimeMillis();
		error.version = version;
		error.content = writer.toString();
		try {
			db.save(error);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
