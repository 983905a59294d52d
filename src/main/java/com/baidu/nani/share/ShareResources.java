/*
 * Holds integer string-resource ids as public static final int fields in one nested class,
 * StringResources, so other code can name an id by field instead of by raw number. Most fields
 * have constant initializers, which makes them compile-time constants that javac copies into every
 * class reading them. Five are blank finals filled in by the static block at the end, so their
 * values are read from this class at run time. There are no methods, no mutable state and no
 * required call order; reading a field is the whole interface.
 */
package com.baidu.nani.share;

/**
 * auto generated R
 */
public final class ShareResources {

    /**
     * A static nested class, so a field is read as ShareResources.StringResources.name without any
     * instance, and initializing it does not initialize the outer class. Fields are listed in name
     * order, but values do not follow that order: abandon_operation holds 2131230760, while the
     * next field, abc_action_bar_home_description, holds the smaller 2131230720.
     */
    public static final class StringResources {
        /**
         * A constant-expression initializer makes this a compile-time constant, so each class
         * compiled against it stores 2131230760 itself. Changing the number here leaves such
         * callers on the old value until they are recompiled too. The same holds for every
         * inline-initialized field below.
         */
        public static final int abandon_operation = 2131230760;
        
        /**
         * At 2131230720 this is the lowest value in the class; the abc_ fields through
         * abc_capital_on then rise by one per field to 2131230729.
         */
        public static final int abc_action_bar_home_description = 2131230720;
        
        public static final int abc_action_bar_home_description_format = 2131230721;
        
        public static final int abc_action_bar_home_subtitle_description_format = 2131230722;
        
        public static final int abc_action_bar_up_description = 2131230723;
        
        public static final int abc_action_menu_overflow_description = 2131230724;
        
        public static final int abc_action_mode_done = 2131230725;
        
        public static final int abc_activity_chooser_view_see_all = 2131230726;
        
        public static final int abc_activitychooserview_choose_application = 2131230727;
        
        public static final int abc_capital_off = 2131230728;
        
        public static final int abc_capital_on = 2131230729;
        
        /**
         * The abc_font_family_ fields break that climb: they run from 2131230761 through
         * 2131230772 with no gaps, directly above abandon_operation at 2131230760, although by
         * name they sit between abc_capital_on and abc_search_hint.
         */
        public static final int abc_font_family_body_1_material = 2131230761;
        
        public static final int abc_font_family_body_2_material = 2131230762;
        
        public static final int abc_font_family_button_material = 2131230763;
        
        public static final int abc_font_family_caption_material = 2131230764;
        
        public static final int abc_font_family_display_1_material = 2131230765;
        
        public static final int abc_font_family_display_2_material = 2131230766;
        
        public static final int abc_font_family_display_3_material = 2131230767;
        
        public static final int abc_font_family_display_4_material = 2131230768;
        
        public static final int abc_font_family_headline_material = 2131230769;
        
        public static final int abc_font_family_menu_material = 2131230770;
        
        public static final int abc_font_family_subhead_material = 2131230771;
        
        public static final int abc_font_family_title_material = 2131230772;
        
        /**
         * abc_search_hint resumes the lower sequence at 2131230730, one above abc_capital_on, and
         * the remaining abc_ fields continue by one up to abc_toolbar_collapse_description at
         * 2131230738.
         */
        public static final int abc_search_hint = 2131230730;
        
        public static final int abc_searchview_description_clear = 2131230731;
        
        public static final int abc_searchview_description_query = 2131230732;
        
        public static final int abc_searchview_description_search = 2131230733;
        
        public static final int abc_searchview_description_submit = 2131230734;
        
        public static final int abc_searchview_description_voice = 2131230735;
        
        public static final int abc_shareactionprovider_share_with = 2131230736;
        
        public static final int abc_shareactionprovider_share_with_application = 2131230737;
        
        public static final int abc_toolbar_collapse_description = 2131230738;
        
        /**
         * From app_name on, values move back to the higher range. app_name at 2131230792 and
         * appbar_scrolling_view_behavior at 2131230793 are consecutive, but bottom_sheet_behavior
         * jumps to 2131230808, so gaps between neighbouring fields are normal here.
         */
        public static final int app_name = 2131230792;
        
        public static final int appbar_scrolling_view_behavior = 2131230793;
        
        public static final int bottom_sheet_behavior = 2131230808;
        
        public static final int cancel = 2131230814;
        
        public static final int character_counter_pattern = 2131230829;
        
        public static final int club_feed_loading_end = 2131230861;
        
        public static final int common_error = 2131230908;
        
        /**
         * With no initializer, this is a blank static final. The class compiles only because the
         * static block at the end assigns it exactly once; a missing or a second assignment would
         * be a compile error.
         */
        public static final int compress_image_failed;
        
        /**
         * At 2131230946, confirm sits one above the 2131230945 that the static block gives
         * compress_image_failed. The deferred field therefore keeps the same name-to-value
         * sequence as its inline neighbours.
         */
        public static final int confirm = 2131230946;
        
        public static final int continue_edit = 2131230947;
        
        /**
         * copy and copy_qq hold consecutive values, 2131230948 and 2131230949, while create below
         * jumps to 2131230956.
         */
        public static final int copy = 2131230948;
        
        public static final int copy_qq = 2131230949;
        
        public static final int create = 2131230956;
        
        public static final int data_error = 2131230966;
        
        public static final int day = 2131230967;
        
        public static final int dialog_btn_text = 2131230977;
        
        public static final int download_fail = 2131230991;
        
        public static final int downloading = 2131230993;
        
        public static final int empty_default_op = 2131231028;
        
        public static final int empty_otherall = 2131231031;
        
        public static final int empty_sub_head_defaut = 2131231032;
        
        /**
         * From error_default through error_what_system_unknown, each field is one above the field
         * before it. The run goes from 2131231035 to 2131231087, 53 ids in all.
         */
        public static final int error_default = 2131231035;
        
        public static final int error_default_click = 2131231036;
        
        public static final int error_default_op = 2131231037;
        
        public static final int error_extra_exception = 2131231038;
        
        /**
         * The error_extra_ijk_ fields alone span 2131231039 to 2131231063, 25 values.
         * error_extra_exception at 2131231038 comes just before them and error_extra_oom at
         * 2131231064 just after.
         */
        public static final int error_extra_ijk_auto_exit = 2131231039;
        
        public static final int error_extra_ijk_av_copy_packet = 2131231040;
        
        public static final int error_extra_ijk_av_dict_get = 2131231041;
        
        public static final int error_extra_ijk_av_mallocz = 2131231042;
        
        public static final int error_extra_ijk_avcodec_alloc_context3 = 2131231043;
        
        public static final int error_extra_ijk_avcodec_not_find = 2131231044;
        
        public static final int error_extra_ijk_avcodec_open = 2131231045;
        
        public static final int error_extra_ijk_avcodec_parameters_to_context = 2131231046;
        
        public static final int error_extra_ijk_avformat_alloc_context = 2131231047;
        
        public static final int error_extra_ijk_avformat_find_stream_info = 2131231048;
        
        public static final int error_extra_ijk_avformat_open_input = 2131231049;
        
        public static final int error_extra_ijk_configure_audio_filters = 2131231050;
        
        public static final int error_extra_ijk_continue_read_thread = 2131231051;
        
        public static final int error_extra_ijk_file_name = 2131231052;
        
        public static final int error_extra_ijk_frame_queue_init_audio = 2131231053;
        
        public static final int error_extra_ijk_frame_queue_init_subtitle = 2131231054;
        
        public static final int error_extra_ijk_frame_queue_init_video = 2131231055;
        
        public static final int error_extra_ijk_no_video_or_audio_stream = 2131231056;
        
        public static final int error_extra_ijk_open_video_decoder = 2131231057;
        
        public static final int error_extra_ijk_packet_queue_init_all = 2131231058;
        
        public static final int error_extra_ijk_read_tid = 2131231059;
        
        public static final int error_extra_ijk_stream_index = 2131231060;
        
        public static final int error_extra_ijk_stream_open = 2131231061;
        
        public static final int error_extra_ijk_video_refresh_tid = 2131231062;
        
        public static final int error_extra_ijk_wait_mutex = 2131231063;
        
        /**
         * error_extra_oom through error_extra_system_unsupported take 2131231064 to 2131231070.
         * The run then carries straight on into error_no_net at 2131231071.
         */
        public static final int error_extra_oom = 2131231064;
        
        public static final int error_extra_service_crash = 2131231065;
        
        public static final int error_extra_system_io = 2131231066;
        
        public static final int error_extra_system_malformed = 2131231067;
        
        public static final int error_extra_system_system = 2131231068;
        
        public static final int error_extra_system_timed_out = 2131231069;
        
        public static final int error_extra_system_unsupported = 2131231070;
        
        public static final int error_no_net = 2131231071;
        
        public static final int error_no_sdcard = 2131231072;
        
        public static final int error_not_record = 2131231073;
        
        public static final int error_prepare_timeout = 2131231074;
        
        public static final int error_sd_error = 2131231075;
        
        public static final int error_sd_shared = 2131231076;
        
        public static final int error_sub_head_defaut = 2131231077;
        
        public static final int error_txt_try_again = 2131231078;
        
        public static final int error_url_empty = 2131231079;
        
        public static final int error_warning_prepare_timeout = 2131231080;
        
        /**
         * The error_what_ fields close the run, from error_what_exception at 2131231081 to
         * error_what_system_unknown at 2131231087.
         */
        public static final int error_what_exception = 2131231081;
        
        public static final int error_what_ijk = 2131231082;
        
        public static final int error_what_oom = 2131231083;
        
        public static final int error_what_server_died = 2131231084;
        
        public static final int error_what_service_crash = 2131231085;
        
        public static final int error_what_system_not_valid_for_progressive_playback = 2131231086;
        
        public static final int error_what_system_unknown = 2131231087;
        
        /**
         * The exo_controls_ fields drop back to the low range, taking 2131230739 through
         * 2131230749 one by one and continuing directly from abc_toolbar_collapse_description at
         * 2131230738.
         */
        public static final int exo_controls_fastforward_description = 2131230739;
        
        public static final int exo_controls_next_description = 2131230740;
        
        public static final int exo_controls_pause_description = 2131230741;
        
        public static final int exo_controls_play_description = 2131230742;
        
        public static final int exo_controls_previous_description = 2131230743;
        
        public static final int exo_controls_repeat_all_description = 2131230744;
        
        public static final int exo_controls_repeat_off_description = 2131230745;
        
        public static final int exo_controls_repeat_one_description = 2131230746;
        
        public static final int exo_controls_rewind_description = 2131230747;
        
        public static final int exo_controls_shuffle_description = 2131230748;
        
        public static final int exo_controls_stop_description = 2131230749;
        
        /**
         * At 2131231095, file_not_exist returns to the high range, eight above
         * error_what_system_unknown at 2131231087.
         */
        public static final int file_not_exist = 2131231095;
        
        public static final int fill_name = 2131231096;
        
        public static final int fill_name_warning = 2131231097;
        
        public static final int final_error = 2131231129;
        
        public static final int get_location_error = 2131231139;
        
        public static final int has_copy = 2131231147;
        
        public static final int has_not_enough_sdcard_size = 2131231149;
        
        public static final int have_known = 2131231152;
        
        public static final int have_problem_when_login = 2131231153;
        
        public static final int hello_blank_fragment = 2131231154;
        
        public static final int home_loading_end = 2131231158;
        
        public static final int hour = 2131231160;
        
        public static final int interact_left_btn_text = 2131231168;
        
        public static final int interact_right_btn_text = 2131231169;
        
        public static final int invalid_login_status = 2131231170;
        
        public static final int list_footer_end = 2131231182;
        
        public static final int list_footer_error = 2131231183;
        
        public static final int list_footer_loading = 2131231184;
        
        public static final int loading_end = 2131231187;
        
        public static final int loading_error = 2131231188;
        
        public static final int loading_no_net = 2131231190;
        
        public static final int loading_text_with_ellipsis = 2131231191;
        
        public static final int loadingview_loading_txt = 2131231192;
        
        public static final int location_all_offline = 2131231196;
        
        public static final int location_app_permission_prompt = 2131231197;
        
        public static final int location_default = 2131231198;
        
        public static final int location_fail = 2131231199;
        
        public static final int location_gps_offline = 2131231200;
        
        public static final int location_loading = 2131231201;
        
        public static final int location_net_offline = 2131231202;
        
        public static final int location_out_time = 2131231203;
        
        public static final int location_system_permission_prompt = 2131231204;
        
        public static final int login = 2131231206;
        
        public static final int login_and_get_reward = 2131231207;
        
        public static final int login_and_see_more_video = 2131231208;
        
        public static final int login_protocol = 2131231209;
        
        public static final int max_text_size = 2131231216;
        
        public static final int me_know = 2131231218;
        
        public static final int minute = 2131231223;
        
        public static final int money_format = 2131231227;
        
        /**
         * The nani_ fields form two runs: nani_bind_ at 2131231283 to 2131231284 and nani_login_
         * at 2131231289 to 2131231299. No field in this class holds the values in between.
         */
        public static final int nani_bind_check_loading = 2131231283;
        
        public static final int nani_bind_loading = 2131231284;
        
        public static final int nani_login_fail = 2131231289;
        
        public static final int nani_login_loading = 2131231290;
        
        public static final int nani_login_nick_name_repeat = 2131231291;
        
        public static final int nani_login_param_error = 2131231292;
        
        public static final int nani_login_re_send_code = 2131231293;
        
        public static final int nani_login_send_code = 2131231294;
        
        public static final int nani_login_send_code_default = 2131231295;
        
        public static final int nani_login_send_code_fail = 2131231296;
        
        public static final int nani_login_wx_cancel = 2131231297;
        
        public static final int nani_login_wx_network_error = 2131231298;
        
        public static final int nani_login_wx_not_install = 2131231299;
        
        public static final int net_error = 2131231304;
        
        /**
         * The six new_user_red_packet_tips fields take 2131231305 through 2131231310 in suffix
         * order, directly after net_error at 2131231304.
         */
        public static final int new_user_red_packet_tips1 = 2131231305;
        
        public static final int new_user_red_packet_tips2 = 2131231306;
        
        public static final int new_user_red_packet_tips3 = 2131231307;
        
        public static final int new_user_red_packet_tips4 = 2131231308;
        
        public static final int new_user_red_packet_tips5 = 2131231309;
        
        public static final int new_user_red_packet_tips6 = 2131231310;
        
        public static final int no_net = 2131231323;
        
        public static final int no_network = 2131231324;
        
        /**
         * Like compress_image_failed, this field and not_install_wechat are blank finals set in
         * the static block. They are not constant expressions, so they cannot be switch case
         * labels, and other classes read them from this class instead of holding a copied number.
         */
        public static final int not_install_qq;
        
        public static final int not_install_wechat;
        
        /**
         * not_login at 2131231341 is two above the 2131231339 that the static block gives
         * not_install_wechat; no field in this class holds 2131231340.
         */
        public static final int not_login = 2131231341;
        
        public static final int notifi_title = 2131231348;
        
        public static final int notification_guard_des = 2131231349;
        
        public static final int notification_guard_open = 2131231350;
        
        public static final int notification_guard_title = 2131231351;
        
        public static final int open = 2131231357;
        
        public static final int other_way_to_login = 2131231360;
        
        /**
         * password_toggle_content_description and the four path_password_ fields take 2131231373
         * through 2131231377 without gaps.
         */
        public static final int password_toggle_content_description = 2131231373;
        
        public static final int path_password_eye = 2131231374;
        
        public static final int path_password_eye_mask_strike_through = 2131231375;
        
        public static final int path_password_eye_mask_visible = 2131231376;
        
        public static final int path_password_strike_through = 2131231377;
        
        public static final int player_ijk = 2131231409;
        
        public static final int player_system = 2131231410;
        
        public static final int player_unknown = 2131231411;
        
        public static final int please_check_network_connection = 2131231413;
        
        public static final int please_write_message_code = 2131231417;
        
        public static final int please_write_phone_number = 2131231418;
        
        /**
         * The post_error_ fields run from 2131231420 to 2131231427, one per field in name order.
         */
        public static final int post_error_clip_fail = 2131231420;
        
        public static final int post_error_compress_abort = 2131231421;
        
        public static final int post_error_compress_failed = 2131231422;
        
        public static final int post_error_compress_file_not_exists = 2131231423;
        
        public static final int post_error_compress_filename_not_exists = 2131231424;
        
        public static final int post_error_compress_not_do = 2131231425;
        
        public static final int post_error_compress_success = 2131231426;
        
        public static final int post_error_compress_too_slow = 2131231427;
        
        /**
         * Another blank final filled in by the static block. Its 2131231439 falls between
         * post_error_compress_too_slow at 2131231427 and push_core_no_login_tip at 2131231441,
         * matching its place by name.
         */
        public static final int progress_compress_image;
        
        public static final int push_core_no_login_tip = 2131231441;
        
        public static final int push_get_core_tip = 2131231442;
        
        public static final int read_and_agree = 2131231445;
        
        public static final int record_audio_permission_denied_fun_disable = 2131231447;
        
        public static final int register = 2131231452;
        
        public static final int register_tip = 2131231453;
        
        public static final int replication_record = 2131231466;
        
        public static final int replication_record_tips = 2131231467;
        
        /**
         * The request_permission_ and request_window_permission_ fields take 2131231478 through
         * 2131231487, ten consecutive values.
         */
        public static final int request_permission_camera = 2131231478;
        
        public static final int request_permission_cellphone = 2131231479;
        
        public static final int request_permission_contacts = 2131231480;
        
        public static final int request_permission_default_text = 2131231481;
        
        public static final int request_permission_default_title = 2131231482;
        
        public static final int request_permission_location = 2131231483;
        
        public static final int request_permission_microphone = 2131231484;
        
        public static final int request_permission_sms = 2131231485;
        
        public static final int request_window_permission_default_text = 2131231486;
        
        public static final int request_window_permission_default_text_by_yourself = 2131231487;
        
        public static final int s_continue = 2131231492;
        
        /**
         * The sapi_sdk_ fields from here through sapi_sdk_user_profile_sdcard_unavailable form an
         * unbroken run, 2131231494 to 2131231528, 35 ids.
         */
        public static final int sapi_sdk_account_center_cancel = 2131231494;
        
        public static final int sapi_sdk_account_center_day = 2131231495;
        
        public static final int sapi_sdk_account_center_month = 2131231496;
        
        public static final int sapi_sdk_account_center_ok = 2131231497;
        
        public static final int sapi_sdk_account_center_passport = 2131231498;
        
        public static final int sapi_sdk_account_center_please_relogin = 2131231499;
        
        public static final int sapi_sdk_account_center_set_time_cancle = 2131231500;
        
        public static final int sapi_sdk_account_center_set_time_ok = 2131231501;
        
        public static final int sapi_sdk_account_center_voice_close = 2131231502;
        
        public static final int sapi_sdk_account_center_voice_freeze = 2131231503;
        
        public static final int sapi_sdk_account_center_voice_pending = 2131231504;
        
        public static final int sapi_sdk_account_center_voice_reg_after_face_verify = 2131231505;
        
        public static final int sapi_sdk_account_center_webview_title_common_problem = 2131231506;
        
        public static final int sapi_sdk_account_center_webview_title_online_service = 2131231507;
        
        public static final int sapi_sdk_account_center_year = 2131231508;
        
        public static final int sapi_sdk_alert_dialog_change_environment = 2131231509;
        
        public static final int sapi_sdk_alert_dialog_default_msg_text = 2131231510;
        
        public static final int sapi_sdk_cancel = 2131231511;
        
        public static final int sapi_sdk_change_pwd_success = 2131231512;
        
        public static final int sapi_sdk_common_back_btn_text = 2131231513;
        
        public static final int sapi_sdk_common_invalid_params = 2131231514;
        
        public static final int sapi_sdk_common_loading_timeout = 2131231515;
        
        public static final int sapi_sdk_common_network_unavailable = 2131231516;
        
        public static final int sapi_sdk_common_retry_btn_text = 2131231517;
        
        public static final int sapi_sdk_common_setting_btn_text = 2131231518;
        
        public static final int sapi_sdk_filluprofile = 2131231519;
        
        public static final int sapi_sdk_forget_password_title = 2131231520;
        
        public static final int sapi_sdk_login_dialog_delete_account_btn_cancel = 2131231521;
        
        public static final int sapi_sdk_login_dialog_delete_account_btn_ok = 2131231522;
        
        public static final int sapi_sdk_login_dialog_delete_account_message = 2131231523;
        
        public static final int sapi_sdk_modify_password_title = 2131231524;
        
        public static final int sapi_sdk_ok = 2131231525;
        
        public static final int sapi_sdk_operation_record_title = 2131231526;
        
        public static final int sapi_sdk_share_account_prompt = 2131231527;
        
        public static final int sapi_sdk_user_profile_sdcard_unavailable = 2131231528;
        
        public static final int save_image_to_album = 2131231534;
        
        /**
         * search_menu_title drops back to the low range at 2131230750, one above
         * exo_controls_stop_description at 2131230749.
         */
        public static final int search_menu_title = 2131230750;
        
        /**
         * The share_channel_ fields run from 2131231592 to 2131231599. The later share_ fields are
         * not contiguous: no field here holds 2131231604, 2131231605, 2131231608 to 2131231610 or
         * 2131231613.
         */
        public static final int share_cancel = 2131231592;
        
        public static final int share_channel_more = 2131231593;
        
        public static final int share_channel_none = 2131231594;
        
        public static final int share_channel_qq = 2131231595;
        
        public static final int share_channel_qzone = 2131231596;
        
        public static final int share_channel_weibo = 2131231597;
        
        public static final int share_channel_weixin_circle = 2131231598;
        
        public static final int share_channel_weixin_friend = 2131231599;
        
        /**
         * Blank final set in the static block to 2131231601, between share_channel_weixin_friend
         * at 2131231599 and share_empty_tip at 2131231602.
         */
        public static final int share_copy_success;
        
        public static final int share_empty_tip = 2131231602;
        
        public static final int share_failed = 2131231603;
        
        public static final int share_no_weibo_client = 2131231606;
        
        public static final int share_no_weixin_client = 2131231607;
        
        public static final int share_save_bitmap_failed = 2131231611;
        
        public static final int share_save_bitmap_no_sdcard = 2131231612;
        
        public static final int share_success = 2131231614;
        
        public static final int share_to = 2131231615;
        
        public static final int share_weibosdk_auth_canceled = 2131231616;
        
        public static final int share_weibosdk_auth_failed = 2131231617;
        
        public static final int share_weibosdk_auth_success = 2131231618;
        
        public static final int spring_lucky_bag_cash = 2131231660;
        
        public static final int spring_money = 2131231661;
        
        public static final int spring_red_packet = 2131231662;
        
        public static final int spring_red_packet_title = 2131231663;
        
        /**
         * At 2131230751, this value is one above search_menu_title's 2131230750. The two are
         * adjacent by value, though many fields apart by name.
         */
        public static final int status_bar_notification_info_overflow = 2131230751;
        
        public static final int sub_error = 2131231669;
        
        public static final int tb_err_data_format = 2131231692;
        
        public static final int tieba_protocol = 2131231697;
        
        /**
         * The time_ fields take 2131231699 through 2131231706 in name order, two above
         * tieba_protocol at 2131231697.
         */
        public static final int time_hour = 2131231699;
        
        public static final int time_hour_before = 2131231700;
        
        public static final int time_min_before = 2131231701;
        
        public static final int time_minute = 2131231702;
        
        public static final int time_sec_before = 2131231703;
        
        public static final int time_second = 2131231704;
        
        public static final int time_show_afternoon = 2131231705;
        
        public static final int time_show_morning = 2131231706;
        
        /**
         * unit_wan and unit_yi hold consecutive values, 2131231761 and 2131231762.
         */
        public static final int unit_wan = 2131231761;
        
        public static final int unit_yi = 2131231762;
        
        public static final int video_warm = 2131231818;
        
        /**
         * At 2131231826 this is the largest value in the class, so every id here lies between
         * 2131230720 and 2131231826.
         */
        public static final int write_external_storage_permission_denied_fun_disable = 2131231826;

        // assigned here rather than inline, so they are not compile-time constants
        static {
            // This block runs once, while StringResources is initialized, and it completes before
            // another class can observe these five fields.
            compress_image_failed = 2131230945;
            not_install_qq = 2131231338;
            not_install_wechat = 2131231339;
            progress_compress_image = 2131231439;
            // Each of the five blank finals gets exactly one assignment in this block. A new blank
            // final field above with no matching line here stops the class from compiling.
            share_copy_success = 2131231601;
        }
    }

}
