/*
 * Gathers the app's shared constants in one place: keys for passing values between screens, web
 * page addresses, analytics event names grouped by screen prefix (home_, loan_, myaccount_,
 * verify_ and so on), paging size, request codes and home tab identifiers. Every field is a public
 * static final String or primitive with a constant initializer. Java inlines such values into each
 * class that reads them, so changing a value here only takes effect once every user of the
 * constant is recompiled. Event names with the same prefix belong to the same screen, and that
 * grouping should be kept when adding new ones.
 */
package com.mg.pandaloan.constant;

/**
 * Has no methods and no instance fields, so callers read each member through the class name and
 * never need an instance.
 */
public class AppKey {

    /**
     * Lowercase plain word with no colon or slashes, so any code that builds or matches a scheme
     * from it must add those separators itself, and String.equals comparisons against it are
     * case-sensitive.
     */
    public static final String SCHEME = "pandaloan";

    /**
     * PRODUCT_NAME, WEB_URL, WEB_TITLE and PID are lookup names, not data. The same string must be
     * used to store a value and to read it back, or the read finds nothing.
     */
    public static final String PRODUCT_NAME = "product_name";
    /**
     * url 链接
     */
    public static final String WEB_URL = "web_url";
    /**
     * 标题
     */
    public static final String WEB_TITLE = "title";

    /**
     * A full page address with an explicit port and a route after the hash. The part after the
     * hash is a fragment, which a browser handles on the page and does not send in the HTTP
     * request.
     */
    public static final String USER_PROTOCOL = "http://www.service-host.example:83#/agreement";

    /**
     * Ends with "version=" so callers append the version text directly, e.g. appending "1.2"
     * yields an address ending in "about?version=1.2". Because this query follows the hash, it is
     * part of the fragment and is read by the page script rather than the server.
     */
    public static final String ABOUT_URL = "http://www.service-host.example:83/#/about?version=";

    /**
     * Key name only. Code that puts a pid under this key and code that reads it must both use this
     * constant for the lookup to match.
     */
    public static final String PID = "pid";

    /**
     * The Java literal is a backslash followed by a pipe, meant as a regular expression for
     * String.split. Unescaped, "a|b".split("|") yields a, |, b, because a bare pipe is an empty
     * alternation. With the escape it yields a and b. The backslash also makes it unsuitable for
     * join or indexOf, which take plain text.
     */
    public static final String SPLIT_CHAR = "\\|";

    /**
     * 开机启动页
     */
    public static final String EVENT_SPALSH = "start";
    /**
     * 登录
     */
    public static final String EVNET_LOGIN = "login";
    /**
     * 登录-获取验证码
     */
    public static final String EVNET_LOGIN_OBTAIN_CODE = "login_obtain_code";
    /**
     * 登录-获取短信验证码
     */
    public static final String EVNET_LOGIN_OBTAIN_SMS = "login_obtain_sms";
    /**
     * 登录-提交按钮
     */
    public static final String EVNET_LOGIN_SUBMIT = "login_submit_button";
    /**
     * 登录-打开用户协议
     */
    public static final String EVNET_LOGIN_OPEN_PROTOCOL = "login_open_protocol";


    /**
     * 设置-退出登录
     */
    public static final String EVNET_SET_LOGOUT = "set_logout";

    /**
     * 导航事件
     */
    public static final String EVNET_NV = "navigation";

    /**
     * 首页
     */
    public static final String EVNET_HOME = "home";
    /**
     * 首页-分类轮播
     */
    public static final String EVNET_HOME_PRODUCT_CLASSIFY = "home_product_classify";
    /**
     * 首页-可借额度点击更多
     */
    public static final String EVNET_HOME_POSSIBLE_LIMIE_MORE= "home_possible_limit_more";
    /**
     * 首页-可借额度忽略
     */
    public static final String EVNET_HOME_POSSIBLE_LIMIE_IGNORE= "home_possible_limit_ignore";
    /**
     * 首页-可借额度
     */
    public static final String EVNET_HOME_POSSIBLE_LIMIE= "home_possible_limit";
    /**
     * 首页-标题栏右边消息按钮
     */
    public static final String EVNET_HOME_TITLE_R_BTN= "home_title_r_btn";
    /**
     * 首页-定制向上滚动
     */
    public static final String EVNET_HOME_CUSTOMIZATION_SCROLLING= "home_customization_scrolling";
    /**
     * 首页-定制按钮
     */
    public static final String EVNET_HOME_CUSTOMIZATION_BUTTON= "home_customization_button";
    /**
     * 首页-添加信用卡
     */
    public static final String EVNET_HOME_ADD_CREDIT_CARD= "home_add_credit_card";
    /**
     * 首页-添加，查询征信
     */
    public static final String EVNET_HOME_ADD_QUERY_CREDIT= "home_add_query_credit";
    /**
     * 设置
     */
    public static final String ENENT_SET="set";
    /**
     * 设置-返回
     */
    public static final String EVENT_SET_BACK="set_back";
    /**
     * 关于
     */
    public static final String EVENT_ABOUT="about";
    /**
     * 详情
     */
    public static final String EVENT_PRODUCT="product";
    /**
     * 关闭详情页面
     */
    public static final String EVENT_PRODUCT_SHUT="product_shut";
    /**
     * 详情-返回
     */
    public static final String EVENT_PRODUCT_BACK="product_back";
    /**
     * 详情-复制
     */
    public static final String EVENT_PRODUCT_COPY="product_copy";
    /**
     * 热销
     */
    public static final String EVENT_HOME_HOT="home_hot";
    /**
     * 热销-点击转发更多
     */
    public static final String EVENT_HOT_FORWARD_MORE="home_hot_forward_more";
    /**
     * 热销-点击改写更多
     */
    public static final String EVENT_HOT_REWRITE_MORE="home_hot_rewrite_more";
    /**
     * 贷款
     */
    public static final String EVENT_LOAN="loan";
    /**
     * 加载贷款产品列表
     */
    public static final String EVENT_LOAD_LOAN="loan_product";
    /**
     * 加载更多贷款信息
     */
    public static final String EVENT_LOAN_MORE="loan_loading_more";
    /**
     * 贷款-芝麻
     */
    public static final String EVENT_LOAN_ZHIMA="loan_zhima";
    /**
     * 贷款-信用卡
     */
    public static final String EVENT_LOAN_XYK="loan_xinyongka";
    /**
     * 贷款排行
     */
    public static final String EVENT_LOAN_RANK="loan_paihang";
    /**
     * 随借随还
     */
    public static final String EVENT_LOAN_SJSH="loan_suijiesuihuan";
    /**
     * 贷款-点击分期
     */
    public static final String EVENT_LOAN_DEFQ="loan_daefenqi";
    /**
     * 贷款-点击极速小额
     */
    public static final String EVENT_LOAN_JSXE="loan_jisuxiaoe";
    /**
     * 贷款-点击公积金
     */
    public static final String EVENT_LOAN_GJJ="loan_gongjijin";
    /**
     * 贷款-忽略提示
     */
    public static final String EVENT_TIP_CLOSE="loan_tips_close";
    /**
     * 贷款-筛选排序
     */
    public static final String EVENT_FILTER_SORT="loan_filter_sort";
    /**
     * 贷款-筛选
     */
    public static final String EVENT_FILTER_OWN="loan_filter_own";
    /**
     * 贷款-筛选
     */
    public static final String EVENT_FILTER_WILL="loan_filter_will";
    /**
     * 我的
     */
    public static final String EVENT_MYACCOUNT="myaccount";
    /**
     *我的-消息
     */
    public static final String EVENT_MYACCOUNT_MESSAGE="myaccount_message";
    /**
     * 我的-认证
     */
    public static final String EVENT_MYACCOUNT_VERIFY="myaccount_verify";
    /**
     *我的-银行卡
     */
    public static final String EVENT_MYACCOUNT_BANKCARD="myaccount_bankcard";
    /**
     *我的-设置
     */
    public static final String EVENT_MYACCOUNT_SET="myaccount_set";
    /**
     *我的-关于
     */
    public static final String EVENT_MYACCOUNT_ABOUT="myaccount_about";
    /**
     * 认证
     */
    public static final String EVENT_VERIFY="verify";
    /**
     * 认证-去认证
     */
    public static final String EVENT_VERIFY_SUBMIT="verify_submit";
    /**
     * 认证-返回
     */
    public static final String EVENT_VERIFY_BACK="verify_back";
    /**
     * 随借随还-具体产品
     */
    public static final String EVENT_LOAN_SJSH_PRODUCT="loan_suijiesuihuan_product";
    /**
     * 分期-具体产品
     */
    public static final String EVENT_LOAN_DEFQ_PRODUCT="loan_daefenqi_product";
    /**
     * 极速小额-具体产品
     */
    public static final String EVENT_LOAN_JSXE_PRODUCT="loan_jisuxiaoe_product";
    /**
     * 贷款排行-具体产品
     */
    public static final String EVENT_LOAN_RANK_PRODUCT="loan_paihang_product";
    /**
     * 信用卡-具体产品
     */
    public static final String EVENT_LOAN_XYK_PRODUCT="loan_xinyongka_product";
    /**
     * 公积金-具体产品
     */
    public static final String EVENT_LOAN_GJJ_PRODUCT="loan_gongjijin_product";
    /**
     * 芝麻-具体产品
     */
    public static final String EVENT_LOAN_ZHIMA_PRODUCT="loan_zhima_product";
    /**
     * 平台ID
     */
    public static final int PLATFORM_ID = 0;
    /**
     * 每页条数
     */
    public static final int PAGE_SIZE = 10;
    /**
     * 定制功能 GPS标识
     */
    public static final String FUCTION_GPS = "GPS";
    /**
     * 拍照标识
     */
    public static final int CAMERA_CODE = 1;
    /**
     * 图片存储标识
     */
    public static final int FILE_STORE_CODE = 2;
    /**
     * 位置选择标识
     */
    public static final int LOCATION_CODE = 3;

    /**
     * 产生开始日期和结束日期的时间间隔
     */
    public static final int TYPE_BEGIN = 1;
    /**
     * Continues the sequence started by TYPE_BEGIN = 1, so the three codes 1, 2 and 3 stay
     * distinct when a caller chooses the beginning, middle or end of the start-to-end date
     * interval.
     */
    public static final int TYPE_IN = 2;
    /**
     * Last of the three interval codes. Any new code must use a value other than 1, 2 or 3 to stay
     * distinguishable.
     */
    public static final int TYPE_END = 3;

    /* 首页item个数*/
    public static final int ITEM_COUNTS = 4;
    /**
     * sharePreference存储是否从点击消息的界面启动的
     */
    public static final String IS_FROM_PUSH ="is_from_push";
    /**
     * 首页标签
     * 第一项：推荐
     */
    public static final int TAB_RECOMMAND = 1;
    /**
     * 第二项：自选
     */
    public static final int TAB_OPTIONAL = 2;
    /**
     * 第三项：我的
     */
    public static final int TAB_ME = 3;
    /**
     * 第四项：存折
     */
    public static final int TAB_COVER_CASH_BOOK = 4;

    /**
     * Lies outside the range 1 to 4 used by the four home tabs above, so checks against those tab
     * values never match it by accident.
     */
    public static final int TAB_BILL = 8;
    /**
     * 分页标识：推荐页
     */
    public static final int PAGE_RECOMMAND = 1;
    /**
     * 分页标识：自选页
     */
    public static final int PAGE_OPTIONCAL = 2;
    /**
     * 验证码发送间隔
     */
    public static final int VERTIFY_SECONDS = 90;
    /**
     * 延时跳转时间
     */
    public static final long DELAY_TIME = 1 * 1000;
}
