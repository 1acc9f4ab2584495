/*
 * Supplies server-provided settings: minimum amounts, web page URLs and share texts. The
 * constructor starts from built-in defaults and replaces them wholesale with the saved row if one
 * exists. It then asks the server, merges the reply over the current values and stores the result
 * as the only row. Getters read whatever is current, so calls before the reply return defaults or
 * saved values.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zennetra.youwo.doer.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetInitParams;
import com.zennetra.youwo.php.bean.InitParams;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * @comment 服务器下发的参数(网页地址、分享文案、最低金额等)。
 * 启动时先用上次保存的参数，没有时用默认值；再从服务器取最新的，与原来的合并后保存
 */
public class PhpParamsManager {
	public static PhpParamsManager instance = null;

	private InitParams initParams;
	private DbUtils db;

	public static void init(Context context) {
		if (instance == null) {
			instance = new PhpParamsManager(context);
		}
	}

	public PhpParamsManager(Context context) {
		// Defaults are set before the database read, so every getter still has a value when no row
		// exists or the read fails.
		initParams = defaultParams(context);
		db = DBManager.instance.getDb();
		try {
			InitParams saved = db.findFirst(InitParams.class);
			if (saved != null) {
				initParams = saved;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		ProtocolGetInitParams.Send(new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				InitParams params = (InitParams) classvalue;
				if (params != null) {
					initParams = merge(initParams, params);
					try {
						// All rows are deleted before saving, so findFirst at the next start reads
						// this merged result.
						db.deleteAll(InitParams.class);
						db.save(initParams);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errocode, String msg) {
			}
		});
	}

	/**
	 * 服务器下发的参数覆盖原来的，服务器没有给出的(null或0)保留原来的值
	 */
	private static InitParams merge(InitParams old, InitParams params) {
		InitParams result = new InitParams();
		// getFields covers public fields only, inherited ones included.
		for (Field field : InitParams.class.getFields()) {
			// Static fields and id are skipped, so the result keeps a default id and only instance
			// settings are copied.
			if (Modifier.isStatic(field.getModifiers()) || field.getName().equals("id")) {
				continue;
			}
			try {
				Object value = field.get(params);
				// Only null and an Integer 0 count as not given; any other value, including zero
				// in another number type, replaces the old one. Example: with an old leastRMB of
				// 1, a server value of 0 keeps 1, while 5 gives 5.
				if (value == null || (value instanceof Integer && (Integer) value == 0)) {
					value = field.get(old);
				}
				field.set(result, value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 服务器参数到达前使用的默认值，网页在h5_server_url下
	 */
	private static InitParams defaultParams(Context context) {
		// Each default URL is the h5_server_url string with a path appended directly.
		String h5 = context.getString(R.string.h5_server_url);
		InitParams params = new InitParams();
		params.leastDiamond = 10;
		params.leastRMB = 1;
		params.promotions = 10;
		params.withdrawCashLimit = "10";
		params.myWalletUrl = h5 + "wallet";
		params.questionUrl = h5 + "question";
		params.mallUrl = h5 + "mall";
		params.giftListUrl = h5 + "gifts";
		params.groupLuckMoneyUrl = h5 + "group_lucky_money";
		params.personLuckMoneyUrl = h5 + "person_lucky_money";
		params.transferUrl = h5 + "transfer";
		params.bonusShareTitle = "做到红包";
		params.bonusShareContent = "我在做到发了一个红包，快来抢吧！";
		params.bonusShareUrl = h5 + "share/bonus";
		params.bonusShareImg = h5 + "share/bonus.png";
		params.canShareTitle = "我能：";
		params.canShareContent = "来做到看看我能帮你做什么。";
		params.canShareUrl = h5 + "share/can";
		params.orderShareTitle = "求助：";
		params.orderShareContent = "我在做到发了一个求助，快来帮帮我！";
		params.orderShareUrl = h5 + "share/order";
		return params;
	}

	/** 悬赏钻石的最低数量 */
	public int getLeastDiamond() {
		return initParams.leastDiamond;
	}

	/** 悬赏现金的最低金额(元) */
	public int getLeastRMB() {
		return initParams.leastRMB;
	}

	/** 每单推送费用(钻石) */
	public int getPromotions() {
		return initParams.promotions;
	}

	/** 提现的门槛(元) */
	public String withdrawCashLimit() {
		return initParams.withdrawCashLimit;
	}

	public String getMyWalletUrl() {
		return initParams.myWalletUrl;
	}

	public String getQuestionlUrl() {
		return initParams.questionUrl;
	}

	public String getMallUrl() {
		return initParams.mallUrl;
	}

	public String getGiftListUrl() {
		return initParams.giftListUrl;
	}

	public String getGroupLuckMoneyUrl() {
		return initParams.groupLuckMoneyUrl;
	}

	public String getPersonLuckMoneyUrl() {
		return initParams.personLuckMoneyUrl;
	}

	/** 给某人转账的网页 */
	public String gainTransferUrl(int uid) {
		// Example: uid 42 gives transferUrl followed by ?uid=42.
		return initParams.transferUrl + "?uid=" + uid;
	}

	public String getBonusShareContent() {
		return initParams.bonusShareContent;
	}

	public String getBonusShareTitle() {
		return initParams.bonusShareTitle;
	}

	public String getBonusShareUrl(String uid, String orderId, String sign) {
		// The parameters are appended in the order uid, orderId, sign, exactly as given.
		return initParams.bonusShareUrl + "?uid=" + uid + "&orderId=" + orderId + "&sign=" + sign;
	}

	public String getBonusShareImg() {
		return initParams.bonusShareImg;
	}

	public String getCanShareContent(String content) {
		// The given text is appended after the stored prefix; the title builders work the same
		// way.
		return initParams.canShareContent + content;
	}

	public String getCanShareTitle(String desc) {
		return initParams.canShareTitle + desc;
	}

	public String getCanShareUrl(String canId, String sign, int uid) {
		return initParams.canShareUrl + "?canId=" + canId + "&sign=" + sign + "&uid=" + uid;
	}

	/** 分享者的头像 */
	public String getCanShareImg(String uid, long icon) {
		// Builds the image URL from the sharer's uid and icon, not from the stored settings;
		// getOrderShareImg is identical.
		return UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(uid), icon, 1);
	}

	public String getOrderShareContent(String content) {
		return initParams.orderShareContent + content;
	}

	public String getOrderShareTitle(String desc) {
		return initParams.orderShareTitle + desc;
	}

	public String getOrderShareUrl(String orderId, String sign, int uid) {
		return initParams.orderShareUrl + "?orderId=" + orderId + "&sign=" + sign + "&uid=" + uid;
	}

	/** 分享者的头像 */
	public String getOrderShareImg(String uid, long icon) {
		return UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(uid), icon, 1);
	}
}
