/*
 * Holds the endpoint addresses that Api sends its requests to, as string constants.
 */
package com.selvarex.excel.net;

public class Urls {
    /**
     * HOST ends with a slash, so each endpoint below only appends a bare path; LOGIN_URL, for
     * example, is HOST followed by login_by_password.
     */
    public static final String HOST = "https://www.app-backend.example/index/Api/";
    /**
     * Unlike HOST, IMG_HOST has no trailing slash, so any path joined to it must start with one.
     */
    public static final String IMG_HOST = "https://www.app-backend.example";
    /**
     * UPLOAD nests a deeper path under HOST than the other endpoints.
     */
    public static final String UPLOAD = HOST + "app/tool/uploadImage";
    public static final String LOGIN_URL = HOST + "login_by_password";
    public static final String SEND_CODE_URL = HOST + "send_sms_code";
    public static final String RIGISTER_URL = HOST + "register";
    public static final String MINE_DATA_URL = HOST + "get_user_info";
    public static final String COLLECT_URL = HOST + "get_collect_broatcasts";
    public static final String CHECK_CODE_URL = HOST + "find_password_step1";
    public static final String FORGET_PASSWORD_URL = HOST + "find_password_step2";
    public static final String EDIT_MINE_DATA_URL = HOST + "edit_user_info";
    public static final String PLAY_LIST_URL = HOST + "broatcast_list";
    public static final String PLAY_DETAIL_URL = HOST + "broatcast_info";
    public static final String COMMENT_LIST_URL = HOST + "comment_list";
    public static final String COMMENT_PUSH_URL = HOST + "comments";
    public static final String BG_SWITCH = HOST + "get_param_value";
    public static final String VIP = HOST + "set_vip";//成为vip
    public static final String GETVIPDATA = HOST + "get_device_vip";//获取购买数据
    /**
     * From here on, each address is written out in full rather than built from HOST, so changing
     * HOST does not affect them.
     */
    public static final String SAVEFILE = "https://docs-service.example/wps/v1/3rd/file/file_rename";//保存文件
    public static final String WX_PAY = "https://www.app-backend.example/index/Pay/wx_pay";//微信支付
    public static final String ZFB_PAY ="https://www.app-backend.example/index/Pay/ali_pay";//支付宝支付
    public static final String VIPSTATISTICS="https://stats.example/post_order";//vip购买统计
    public static final String getWebURLs="https://docs-service.example/wps/v1/3rd/file/getUrl";
    public static final String DOWNLOADSTATISTICS="https://stats.example/download_statistics";//下载统计
}
