/*
 * Holds the app's constants in three kinds. The first is int codes, nearly all CONSTANT_BASE plus
 * an offset and all distinct from one another. The second is small int type codes and enums whose
 * declaration order fixes their ordinals. The third is short digit strings that label clicks,
 * nested so that a child code extends its parent's digits, for example "56" then "563" then
 * "5631". There are no methods or mutable fields other than the two non-final arrays of home tab
 * keys, which hold their entries in a fixed index order.
 */
package com.zennetra.youwo.utils;

public class Constant {
    public static final int PAGESIZE = 20;


    /**
     * Base of the int code band: 0xFF00 is 65280. Every offset used below keeps results between
     * 0xFF00 and 0xFFF8 (65280 to 65528), inside 16 bits. A new code needs an unused offset, and
     * the literals 0xFF20, 0xFFC0 and 0xFFE2 further down also sit in this band and count as
     * taken.
     */
    private static final int CONSTANT_BASE = 0xFF00;
    //异常
    public static final int USER_NOT_INPUT_CONTENT = CONSTANT_BASE;//输入框输入值为空
    /**
     * Offsets 0x000 to 0x018 are each used exactly once, though not in declaration order; this one
     * is 0xFF01, that is 65281.
     */
    public static final int USER_NOT_INPUT_DIAMOND_COUNT = CONSTANT_BASE + 0x001;//用户没有输入竞拍的钻石数
    public static final int USER_NOT_INPUT_CASH_COUNT = CONSTANT_BASE + 0x002;//用户没有输入竞拍的余额数
    public static final int BROADCAST_FEE_NOT_SUFFICIENT = CONSTANT_BASE + 0x003;//广播费用不足
    public static final int USER_DIAMOND_NOT_SUFFICIENT = CONSTANT_BASE + 0x004;//用户钻石不足
    public static final int USER_CASH_NOT_SUFFICIENT = CONSTANT_BASE + 0x005;//用户余额不足
    //成功
    public static final int RECORD_FINISHED = CONSTANT_BASE + 0x006;//录音完成后的广播消息


    //上传录音过程中的动画消息
    public static final int UPDATE_RECODER_AMPLITUDE = CONSTANT_BASE + 0x008;//更新录音期间录音图标动画
    /**
     * Declared after offset 0x008 but holds 0x007, so values do not follow source order; check
     * numeric values, not positions, before picking a new offset.
     */
    public static final int REMOVE_RECORD = CONSTANT_BASE + 0x007;//删除录音广播消息
    /**
     * Offset 0x00C gives 0xFF0C (65292); it appears among lower offsets but is not reused anywhere
     * in the 0x000 to 0x018 run.
     */
    public static final int RECODE_LIMIT_TIME_FINISH = CONSTANT_BASE + 0x00C;//录音达到限制时间后的广播，需改变录音按钮外观和过程变量
    public static final int GET_PICTURES_SUCCESS = CONSTANT_BASE + 0x009;//获取照片成功
    public static final int DOWNLOAD_RECODE_SUCCESS = CONSTANT_BASE + 0x00A;//下载录音成功
    public static final int DOWNLOAD_RECODE_FAILED = CONSTANT_BASE + 0x00B;//下载录音失败
    public static final int NEED_OPEN_GPS_PERMISSION = CONSTANT_BASE + 0x00D;//未打开定位服务
    public static final int REMOVE_IMAGE = CONSTANT_BASE + 0x00E;//删除图片
    public static final int VERIFY_PAY_KEY_SUCCESS = CONSTANT_BASE + 0x00F;//验证密码成功
    public static final int SINGLE_CARD = CONSTANT_BASE + 0x010;//单独分享：CAN单，WANT单，拍卖单，骰子单
    public static final int SHARE_FROM_ORDER = CONSTANT_BASE + 0x011;//从订单详情分享
    public static final int SHARE_FROM_CAN = CONSTANT_BASE + 0x012;//从接单详情分享
    public static final int GROUP_CARD = CONSTANT_BASE + 0x013;//群分享：群，红包，订单
    /**
     * 0X014 with a capital X is the same hex literal as 0x014, giving 0xFF14, that is 65300.
     */
    public static final int SHARE_FROM_RED_BAG = CONSTANT_BASE + 0X014;//分享红包成功
    public static final int SHARE_FROM_CHAT_ORDER = CONSTANT_BASE + 0X015;//分享聊天界面的订单成功
    public static final int SHARE_FROM_CHAT_COLLECTION = CONSTANT_BASE + 0X016;//分享聊天界面收藏图片成功
    public static final int SHARE_FROM_CONTRIBUTE = CONSTANT_BASE + 0X017;//分享单子到首页
    public static final int SHARE_FROM_SYSTEM = CONSTANT_BASE + 0x018;//从其他方式分享出去



    /**
     * A count rather than a code: the upper limit of help pictures, and it lies outside the
     * CONSTANT_BASE band.
     */
    public static final int SEND_HELP_PICTURE_NUMBER = 9;//求助图片最多可放9张

    /**
     * Literal 0xFFE2 equals CONSTANT_BASE + 0xE2, sitting between SENDHELP_SUCC (0xFFE1) and
     * TASK_MESSAGE (0xFFE3), so it shares the band and those neighbouring offsets are taken.
     */
    public static final int NEED_GPS_PERMISSION = 0xFFE2;//没有位置权限

    //失败
    public static final int FAIL = CONSTANT_BASE + 0x00C2;
    /**
     * SUCCESS is 0xFFC1 and FAIL 0xFFC2; this group uses offsets 0xC1 to 0xC7 and 0xC9 to 0xCC,
     * leaving 0xC8 free, while 0xC0 is the literal SHOW_ACTION_SHEET_DIALOG.
     */
    public static final int SUCCESS = CONSTANT_BASE + 0x00C1;
    public static final int SENDHELP_FAIL = CONSTANT_BASE + 0x00E0;
    public static final int SENDHELP_SUCC = CONSTANT_BASE + 0x00E1;
    public static final int ACCECT_CHIEVE_SUCCESS = CONSTANT_BASE + 0x00CA;//对单接单成功
    public static final int INPUT_SCHOOL_INFO_SUC = CONSTANT_BASE + 0x00F8;//输入学校信息成功
    public static final int RECORD_NO_PERMISSION = CONSTANT_BASE + 0x00F7;//没有录音权限
    public static final int RECORD_FAILED = CONSTANT_BASE + 0x00F6;//录音录失败
    /**
     * ACTION_UP is 0xFFF4 and ACTION_DOWN 0xFFF5, values of this class only; they are not equal to
     * the platform's MotionEvent.ACTION_UP (1) or ACTION_DOWN (0).
     */
    public static final int ACTION_UP = CONSTANT_BASE + 0x00F4;//手指松开按钮
    public static final int ACTION_DOWN = CONSTANT_BASE + 0x00F5;//手指按下按钮
    public static final int OBTAIN_TASk_AWARD = CONSTANT_BASE + 0x00C6;//领取任务奖励
    public static final int START_NEW_ACTIVITY = CONSTANT_BASE + 0x00C7;//启动一个新页面，从发布页面
    public static final int RESULT_FROM_APPLY_ACTIVITY = CONSTANT_BASE + 0x00C9;//申请登录页面返回
    public static final int REFRESH_MSG = CONSTANT_BASE + 0x00CC;//刷新消息界面
    public static final int REFRESH = CONSTANT_BASE + 0x00CB;//刷新界面
    public static final int CLEAR_SUCCESS = CONSTANT_BASE + 0x00C3;//消息未读-清除 成功
    public static final int CLEAR_FAIL = CONSTANT_BASE + 0x00C4;//消息未读-清除 失败
    public static final int LOGIN_SEND_SUC = CONSTANT_BASE + 0x00C5;//注册获得验证码成功
    /**
     * A plain 1, not derived from CONSTANT_BASE, so by value it equals COMMENT_I_CAN_ORDER and
     * cannot be told apart from it.
     */
    public static final int IDENTY_AUTHENTICATION_SUCCESS = 1;//实名认证成功


    /**
     * 0xFFE321 is 16769825 and the next is 16769826; both lie above 0xFFFF, beyond every other int
     * in this class, so they cannot clash with any of them.
     */
    public static final int PLAYER_CURRENT_POSITION = 0xFFE321;//播放录音时的当前位置
    public static final int PLAYER_COMPLETION = 0xFFE322;//播放录音完成后的广播表示
    /**
     * Request codes 0xFFF1 to 0xFFF3 share the 0xF1 to 0xF8 run with the touch, recording and
     * school-info codes above.
     */
    public static final int REQUEST_CODE_MAP = CONSTANT_BASE + 0x00F1;//请求code - 地图
    public static final int REQUEST_CODE_ALBUM = CONSTANT_BASE + 0x00F2;//请求code - 增加相册
    public static final int SELECT_ORDER_TYPE = CONSTANT_BASE + 0x00F3;//选择单子类型
    public static final int TASK_MESSAGE = CONSTANT_BASE + 0x00E3;//任务消息
    /**
     * SHOW_BANNER (0xFF22) is declared before HIDE_BANNER (0xFF21); the home codes here use
     * offsets 0x21 to 0x24.
     */
    public static final int SHOW_BANNER = CONSTANT_BASE + 0x0022;//首页，弹出拍卖弹窗,显示角标


    public static final int HIDE_BANNER = CONSTANT_BASE + 0x0021;//首页，弹出拍卖弹窗,隐藏角标
    public static final int SCHEDULE_TIMER = CONSTANT_BASE + 0x0023;//首页，定时更新
    public static final int NEW_BANNER = CONSTANT_BASE + 0x0024;//首页，新的横幅

    /**
     * Literal 0xFF20, that is CONSTANT_BASE + 0x20, sits directly below the home codes 0xFF21 to
     * 0xFF24.
     */
    public static final int REFRESH_CAN_ORDER = 0xFF20;//广播更新可以接的单子列表
    /**
     * Literal 0xFFC0, that is CONSTANT_BASE + 0xC0, sits directly below SUCCESS (0xFFC1).
     */
    public static final int SHOW_ACTION_SHEET_DIALOG = 0xFFC0;//首页，启动登录页，弹出切换账号dialog
    //类型
    public static final int COMMENT_I_CAN_ORDER = 1;//可以接订单
    /**
     * Type codes 0, 1 and 2 form a series separate from the 0xFFxx codes.
     */
    public static final int COMMENT_I_WANT_ORDER = 0;//我想要订单
    public static final int COMMENT_DYNAMIC = 2;//动态

    //orderType
    public enum OrderType {
        /**
         * Ordinals follow declaration order: NORMAL_ORDER is 0 and CAN_ORDER is 1, so inserting or
         * reordering constants changes ordinal() and anything derived from it.
         */
        NORMAL_ORDER,
        CAN_ORDER//mybid 我可以接
    }

    /**
     * Two states with ordinals 0 (NO_NUMBER) and 1 (IS_PRAISE); name() returns the identifier text
     * exactly as written.
     */
    public enum PraiseStatus {
        NO_NUMBER,
        IS_PRAISE
    }

    //任务状态
    public enum TaskStatus {
        /**
         * valueOf accepts only the exact text "UNCOMPLETED" or "COMPLETED" and throws
         * IllegalArgumentException for anything else.
         */
        UNCOMPLETED,
        COMPLETED//"COMPLETED"任务完成，“UNCOMPLETED”任务未完成
    }

    //领取奖励状态
    public enum TaskAwardStatus {
        /**
         * valueOf accepts only "UNOBTAIN_AWARD" or "OBTAINED_AWARD"; reordering the two would swap
         * ordinals 0 and 1.
         */
        UNOBTAIN_AWARD,
        OBTAINED_AWARD//"OBTAINED_AWARD"已领取奖励，“UNOBTAIN_AWARD”未领取奖励
    }


    //我要买
    //新
    public static final String HOME_I_WANT_NEW = "Home_I_Want_New";
    //附近
    public static final String HOME_I_WANT_NEARBY = "Home_I_Want_Nearby";
    //最热
    public static final String HOME_I_WANT_HOT = "Home_I_Want_Hot";
    //土豪
    public static final String HOME_I_WANT_TUHAO = "Home_I_Want_Tuhao";
    //唱歌
    public static final String HOME_I_WANT_SING = "Home_I_Want_Sing";
    //饭局
    public static final String HOME_I_WANT_DINNER_PARTY = "Home_I_Want_Dinner_Party";
    //游戏
    public static final String HOME_I_WANT_GAME = "Home_I_Want_Game";
    //聊天
    public static final String HOME_I_WANT_CHAT = "Home_I_Want_Chat";
    //旅行
    public static final String HOME_I_WANT_TRIP = "Home_I_Want_Trip";
    //义工
    public static final String HOME_I_WANT_VALUE = "Home_I_Want_Value";
    //跑腿
    public static final String HOME_I_WANT_ERRANDS = "Home_I_Want_Errands";
    //交友
    public static final String HOME_I_WANT_LOVE = "Home_I_Want_Love";
    //拍照
    public static final String HOME_I_WANT_PHOTOGRAPHY = "Home_I_Want_Photography";
    //运动
    public static final String HOME_I_WANT_SPORT = "Home_I_Want_Sport";
    //酒吧
    public static final String HOME_I_WANT_Bar = "Home_I_Want_Bar";
    //答题
    public static final String HOME_I_WANT_TRIVA = "Home_I_Want_Trivia";


    //title
    public static String[] iWantEvent = {
            HOME_I_WANT_NEW,
            HOME_I_WANT_NEARBY,
            HOME_I_WANT_HOT,
            HOME_I_WANT_TUHAO,
            HOME_I_WANT_SING,
            HOME_I_WANT_DINNER_PARTY,
            HOME_I_WANT_GAME,
            HOME_I_WANT_CHAT,
            HOME_I_WANT_TRIP,
            HOME_I_WANT_VALUE,
            HOME_I_WANT_ERRANDS,
            HOME_I_WANT_LOVE,
            HOME_I_WANT_PHOTOGRAPHY,
            HOME_I_WANT_SPORT,
            HOME_I_WANT_Bar,
            HOME_I_WANT_TRIVA
    };

    //我可以
    //新
    public static final String HOME_I_CAN_NEW = "Home_I_Can_New";
    //附近
    public static final String HOME_I_CAN_NEARBY = "Home_I_Can_Nearby";
    //唱歌
    public static final String HOME_I_CAN_SING = "Home_I_Can_Sing";
    //夜店
    public static final String HOME_I_CAN_CLUBBINT = "Home_I_Can_Clubbing";
    //游戏
    public static final String HOME_I_CAN_PALY_GAME = "Home_I_Can_Play_Game";
    //聊天
    public static final String HOME_I_CAN_CHAT = "Home_I_Can_Chat";
    //导游
    public static final String HOME_I_CAN_GUIDE = "Home_I_Can_Guide";
    //模特
    public static final String HOME_I_CAN_MODEL = "Home_I_Can_Model";
    //跑腿
    public static final String HOME_I_CAN_ERRANDS = "Home_I_Can_Errands";
    //陪约会
    public static final String HOME_I_CAN_DATE = "Home_I_Can_Date";
    //摄影
    public static final String HOME_I_CAN_PHOTOGRAPHY = "Home_I_Can_Photography";
    //运动
    public static final String HOME_I_CAN_SPORT = "Home_I_Can_Sport";
    //酒吧
    public static final String HOME_I_CAN_BAR = "Home_I_Can_Bar";
    //画家
    public static final String HOME_I_CAN_DESIGN = "Home_I_Can_Design";
    //陪读
    public static final String HOME_I_CAN_TUTOR = "Home_I_Can_Tutor";
    //答题
    public static final String HOME_I_CAN_TRIVIA = "Home_I_Can_Trivia";

    //title
    public static String[] iCanEvent = {
            HOME_I_CAN_NEW,
            HOME_I_CAN_NEARBY,
            HOME_I_CAN_SING,
            HOME_I_CAN_CLUBBINT,
            HOME_I_CAN_PALY_GAME,
            HOME_I_CAN_CHAT,
            HOME_I_CAN_GUIDE,
            HOME_I_CAN_MODEL,
            HOME_I_CAN_ERRANDS,
            HOME_I_CAN_DATE,
            HOME_I_CAN_PHOTOGRAPHY,
            HOME_I_CAN_SPORT,
            HOME_I_CAN_BAR,
            HOME_I_CAN_DESIGN,
            HOME_I_CAN_TUTOR,
            HOME_I_CAN_TRIVIA
    };

    //MYWANT 我想要
    public final static String HOME_PAGE_BUTTON = "5";//根据该字段判断按钮点下
    /**
     * Home codes extend HOME_PAGE_BUTTON's "5" by one digit ("51" to "55"), and deeper codes add
     * more digits, such as "541" under the search code "54"; the other top-level codes are the
     * single digits "6" to "9".
     */
    public final static String HOME_PAGE_SCHOOL_BUTTON = "51";
    public final static String HOME_PAGE_ican_BUTTON = "52";//我秀一下
    public final static String HOME_PAGE_iwant_BUTTON = "53";//圈子
    public final static String HOME_PAGE_SEARCH_BUTTON = "54";//搜索按钮
    public final static String HOME_PAGE_RESERVE = "55";//底部预约跳转MyWantActivity
    public final static String HOME_PAGE_MESSAGE_BUTTON = "6";
    public final static String HOME_PAGE_PUBLISH_BUTTON = "7";
    public final static String HOME_PAGE_SQUARE_BUTTON = "8";
    public final static String HOME_PAGE_MY_BUTTON = "9";

    /**
     * Three-digit codes whose first two digits name the parent: "511" and "512" sit under "51",
     * and "531" under "53".
     */
    public final static String HOME_PAGE_BUTTON_511 = "511";//我要买，最新
    public final static String HOME_PAGE_BUTTON_512 = "512";//我要买，最热
    public final static String HOME_PAGE_BUTTON_531 = "531";//我要买，用户名
    public final static String HOME_PAGE_BUTTON_541 = "541";//搜索，点字section

    /**
     * "542" to "545" continue after "541" under the search code "54", and "551" to "553" sit under
     * "55".
     */
    public static final String HOME_PAGE_BUTTON_542 = "542";//切换到圈子界面
    public static final String HOME_PAGE_BUTTON_543 = "543";//切换到首页，我要买界面
    public static final String HOME_PAGE_BUTTON_544 = "544";//切换到首页，我能接界面
    public static final String HOME_PAGE_BUTTON_545 = "545";//切换到圈子，我要入圈界面
    public static final String HOME_PAGE_BUTTON_551 = "551";//我能接类型标签1
    public static final String HOME_PAGE_BUTTON_552 = "552";//我能接类型标签2
    public static final String HOME_PAGE_BUTTON_553 = "553";//我能接类型标签3
    public static final String HOME_PAGE_BUTTON_561 = "561";//拍卖行明星站台
    public static final String HOME_PAGE_BUTTON_562 = "562";//拍卖行明星拍卖一元拍
    public static final String HOME_PAGE_BUTTON_563 = "563";//拍卖行明星拍卖明星跑男
    /**
     * Four-digit codes "5631" to "5634" nest one level below "563".
     */
    public static final String HOME_PAGE_BUTTON_5631 = "5631";//拍卖行明星拍卖掷色子
    public static final String HOME_PAGE_BUTTON_5632 = "5632";
    public static final String HOME_PAGE_BUTTON_5633 = "5633";
    public static final String HOME_PAGE_BUTTON_5634 = "5634";
    public static final String HOME_PAGE_BUTTON_564 = "564";
    public static final String HOME_PAGE_BUTTON_565 = "565";
    public static final String HOME_PAGE_BUTTON_566 = "566";

    /**
     * A separate "57" family with children such as "5731" under "573" and "5741" under "574"; "57"
     * itself has no constant.
     */
    public static final String I_NEED_5_7_1 = "571";
    public static final String I_NEED_5_7_2 = "572";
    public static final String I_NEED_5_7_3 = "573";
    public static final String I_NEED_5_7_3_1 = "5731";
    public static final String I_NEED_5_7_3_2 = "5732";
    public static final String I_NEED_5_7_3_3 = "5733";
    public static final String I_NEED_5_7_4 = "574";
    public static final String I_NEED_5_7_4_1 = "5741";
    public static final String I_NEED_5_7_4_2 = "5742";
    public static final String I_NEED_5_7_5 = "575";
    public static final String I_NEED_5_7_6 = "576";
    public static final String I_NEED_5_7_7 = "577";


    //我要买的圈子
    public static final String ICAN_CIRCLE_BTN_521 = "521";//足球
    /**
     * Circle codes "521" to "528" nest under HOME_PAGE_ican_BUTTON, which is "52".
     */
    public static final String ICAN_CIRCLE_BTN_522 = "522";//网球
    public static final String ICAN_CIRCLE_BTN_523 = "523";//羽毛球
    public static final String ICAN_CIRCLE_BTN_524 = "524";//游泳
    public static final String ICAN_CIRCLE_BTN_525 = "525";//英语角
    public static final String ICAN_CIRCLE_BTN_526 = "526";//考研
    public static final String ICAN_CIRCLE_BTN_527 = "527";//注册司游
    public static final String ICAN_CIRCLE_BTN_528 = "528";//漫威电影

    //圈子列表
    public final static String PERSON_HEARD = "91";//头像
    /**
     * Codes "91" to "99" nest under HOME_PAGE_MY_BUTTON ("9").
     */
    public final static String PERSON_SQR = "92";//说去闲
    public final static String PERSON_HOME_PAGER = "93";//个人主页
    public final static String PERSON_FRIENDS = "94";//好友
    public final static String PERSON_GROUPS = "95";//群组
    public final static String PERSON_VISITOR = "96";//访客
    public final static String PERSON_I_CAN = "97";//我可以
    public final static String PERSON_I_WANT = "98";//我要买
    public final static String PERSON_I_COLLECT = "99";//收藏


    //头像
    public final static String PERSON_GO_IDETIFY = "910";//跳转到认证页面
    /**
     * "911" to "914" extend "91", and "9101" to "9104" extend "910", which is PERSON_GO_IDETIFY.
     */
    public final static String PERSON_HOMEPAGER_BACK = "911";//个人主页-返回
    public final static String PERSON_HOMEPAGER_SHARE = "912";//个人主页-分享
    public final static String PERSON_HOMEPAGER_EDIT = "913";//编辑个人资料
    public final static String PERSON_HOMEPAGER_ADD_PHOTO = "914";//添加照片
    public final static String PERSON_IDENTIFY_BACK = "9101";//我的认证
    public final static String PERSON_IDENTIFY_ADD = "9102";//我的认证-增加证照
    public final static String PERSON_IDENTIFY_SURE_SEND = "9103";//我的认证-确认提交
    public final static String PERSON_IDENTIFY_EXPLAIN = "9104";//我的认证-查看说明

    //钱包
    public final static String PERSON_WALLAT_BACK = "9121";//我的钱包-返回
    /**
     * Wallet codes "9121" to "9129" extend "912", the same string as PERSON_HOMEPAGER_SHARE.
     */
    public final static String PERSON_WALLAT_HELP = "9122";//我的钱包-帮助中心
    public final static String PERSON_WALLAT_FRESH = "9123";//我的钱包-刷新
    public final static String PERSON_WALLAT_RECHARGE = "9124";//我的钱包-充值
    public final static String PERSON_WALLAT_WHITDRAW = "9125";//我的钱包-提现
    public final static String PERSON_WALLAT_RECEIVE_REDPACKET = "9126";//我的钱包-收到的红包
    public final static String PERSON_WALLAT_SEND_REDPACKET = "9127";//我的钱包-发出的红包
    public final static String PERSON_WALLAT_PAYMENT_DETAIL = "9128";//我的钱包-收支铭细
    public final static String PERSON_WALLAT_WITHDRAW_RECORD = "9129";//我的钱包-提现记录

    // 圈子个人主页
    public final static String PERSON_SETTING = "a913";//设置
    /**
     * The leading "a" keeps these distinct from "911", "912" and "913" above, which have the same
     * digits; without it equals would match both constants.
     */
    public final static String PERSON_WALLET = "a912";//我的钱包
    public final static String PERSON_DYNAMIC = "a911";//Ta的动态
    //设置
    public final static String PERSON_SETTING_BACK = "9131";//设置-返回
    /**
     * Settings codes "9131" to "9137" extend "913", which is PERSON_HOMEPAGER_EDIT, not the "a913"
     * of PERSON_SETTING.
     */
    public final static String PERSON_SETTING_SECURE = "9132";//设置-账号安全
    public final static String PERSON_SETTING_NEWS_WARN = "9133";//设置-消息提醒
    public final static String PERSON_SETTING_BLACK = "9134";//设置-黑名单
    public final static String PERSON_SETTING_ADDRESS = "9135";//设置-收货地址
    public final static String PERSON_SETTING_CLEARN_CACHE = "9136";//设置-清除缓存
    public final static String PERSON_SETTING_EXIT = "9137";//设置-退出登录


    /**
     * Friend codes "941" to "944" extend "94" (PERSON_FRIENDS), as the group codes "951" and "952"
     * extend "95".
     */
    public final static String PERSON_FRIEND_BACK = "941";//个人主页-好友-返回
    public final static String PERSON_FRIEND_ADD = "942";//个人主页-好友-添加朋友
    public final static String PERSON_FRIEND_FOLLOW = "943";//个人主页-好友-我的关注
    public final static String PERSON_FRIEND_FOLLOWER = "944";//个人主页-好友-我的粉丝

    //群组
    public final static String PERSON_GROUP_BACK = "951";//圈子-群组-返回
    public final static String PERSON_GROUP_CREAT = "952";//圈子-群组-创建群组


    //发布
    public final static String SEND_7_1 = "71";
    /**
     * Publish codes "71" to "73" extend HOME_PAGE_PUBLISH_BUTTON ("7").
     */
    public final static String SEND_7_2 = "72";
    public final static String SEND_7_3 = "73";

    /**
     * Eight codes "712" to "719" in ascending order, index 0 being "712"; "711" is kept apart as
     * SEND_CAN_7_1_1. The array reference is final but its elements can still be reassigned.
     */
    public final static String[] SEND_CAN_TYPES = {"712", "713", "714", "715", "716", "717", "718", "719"};

    //我可以接
    public final static String SEND_CAN_7_1_1 = "711";//我可以秀
    /**
     * By value "7110" to "7114" also begin with "711", so a prefix test on "711" would match them
     * as well as SEND_CAN_7_1_1.
     */
    public final static String SEND_CAN_7_1_10 = "7110";//我可以秀
    public final static String SEND_CAN_7_1_11 = "7111";//我可以秀
    public final static String SEND_CAN_7_1_12 = "7112";//我可以秀
    public final static String SEND_CAN_7_1_13 = "7113";//我可以秀
    public final static String SEND_CAN_7_1_14 = "7114";//我可以秀
    /**
     * "71141" and "71142" extend "7114".
     */
    public final static String SEND_CAN_7_1_1_41 = "71141";//我可以秀发布取消
    public final static String SEND_CAN_7_1_1_42 = "71142";//我可以秀发布成功

    //我要买
    public final static String SEND_NEED_7_2_1 = "721";
    /**
     * Need-side publish codes "721" to "726" extend "72", with "7261" and "7262" under "726".
     */
    public final static String SEND_NEED_7_2_2 = "722";
    public final static String SEND_NEED_7_2_3 = "723";
    public final static String SEND_NEED_7_2_4 = "724";
    public final static String SEND_NEED_7_2_5 = "725";
    public final static String SEND_NEED_7_2_6 = "726";
    public final static String SEND_NEED_7_2_6_1 = "7261";
    public final static String SEND_NEED_7_2_6_2 = "7262";

    //聊天界面
    public static final String IM_PRIVATE_BACK = "661";//返回
    /**
     * Private chat codes begin with "66"; "6610" to "6612" extend "661" and "6621" extends "662",
     * so each differs from its parent only by the extra digits.
     */
    public static final String IM_PRIVATE_COLLECTION = "6611";//收藏
    public static final String IM_PRIVATE_CARD = "6612";//名片
    public static final String IM_PRIVATE_AUDIO = "662";//语音
    public static final String IM_PRIVATE_MOJI = "663";//emoji
    public static final String IM_PRIVATE_ADD = "664";//添加
    public static final String IM_PRIVATE_PICTURE = "665";//图片
    public static final String IM_PRIVATE_TAKE_PHOTO = "666";//拍照
    public static final String IM_PRIVATE_ADDRESS = "667";//地址
    public static final String IM_PRIVATE_ORDER = "668";//订单
    public static final String IM_PRIVATE_PAYMENT = "669";//未支付进入详情支付催单
    public static final String IM_PRIVATE_LUCKYMONEY = "6610";//发红包
    public static final String IM_PRIVATE_SAYING = "6621";//主人语录

    //群聊
    public static final String IM_GROUP_BACK = "671";//返回
    /**
     * Group chat uses "67"; collection, card and saying are "6710", "6711" and "6721", where the
     * private ones are "6611", "6612" and "6621".
     */
    public static final String IM_GROUP_COLLECTION = "6710";//收藏
    public static final String IM_GROUP_CARD = "6711";//名片
    public static final String IM_GROUP_SAYING = "6721";//主人语录
    public static final String IM_GROUP_AUDIO = "672";//语音
    public static final String IM_GROUP_MOJI = "673";//Emoji
    public static final String IM_GROUP_ADD = "674";//添加
    public static final String IM_GROUP_PICTRUE = "675";//图片
    public static final String IM_GROUP_TAKE_PHOTO = "676";//拍照
    public static final String IM_GROUP_ADDRESS = "677";//地址
    public static final String IM_GROUP_ORDER = "678";//订单
    public static final String IM_GROUP_LUCKYMONEY = "679";//发红包

    /*****拍卖行点击事件*/
    public static final String SQUARE_8_1 = "81";//拍卖行点击事件
    /**
     * Square codes extend HOME_PAGE_SQUARE_BUTTON ("8"); each extra digit is one level deeper,
     * down to "82131" and "82132" under "8213".
     */
    public static final String SQUARE_8_2 = "82";//拍卖详情

    public static final String SQUARE_8_2_1 = "821";//提价
    public static final String SQUARE_8_2_2 = "822";//提供物

    public static final String SQUARE_8_2_1_1 = "8211";//百元记录
    public static final String SQUARE_8_2_1_2 = "8212";//输入金额输入失败
    public static final String SQUARE_8_2_1_3 = "8213";//确认支付

    public static final String SQUARE_8_2_1_3_1 = "82131";//竞拍失败
    public static final String SQUARE_8_2_1_3_2 = "82132";//竞拍成功
    public static final String SQUARE_8_3 = "83";//掷色子点击事情

    public static final String SQUARE_8_4 = "84";//玩法提示

    public static final String SQUARE_8_4_1 = "841";//关闭提示
    public static final String SQUARE_8_4_2 = "842";//进入彬果站台
    public static final String SQUARE_8_4_3 = "843";//进入彬果提供物
    public static final String SQUARE_8_4_4 = "844";//进入彬果提供物


    //初次使用页面
    public static final String LOGIN_LOGIN = "1";//登录
    /**
     * Login codes use the single digits "1" to "4", which no other string constant uses, while
     * LOGIN_BACK is a word key instead.
     */
    public static final String LOGIN_REGISTER = "2";//立即注册
    public static final String LOGIN_FORGET_PWD = "3";//忘记密码
    public static final String LOGIN_WX = "4";//微信
    public static final String LOGIN_BACK = "Login_Back";//返回


    //我要买
    public static final String HOME_I_WANT = "Home_I_Want";

    //我能接
    public static final String HOME_I_CAN = "Home_I_Can";

    //拍卖行
    //百元
    public static final String SQUARE_BIG_EVENT = "Square_Big_Event";
    //女神
    public static final String SQUARE_ENTERTAINMENT_CIRCLE = "Square_Entertainment_Circle";
    //最新出价红人
    public static final String SQUARE_HIPSTER_TOP = "Square_Hipster_Top";
    //新人出价红人
    public static final String SQUARE_NEWER_BUBBLE = "Square_Newer_Bubble";


    //第一次注册的名字
    //0:所有 1：学生 2：社会人士
    public static final String REGISTER_2_3_3_1 = "2331";
    /**
     * By value the registration codes "231" to "234" extend "23", the same string as
     * IMPROVEINFO_COMPLETE; "2331" and "2332" sit under "233".
     */
    public static final String REGISTER_2_3_3_2 = "2332";
    //返回
    public static final String REGISTER_BACK = "231";
    //发送验证码
    public static final String REGISTER_GET_CODE = "232";
    //下一步
    public static final String REGISTER_NEXT_BUTTON = "233";
    //微信注册
    public static final String REGISTER_WX = "234";


    /**
     * "31" to "34" extend LOGIN_FORGET_PWD ("3"), and "331" and "332" extend "33".
     */
    public static final String FIND_PWD_BACK = "31";//返回
    public static final String FIND_PWD_GET_CODE = "32";//发送验证码
    public static final String FIND_PWD_OK = "33";//完成
    public static final String FIND_PWD_WX = "34";//微信找回密码
    public static final String FIND_PWD_3_3_1 = "331";//获取验证码
    public static final String FIND_PWD_3_3_2 = "332";//重置密码

    /**
     * "21" to "24" extend LOGIN_REGISTER ("2"), and "221" extends "22".
     */
    public static final String IMPROVEINFO_BACK = "21";//返回
    public static final String IMPROVEINFO_SELECT_COLLOGE = "22";//选择大学
    public static final String IMPROVEINFO_COMPLETE = "23";//完成
    public static final String IMPROVEINFO_WX = "24";//微信
    public static final String IMPROVEINFO_SHOOL_BACK = "221";//返回

    /**
     * "41" to "43" and "421" extend LOGIN_WX ("4") in the same pattern as the "2x" improve-info
     * codes.
     */
    public static final String IMPROVEINFO_WX_BACK = "41";//返回
    public static final String IMPROVEINFO_WX_SELECT_COLLOGE = "42";//选择大学
    public static final String IMPROVEINFO_WX_COMPLETE = "43";//完成
    public static final String IMPROVEINFO_WX_SHOOL_BACK = "421";//返回


}
