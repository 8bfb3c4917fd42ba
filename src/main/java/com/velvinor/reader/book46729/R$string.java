/*
 * Maps each named text resource to its integer ID in the app's Android resource table, so code can
 * pass a constant to calls such as Resources.getString in place of literal text. Every field is a
 * public static final int set from a literal, which makes it a compile-time constant: Java copies
 * the value into each class that reads it, so a changed ID reaches only callers compiled against
 * the new value. All IDs share the upper half 0x7F0A and differ only in the low 16-bit entry
 * index, from 0x0000 to 0x0199. Fields are listed in name order, which is not the ID order.
 */
package com.velvinor.reader.book46729;

public final class R$string {
    /**
     * Capitalised names sort ahead of all lowercase ones, which puts this field and Ensure first.
     * Java treats Cancel and cancel (2131361931) as two separate fields with different IDs.
     * 2131362015 minus the base 2131361792 gives entry 223, so the ID is 0x7F0A00DF.
     */
    public static final int Cancel = 2131362015;
    /**
     * Entry 222 is one below Cancel, so in the resource table this text sits just before Cancel
     * even though the field order here puts it after. The entries below it are confirm_install
     * (2131362013) and confirm_install_hint (2131362012).
     */
    public static final int Ensure = 2131362014;
    public static final int activity_sample_code = 2131362028;
    public static final int albums_info = 2131362065;
    public static final int albums_info_api = 2131362066;
    public static final int albums_info_invoke = 2131362095;
    /**
     * 2131361852 is 0x7F0A003C: package byte 0x7F, type byte 0x0A shared by every field in this
     * class, and entry 0x003C (60). The type byte is what separates these IDs from the 0x7F09
     * style IDs in R$style.
     */
    public static final int app_name = 2131361852;
    public static final int at = 2131362189;
    public static final int attention = 2131362017;
    public static final int auth_failed = 2131362108;
    public static final int auth_site_mode = 2131362056;
    public static final int back = 2131361926;
    public static final int bodyHint = 2131362007;
    public static final int bokedata = 2131361873;
    public static final int bokegengxin = 2131361874;
    public static final int cancel = 2131361931;
    /**
     * changefonts, fontscolor, setbackground and light occupy 2131361994 to 2131361997, and
     * turnpage, is_vertical, vertical and horizontal follow at 2131361998 to 2131362001.
     */
    public static final int changefonts = 2131361994;
    public static final int charsetHint = 2131362010;
    public static final int check_sign_failed = 2131362016;
    public static final int clear_log = 2131362115;
    public static final int close = 2131362022;
    /**
     * cmd_cancle and cmd_ok hold consecutive entries 63 and 64. The field name is the identifier
     * exactly as spelled and must match at every use.
     */
    public static final int cmd_cancle = 2131361855;
    public static final int cmd_ok = 2131361856;
    public static final int confirm = 2131361932;
    public static final int confirm_install = 2131362013;
    public static final int confirm_install_hint = 2131362012;
    /**
     * The contextmenu_ fields do not form a contiguous block. delete is 2131361897 and edit is
     * 2131361899, with favorites (2131361898) between them, so adding an offset to one of these
     * IDs does not reliably reach another.
     */
    public static final int contextmenu_delete = 2131361897;
    public static final int contextmenu_edit = 2131361899;
    public static final int contextmenu_hideread = 2131361903;
    public static final int contextmenu_markasread = 2131361902;
    public static final int contextmenu_refresh = 2131361900;
    public static final int contextmenu_refresh_all = 2131361905;
    public static final int contextmenu_share = 2131361906;
    public static final int contextmenu_showread = 2131361904;
    public static final int copyright = 2131362053;
    public static final int count = 2131361875;
    public static final int create_album = 2131362080;
    public static final int create_album_api = 2131362081;
    public static final int create_album_invoke = 2131362103;
    public static final int del_pic = 2131362027;
    public static final int delete_all = 2131362018;
    public static final int dialog_feed = 2131362090;
    public static final int dialog_feed_api = 2131362091;
    public static final int dialog_feed_invoke = 2131362101;
    public static final int dialog_group = 2131362089;
    public static final int dialog_status = 2131362092;
    public static final int dialog_status_api = 2131362093;
    public static final int dialog_status_invoke = 2131362102;
    /**
     * Names sort character by character, so dingyue012 falls between dingyue01 and dingyue02. Here
     * the IDs 2131361921 to 2131361924 follow the same sequence.
     */
    public static final int dingyue01 = 2131361921;
    public static final int dingyue012 = 2131361922;
    public static final int dingyue02 = 2131361923;
    public static final int dingyue03 = 2131361924;
    public static final int downloading = 2131362037;
    public static final int emoticon = 2131362191;
    public static final int enter_password = 2131362155;
    public static final int favorites = 2131361898;
    public static final int female = 2131362035;
    public static final int fenlei = 2131361887;
    public static final int fontscolor = 2131361995;
    public static final int friends_get = 2131362069;
    public static final int friends_get_api = 2131362070;
    public static final int friends_get_friends = 2131362071;
    public static final int friends_get_friends_api = 2131362072;
    public static final int friends_get_friends_invoke = 2131362107;
    public static final int friends_get_invoke = 2131362106;
    public static final int funclub = 2131361925;
    public static final int get_back = 2131362116;
    public static final int getting_logged_in_user = 2131362043;
    public static final int getupdate = 2131361930;
    public static final int hello = 2131362020;
    public static final int help = 2131361927;
    public static final int horizontal = 2131362001;
    public static final int huoquzuixintushu = 2131361889;
    public static final int is_vertical = 2131361999;
    public static final int json_upload_photo_result = 2131362052;
    public static final int kuaisuyuedu = 2131361868;
    public static final int light = 2131361997;
    public static final int lijixiazai = 2131361861;
    public static final int link_control = 2131362158;
    public static final int loading_photo = 2131362042;
    public static final int locating = 2131362193;
    public static final int log_title = 2131362117;
    public static final int login = 2131362054;
    public static final int login_hint = 2131362055;
    public static final int logined_user_info = 2131362063;
    public static final int logined_user_info_api = 2131362064;
    public static final int logined_user_info_invoke = 2131362094;
    public static final int logout = 2131362060;
    /**
     * main_send_title through main_send_null occupy entries 174 to 178 (2131361966 minus
     * 2131361792 is 174), and main_no_book takes the next entry, 179.
     */
    public static final int main_no_book = 2131361971;
    public static final int main_send_b01 = 2131361968;
    public static final int main_send_b02 = 2131361969;
    public static final int main_send_message01 = 2131361967;
    public static final int main_send_null = 2131361970;
    public static final int main_send_title = 2131361966;
    public static final int mainmenu_title = 2131361877;
    /**
     * mainmenulist01 to mainmenulist06 hold the consecutive IDs 2131361878 to 2131361883, directly
     * after mainmenu_title at 2131361877. The digit in each name and its ID therefore advance
     * together.
     */
    public static final int mainmenulist01 = 2131361878;
    public static final int mainmenulist02 = 2131361879;
    public static final int mainmenulist03 = 2131361880;
    public static final int mainmenulist04 = 2131361881;
    public static final int mainmenulist05 = 2131361882;
    public static final int mainmenulist06 = 2131361883;
    public static final int male = 2131362034;
    public static final int meiyouneirong = 2131361920;
    public static final int menu_allread = 2131361907;
    public static final int menu_refresh = 2131361896;
    public static final int menu_settings = 2131361901;
    public static final int mianfeixiazai = 2131361993;
    /**
     * Every networkdisk_ field falls in 2131361811 to 2131361832, which is entries 19 to 40. The
     * uppassword group takes 19 to 26, the register group 27 to 38, and networkdisk_queding and
     * networkdisk_quxiao take the last two.
     */
    public static final int networkdisk_queding = 2131361831;
    public static final int networkdisk_quxiao = 2131361832;
    public static final int networkdisk_register_qingshuru = 2131361824;
    public static final int networkdisk_register_querenmima = 2131361822;
    public static final int networkdisk_register_querenmimawu = 2131361821;
    public static final int networkdisk_register_shezhimima = 2131361830;
    public static final int networkdisk_register_shirumimajieshao = 2131361827;
    public static final int networkdisk_register_shurumima = 2131361826;
    public static final int networkdisk_register_shurumimawu = 2131361823;
    public static final int networkdisk_register_tixing = 2131361825;
    public static final int networkdisk_register_yonghuzhanghao = 2131361828;
    public static final int networkdisk_register_youxiangdizhi = 2131361820;
    public static final int networkdisk_register_youxiangdizhiwu = 2131361819;
    public static final int networkdisk_register_zhucechenggong = 2131361829;
    public static final int networkdisk_uppassword_ismihao = 2131361818;
    public static final int networkdisk_uppassword_jiumima = 2131361816;
    public static final int networkdisk_uppassword_jiumimawu = 2131361813;
    public static final int networkdisk_uppassword_querenmima = 2131361814;
    public static final int networkdisk_uppassword_querenmimawu = 2131361811;
    public static final int networkdisk_uppassword_xinmima = 2131361815;
    public static final int networkdisk_uppassword_xinmimawu = 2131361812;
    public static final int networkdisk_uppassword_yonghuming = 2131361817;
    public static final int no_media_hint = 2131362148;
    public static final int no_media_warning = 2131362147;
    /**
     * These four are consecutive in the order norssfeeds, noblogfeeds, nonews, noentries
     * (2131361892 to 2131361895), which differs from the alphabetical field order.
     */
    public static final int noblogfeeds = 2131361893;
    public static final int noentries = 2131361895;
    public static final int nonews = 2131361894;
    public static final int norssfeeds = 2131361892;
    public static final int notify_urlHint = 2131362009;
    public static final int offline = 2131362036;
    public static final int ok = 2131362019;
    /**
     * Each field here with an _api partner has that partner exactly one entry higher, for example
     * one_click_album 2131362087 and one_click_album_api 2131362088. The fourteen _invoke fields
     * instead fill the separate run 2131362094 to 2131362107 between them. Fields ending in _group
     * have no _api partner.
     */
    public static final int one_click_album = 2131362087;
    public static final int one_click_album_api = 2131362088;
    public static final int one_click_album_invoke = 2131362104;
    public static final int one_click_photo = 2131362085;
    public static final int one_click_photo_api = 2131362086;
    public static final int one_click_photo_invoke = 2131362100;
    public static final int one_click_publish_group = 2131362082;
    public static final int one_click_status = 2131362083;
    public static final int one_click_status_api = 2131362084;
    public static final int one_click_status_invoke = 2131362099;
    public static final int online = 2131361876;
    public static final int open_failed = 2131362149;
    public static final int optional = 2131361917;
    public static final int orderbybookname = 2131361929;
    public static final int orderbydate = 2131361928;
    public static final int out_trade_noHint = 2131362005;
    public static final int outline_title = 2131362154;
    public static final int paihang = 2131361885;
    public static final int paihang_huoqu = 2131361865;
    /**
     * The nine fields ending in Hint, from partnerHint to signTypeHint, run without a gap from
     * 2131362003 to 2131362011 in an order that is not alphabetical. confirm_install_hint,
     * confirm_install, Ensure and Cancel continue the run up to 2131362015.
     */
    public static final int partnerHint = 2131362003;
    public static final int password = 2131362110;
    public static final int password_flow_mode = 2131362058;
    public static final int picker_title = 2131362153;
    public static final int pingluntitle = 2131361854;
    public static final int please_login = 2131362024;
    /**
     * post_record_empty_content, post_record_success and post_record_fail sit at 2131362039 to
     * 2131362041 in that order. They come right after downloading and uploading (2131362037 and
     * 2131362038).
     */
    public static final int post_record_empty_content = 2131362039;
    public static final int post_record_fail = 2131362041;
    public static final int post_record_success = 2131362040;
    public static final int publish_feed = 2131362076;
    public static final int publish_feed_api = 2131362077;
    public static final int publish_feed_invoke = 2131362097;
    public static final int publish_group = 2131362073;
    public static final int publish_photo = 2131362078;
    public static final int publish_photo_api = 2131362079;
    public static final int publish_photo_invoke = 2131362098;
    public static final int publish_status = 2131362074;
    public static final int publish_status_api = 2131362075;
    public static final int publish_status_invoke = 2131362096;
    public static final int question_deletefeed = 2131361919;
    public static final int quit_desc = 2131361933;
    /**
     * readerLineactionHelp with its IsShow and Title variants takes 2131362160 to 2131362162, and
     * the readerEpubHelp trio takes the next three, 2131362163 to 2131362165. Each trio is in the
     * order base, IsShow, Title.
     */
    public static final int readerEpubHelp = 2131362163;
    public static final int readerEpubHelpIsShow = 2131362164;
    public static final int readerEpubHelpTitle = 2131362165;
    public static final int readerLineactionHelp = 2131362160;
    public static final int readerLineactionHelpIsShow = 2131362161;
    public static final int readerLineactionHelpTitle = 2131362162;
    public static final int rementushu = 2131361870;
    public static final int remote_call_failed = 2131362002;
    /**
     * The 28 renren_ fields fill 2131362119 to 2131362146 with no other field inside that range.
     * Hint entries such as renren_sdk_album_name_hint (2131362129) sit several entries away from
     * their label partners (2131362122).
     */
    public static final int renren_demo_status_hint = 2131362119;
    public static final int renren_sdk_album_description_hint = 2131362131;
    public static final int renren_sdk_album_description_label = 2131362125;
    public static final int renren_sdk_album_location_hint = 2131362130;
    public static final int renren_sdk_album_location_label = 2131362124;
    public static final int renren_sdk_album_name_hint = 2131362129;
    public static final int renren_sdk_album_name_label = 2131362122;
    public static final int renren_sdk_album_visible_label = 2131362123;
    public static final int renren_sdk_cancel = 2131362127;
    public static final int renren_sdk_login = 2131362145;
    public static final int renren_sdk_long_status = 2131362139;
    public static final int renren_sdk_mobile_album = 2131362133;
    public static final int renren_sdk_object_init_error = 2131362141;
    public static final int renren_sdk_password = 2131362144;
    public static final int renren_sdk_photo_caption_hint = 2131362132;
    public static final int renren_sdk_publish_null_status_alert = 2131362142;
    public static final int renren_sdk_publish_status_hint = 2131362140;
    public static final int renren_sdk_status_cancel = 2131362138;
    public static final int renren_sdk_status_hint = 2131362134;
    public static final int renren_sdk_status_publish = 2131362137;
    public static final int renren_sdk_status_publish_failed = 2131362136;
    public static final int renren_sdk_status_publish_success = 2131362135;
    public static final int renren_sdk_submit = 2131362126;
    public static final int renren_sdk_title_label = 2131362120;
    public static final int renren_sdk_title_upload_label = 2131362121;
    public static final int renren_sdk_upload = 2131362128;
    public static final int renren_sdk_upload_photo_change_user = 2131362146;
    public static final int renren_sdk_username = 2131362143;
    public static final int response_result = 2131362114;
    /**
     * rss_mynews_ fields take 2131361934 to 2131361946, and rss_listmysort_ fields continue
     * without a break from 2131361947 to 2131361965. Within the second group, the letters a to i
     * hold the last nine entries in letter order.
     */
    public static final int rss_listmysort_a = 2131361957;
    public static final int rss_listmysort_auto_off = 2131361951;
    public static final int rss_listmysort_auto_on = 2131361950;
    public static final int rss_listmysort_auto_title = 2131361949;
    public static final int rss_listmysort_b = 2131361958;
    public static final int rss_listmysort_c = 2131361959;
    public static final int rss_listmysort_d = 2131361960;
    public static final int rss_listmysort_del = 2131361947;
    public static final int rss_listmysort_e = 2131361961;
    public static final int rss_listmysort_f = 2131361962;
    public static final int rss_listmysort_g = 2131361963;
    public static final int rss_listmysort_h = 2131361964;
    public static final int rss_listmysort_i = 2131361965;
    public static final int rss_listmysort_time_never = 2131361956;
    public static final int rss_listmysort_time_once = 2131361955;
    public static final int rss_listmysort_time_real = 2131361953;
    public static final int rss_listmysort_time_title = 2131361952;
    public static final int rss_listmysort_time_twice = 2131361954;
    public static final int rss_listmysort_top = 2131361948;
    public static final int rss_mynews_01 = 2131361943;
    public static final int rss_mynews_02 = 2131361944;
    public static final int rss_mynews_03 = 2131361945;
    public static final int rss_mynews_04 = 2131361946;
    public static final int rss_mynews_del = 2131361934;
    public static final int rss_mynews_del_a = 2131361937;
    public static final int rss_mynews_del_all = 2131361936;
    public static final int rss_mynews_del_b = 2131361938;
    public static final int rss_mynews_del_c = 2131361939;
    public static final int rss_mynews_del_d = 2131361940;
    public static final int rss_mynews_del_e = 2131361941;
    public static final int rss_mynews_del_f = 2131361942;
    public static final int rss_mynews_share = 2131361935;
    public static final int run = 2131362118;
    /**
     * search_backwards, search_forwards and search_document take 2131362150 to 2131362152. They
     * fall inside a run from no_media_warning (2131362147) to versioninfostr (2131362159), which
     * lies between the renren_ and readerLineactionHelp blocks.
     */
    public static final int search_backwards = 2131362150;
    public static final int search_document = 2131362152;
    public static final int search_forwards = 2131362151;
    public static final int search_result = 2131361913;
    public static final int search_result_false = 2131361914;
    public static final int search_tips = 2131361915;
    public static final int search_tips2 = 2131361916;
    public static final int searching_ = 2131362157;
    public static final int sellerHint = 2131362004;
    public static final int send = 2131362021;
    public static final int send_failed = 2131362026;
    public static final int send_sucess = 2131362025;
    public static final int setbackground = 2131361996;
    /**
     * These five sit at 2131361908 to 2131361912, right after menu_allread (2131361907), with each
     * _description entry one above its setting.
     */
    public static final int settings_category_refresh = 2131361908;
    public static final int settings_refreshenabled = 2131361909;
    public static final int settings_refreshenabled_description = 2131361910;
    public static final int settings_refreshinterval = 2131361911;
    public static final int settings_refreshinterval_description = 2131361912;
    public static final int shangyiye = 2131361890;
    public static final int share_dialog_title = 2131362023;
    public static final int share_to = 2131362192;
    public static final int shujia = 2131361884;
    public static final int shujia_null_chazhao = 2131361859;
    public static final int shujia_null_tips = 2131361860;
    public static final int signTypeHint = 2131362011;
    public static final int sousuo = 2131361888;
    public static final int sousuohint = 2131361857;
    public static final int sso_mode = 2131362057;
    public static final int status_label = 2131362112;
    public static final int status_pub_button = 2131362113;
    public static final int status_pub_title = 2131362111;
    public static final int subjectHint = 2131362006;
    /**
     * tab_btn_1 to tab_btn_5 hold 2131361847 to 2131361851, so the digit in the name and the entry
     * index (55 to 59) advance together.
     */
    public static final int tab_btn_1 = 2131361847;
    public static final int tab_btn_2 = 2131361848;
    public static final int tab_btn_3 = 2131361849;
    public static final int tab_btn_4 = 2131361850;
    public static final int tab_btn_5 = 2131361851;
    /**
     * The task_ fields fill 2131362044 to 2131362051, but task_cancel_auth_success (2131362047)
     * sits inside the run of task_failed_ entries. The failure entries are therefore not one
     * unbroken block.
     */
    public static final int task_cancel_auth_success = 2131362047;
    public static final int task_failed = 2131362044;
    public static final int task_failed_arg_err = 2131362045;
    public static final int task_failed_class_cast_err = 2131362048;
    public static final int task_failed_encoder_err = 2131362051;
    public static final int task_failed_json_parse_err = 2131362049;
    public static final int task_failed_malformed_url_err = 2131362050;
    public static final int task_failed_network_err = 2131362046;
    public static final int text_not_found = 2131362156;
    public static final int title_getfriendlist = 2131362032;
    public static final int title_getuserinfo = 2131362029;
    public static final int title_postrecord = 2131362030;
    public static final int topic = 2131362190;
    public static final int total_feeHint = 2131362008;
    public static final int tuijiantushu = 2131361858;
    public static final int turnpage = 2131361998;
    public static final int tushudata = 2131361869;
    public static final int tushujianjie = 2131361864;
    public static final int tv_nofriend = 2131362033;
    public static final int tv_nouserinfo = 2131362031;
    /**
     * umeng_share_ fields span 2131362166 to 2131362201, yet at, topic, emoticon, share_to and
     * locating take 2131362189 to 2131362193 in the middle of that span. The highest ID in this
     * class is umeng_share_others at 2131362201, entry 409.
     */
    public static final int umeng_share_locating_error = 2131362195;
    public static final int umeng_share_nickname_uninit = 2131362194;
    public static final int umeng_share_oauth_linkserver = 2131362184;
    public static final int umeng_share_others = 2131362201;
    public static final int umeng_share_renr = 2131362198;
    public static final int umeng_share_send_failure_alert = 2131362196;
    public static final int umeng_share_shareto_others = 2131362197;
    public static final int umeng_share_shareto_renr = 2131362167;
    public static final int umeng_share_shareto_sina = 2131362168;
    public static final int umeng_share_shareto_tenc = 2131362169;
    public static final int umeng_share_shareto_top = 2131362166;
    public static final int umeng_share_sina = 2131362199;
    public static final int umeng_share_snsservice_linkServer = 2131362185;
    public static final int umeng_share_snsservice_noNetwork = 2131362188;
    public static final int umeng_share_snsservice_oauthFailed = 2131362187;
    public static final int umeng_share_snsservice_oauthSuccessed = 2131362186;
    public static final int umeng_share_tenc = 2131362200;
    public static final int umeng_share_update_appBlocked = 2131362183;
    public static final int umeng_share_update_contentEmpty = 2131362173;
    public static final int umeng_share_update_edittext_hint = 2131362170;
    public static final int umeng_share_update_extendsSendLimit = 2131362181;
    public static final int umeng_share_update_fileNotExist = 2131362178;
    public static final int umeng_share_update_fileToLarge = 2131362177;
    public static final int umeng_share_update_imgLoadFailed = 2131362172;
    public static final int umeng_share_update_msgLengthExtendsLimit = 2131362179;
    public static final int umeng_share_update_networkUnavailable = 2131362180;
    public static final int umeng_share_update_repeated = 2131362176;
    public static final int umeng_share_update_send = 2131362171;
    public static final int umeng_share_update_uidNotExist = 2131362182;
    public static final int umeng_share_update_uneditTopic = 2131362174;
    public static final int umeng_share_update_updated = 2131362175;
    public static final int upload_photo = 2131362059;
    public static final int uploading = 2131362038;
    public static final int user_affiche_tixingkaiguan = 2131361795;
    public static final int user_affiche_tushutixing = 2131361796;
    public static final int user_affiche_xinwenboke = 2131361797;
    public static final int user_affiche_xuanze = 2131361798;
    public static final int user_charge_gufeifangshi = 2131361977;
    public static final int user_charge_kahao = 2131361976;
    public static final int user_charge_mima = 2131361975;
    public static final int user_chongzhimima = 2131361987;
    public static final int user_fanhui = 2131361974;
    public static final int user_getold_mima = 2131361980;
    public static final int user_getold_yonghuming = 2131361981;
    public static final int user_gonggao = 2131361973;
    public static final int user_haimeiyoutuijianpiao = 2131361984;
    public static final int user_his_shangyiye = 2131361983;
    public static final int user_his_xiayiye = 2131361982;
    public static final int user_info_group = 2131362062;
    public static final int user_mashangshezhimimabaohu = 2131361988;
    public static final int user_queding = 2131361979;
    public static final int user_quxiao = 2131361978;
    /**
     * user_register_ uses 2131361833 to 2131361844. It has the same twelve suffixes as
     * networkdisk_register_, each fourteen entries higher, for example youxiangdizhiwu at
     * 2131361819 against 2131361833.
     */
    public static final int user_register_qingshuru = 2131361838;
    public static final int user_register_querenmima = 2131361836;
    public static final int user_register_querenmimawu = 2131361835;
    public static final int user_register_shezhimima = 2131361844;
    public static final int user_register_shirumimajieshao = 2131361841;
    public static final int user_register_shurumima = 2131361840;
    public static final int user_register_shurumimawu = 2131361837;
    public static final int user_register_tixing = 2131361839;
    public static final int user_register_yonghuzhanghao = 2131361842;
    public static final int user_register_youxiangdizhi = 2131361834;
    public static final int user_register_youxiangdizhiwu = 2131361833;
    public static final int user_register_zhucechenggong = 2131361843;
    public static final int user_shuaxinyue = 2131361991;
    public static final int user_tuijianpiao0zhang = 2131361989;
    public static final int user_uaermessage_chongzhiwubai = 2131361793;
    public static final int user_uppassword_ismihao = 2131361810;
    public static final int user_uppassword_jiumima = 2131361808;
    public static final int user_uppassword_jiumimawu = 2131361805;
    /**
     * The user_uppassword_ group, together with user_upppassword_xiugaimima, fills 2131361799 to
     * 2131361810 except 2131361802, which belongs to util_sousuo. Code that walks these IDs by
     * number would meet that unrelated entry.
     */
    public static final int user_uppassword_qingshurumima = 2131361800;
    public static final int user_uppassword_querenmima = 2131361806;
    public static final int user_uppassword_querenmimawu = 2131361803;
    public static final int user_uppassword_shiyongtixing = 2131361799;
    public static final int user_uppassword_xinmima = 2131361807;
    public static final int user_uppassword_xinmimawu = 2131361804;
    public static final int user_uppassword_yonghuming = 2131361809;
    public static final int user_upppassword_xiugaimima = 2131361801;
    public static final int user_usermessage_ninshezhi = 2131361794;
    public static final int user_weibaozhengnin = 2131361985;
    public static final int user_xiugaimima = 2131361990;
    public static final int user_yonghuxinxi = 2131361972;
    /**
     * The lowest ID in the class is 2131361792, entry 0. user_uaermessage_chongzhiwubai,
     * user_usermessage_ninshezhi and the four user_affiche_ fields follow at entries 1 to 6.
     */
    public static final int user_yonghuzhongxin = 2131361792;
    public static final int user_zhaohuilaozhanghu = 2131361986;
    /**
     * username and password hold 2131362109 and 2131362110, right after auth_failed (2131362108).
     * They are followed by the status_pub_ and log entries up to run at 2131362118.
     */
    public static final int username = 2131362109;
    public static final int users_getinfo = 2131362067;
    public static final int users_getinfo_api = 2131362068;
    public static final int users_getinfo_invoke = 2131362105;
    /**
     * util_quxiao and util_baocun take 2131361845 and 2131361846, just past the user_register_
     * block and before tab_btn_1.
     */
    public static final int util_baocun = 2131361846;
    public static final int util_quxiao = 2131361845;
    public static final int util_sousuo = 2131361802;
    public static final int versioninfostr = 2131362159;
    public static final int vertical = 2131362000;
    public static final int view_log = 2131362061;
    public static final int websiteorfeed = 2131361918;
    public static final int widget_notice = 2131361853;
    public static final int wodeshujia = 2131361866;
    public static final int woyaopingfen = 2131361862;
    public static final int woyaoxiazai = 2131361863;
    public static final int xiayiye = 2131361891;
    public static final int xinshu = 2131361886;
    public static final int yuedudata = 2131361867;
    public static final int zaixianyudu = 2131361992;
    public static final int zixundata = 2131361871;
    /**
     * The last field by name is not the last by ID: zuixinzixun is 2131361872, entry 80, while
     * entries above it run up to 409.
     */
    public static final int zuixinzixun = 2131361872;
}
