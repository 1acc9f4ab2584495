/*
 * Opens one xUtils DbUtils database, named after the app package and stamped with the given schema
 * version, and then starts many manager singletons in a fixed order. The upgrade listener that is
 * registered at creation passes each listed entity class to updateDb. updateDb compares the
 * table's current columns with the class's declared fields through reflection. It adds a column
 * for each missing String, int, long or boolean field, so old installs gain new columns without
 * losing rows.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.database.Cursor;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginRecordBean;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.bean.UpLoginBean;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ErrorParam;
import com.zennetra.youwo.php.bean.InitParams;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableUtils;
import com.ta.TAActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBManager
{

	/**
	 * Created once by init; later init calls keep this instance but still rerun every listed
	 * manager init.
	 */
	public static DBManager instance;

	private DbUtils db;

	/**
	 * Must run before DBManager.instance is read.
	 */
	public static void init(Context context, int version)
	{
		if (instance == null)
		{
			instance = new DBManager(context, version);
		}

		UserInfoManager.init(context);
		SchoolsDBHelper.init(context);
		SchoolUtils.init();
		ErrorsManager.init(context);
		OrderInfoManager.init(context);
		ICanOrderInfoManager.init(context);
		CMDManager.init(context);
		PhpParamsManager.init(context);
		ShareManager.init();
		StatisticsManager.init();
		FollowerManager.init();
		LoginRecordManager.init();
		SayHelloManager.init(context);
		GroupInfoManager.init();
		// Placed after StatisticsManager.init, whose instance it passes.
		TAActivity.setIstatistics(StatisticsManager.instance);
		JoinApplyInfoManager.init();
		UserAddressInfoManager.init();
		MessageRefreshManager.init();
		TaskMessageManager.init(context);
		MyRedPointManager.init();
		DynamicsManager.init(context);
	}

	public DBManager(Context context, int version)
	{
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		// Reads MyApplication.instance, so the application object must already be set when this
		// constructor runs.
		config.setDbName(MyApplication.instance.getPackageName());
		config.setDbVersion(version);
		// Only adds columns: it never drops or renames them, and updateDb skips tables that do not
		// exist yet.
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener()
		{
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion)
			{
				updateDb(db, UserInfo.class);
				updateDb(db, OrderInfo.class);
				updateDb(db, CMDBean.class);
				updateDb(db, InitParams.class);
				updateDb(db, ShareData.class);
				updateDb(db, ErrorParam.class);
				updateDb(db, UpLoginBean.class);
				updateDb(db, SayHelloBean.class);
				updateDb(db, LoginRecordBean.class);
				updateDb(db, CanInfo.class);
				updateDb(db, MyRedPoint.class);
			}
		});
		db = DbUtils.create(config);
		db.configAllowTransaction(true);

	}

	public DbUtils getDb()
	{
		return db;
	}

	/**
	 * Errors are printed and swallowed per entity, so one failing class does not stop the later
	 * updateDb calls in onUpgrade.
	 */
	private void updateDb(DbUtils db, Class<?> entityType)
	{
		try
		{
			// 判断数据库中是否存在该表
			if (db.tableIsExist(entityType))
			{
				// 存放数据库字段的列表
				List<String> dbFildsList = new ArrayList<String>();
				String tableName = TableUtils.getTableName(entityType);
				// 根据表名查询该表的表结构（所有字段）
				String str = "select * from " + tableName;
				Cursor cursor = db.execQuery(str);

				// 获得数据库所有字段并存放到dbFildsList中
				int count = cursor.getColumnCount();
				for (int i = 0; i < count; i++)
				{
					dbFildsList.add(cursor.getColumnName(i));
				}

				// 关闭cursor连接
				cursor.close();
				// 获得实体类所有字段
				Field[] f = entityType.getDeclaredFields();
				// 遍历实体类中的字段是否存在于数据库
				for (int i = 0; i < f.length; i++)
				{
					// 实体类字段名称
					String fildName = f[i].getName();
					if (fildName.equals("serialVersionUID"))
						continue;

					// 实体类字段数据类型
					String fildType = f[i].getType().toString();
					// Example: a String field nickname missing from the table yields "alter table
					// <table> add nickname TEXT ", and a missing long field yields an INTEGER
					// column. Fields of any other type, such as double or Integer, get no column.
					// The column is named after the Java field name.
					if (!isExist(dbFildsList, fildName))
					{
						if (fildType.equals("class java.lang.String"))
						{
							db.execNonQuery("alter table "
									+ tableName + " add " + fildName + " TEXT ");
						}
						else if (fildType.equals("int") || fildType.equals("long") || fildType.equals("boolean"))
						{
							db.execNonQuery("alter table "
									+ tableName + " add " + fildName + " INTEGER ");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 判断字段在数据库中是否存在
	private boolean isExist(List<String> dbFildsList, String fildName)
	{
		// Exact, case-sensitive match against the names the cursor reported.
		boolean b = dbFildsList.contains(fildName);
		return b;
	}
}
