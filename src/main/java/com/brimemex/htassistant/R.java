package com.brimemex.htassistant;

public final class R {
  private R() {}

  public static final class color {
    public static int primary_dark = 0x7f060456;

    private color() {}
  }

  public static final class drawable {
    public static int carrier_fast_login_bg = 0x7f08008c;
    public static int carrier_login_btn = 0x7f08008d;
    public static int carrier_login_logo = 0x7f08008e;
    public static int checked = 0x7f08008f;
    public static int icon196 = 0x7f08010f;
    public static int node_modules_ht_reactnativewheelpicker_src_resource_trash = 0x7f08025c;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f08025d;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f08025e;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08025f;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080260;
    public static int node_modules_reactnavigation_bottomtabs_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f080261;
    public static int node_modules_reactnavigation_drawer_lib_module_views_assets_toggledrawericon = 0x7f080262;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080263;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080264;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f080265;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f080266;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f080267;
    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080268;
    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080269;
    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08026a;
    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08026b;
    public static int node_modules_reactnavigation_nativestack_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08026c;
    public static int node_modules_rneui_base_dist_airbnbrating_images_airbnbstar = 0x7f08026d;
    public static int node_modules_rneui_base_dist_airbnbrating_images_airbnbstarselected = 0x7f08026e;
    public static int node_modules_rneui_base_dist_airbnbrating_images_bell = 0x7f08026f;
    public static int node_modules_rneui_base_dist_airbnbrating_images_heart = 0x7f080270;
    public static int node_modules_rneui_base_dist_airbnbrating_images_rocket = 0x7f080271;
    public static int node_modules_rneui_base_dist_airbnbrating_images_star = 0x7f080272;
    public static int rn_edit_text_material = 0x7f0802db;
    public static int src_assets_5 = 0x7f0802dd;
    public static int src_assets_about_about_app = 0x7f0802de;
    public static int src_assets_arrow = 0x7f0802df;
    public static int src_assets_arrowother = 0x7f0802e0;
    public static int src_assets_banner_icon = 0x7f0802e1;
    public static int src_assets_channel_sort = 0x7f0802e2;
    public static int src_assets_channel_sort_btn = 0x7f0802e3;
    public static int src_assets_channel_system = 0x7f0802e4;
    public static int src_assets_chat_chatbar_chat_input_expression = 0x7f0802e5;
    public static int src_assets_chat_chatbar_icon_send = 0x7f0802e6;
    public static int src_assets_chat_messagecell_chat_icon_sendfail = 0x7f0802e7;
    public static int src_assets_chat_messagecell_navbar_bg = 0x7f0802e8;
    public static int src_assets_common_common_empty = 0x7f0802e9;
    public static int src_assets_common_common_nav_back = 0x7f0802ea;
    public static int src_assets_common_common_nomore = 0x7f0802eb;
    public static int src_assets_common_navbar_left_back = 0x7f0802ec;
    public static int src_assets_common_navbar_left_back_white = 0x7f0802ed;
    public static int src_assets_common_navbar_right_extend = 0x7f0802ee;
    public static int src_assets_common_right_arrow = 0x7f0802ef;
    public static int src_assets_common_selected = 0x7f0802f0;
    public static int src_assets_common_unselected = 0x7f0802f1;
    public static int src_assets_common_video_mask = 0x7f0802f2;
    public static int src_assets_community_exp_record_footer_left = 0x7f0802f3;
    public static int src_assets_community_exp_record_footer_right = 0x7f0802f4;
    public static int src_assets_community_level_arrow = 0x7f0802f5;
    public static int src_assets_community_level_level_bg = 0x7f0802f6;
    public static int src_assets_community_level_user_level_icon_level_bg_1 = 0x7f0802f7;
    public static int src_assets_community_level_user_level_icon_level_bg_10 = 0x7f0802f8;
    public static int src_assets_community_level_user_level_icon_level_bg_11 = 0x7f0802f9;
    public static int src_assets_community_level_user_level_icon_level_bg_12 = 0x7f0802fa;
    public static int src_assets_community_level_user_level_icon_level_bg_2 = 0x7f0802fb;
    public static int src_assets_community_level_user_level_icon_level_bg_3 = 0x7f0802fc;
    public static int src_assets_community_level_user_level_icon_level_bg_4 = 0x7f0802fd;
    public static int src_assets_community_level_user_level_icon_level_bg_5 = 0x7f0802fe;
    public static int src_assets_community_level_user_level_icon_level_bg_6 = 0x7f0802ff;
    public static int src_assets_community_level_user_level_icon_level_bg_7 = 0x7f080300;
    public static int src_assets_community_level_user_level_icon_level_bg_8 = 0x7f080301;
    public static int src_assets_community_level_user_level_icon_level_bg_9 = 0x7f080302;
    public static int src_assets_community_task_be_collect_exp = 0x7f080303;
    public static int src_assets_community_task_be_like_post_exp = 0x7f080304;
    public static int src_assets_community_task_be_reply_exp = 0x7f080305;
    public static int src_assets_community_task_bind_game = 0x7f080306;
    public static int src_assets_community_task_browse_post_exp = 0x7f080307;
    public static int src_assets_community_task_coin_bg = 0x7f080308;
    public static int src_assets_community_task_coin_exchange = 0x7f080309;
    public static int src_assets_community_task_coin_icon = 0x7f08030a;
    public static int src_assets_community_task_coin_icon_xl = 0x7f08030b;
    public static int src_assets_community_task_coin_records_header = 0x7f08030c;
    public static int src_assets_community_task_coin_sm = 0x7f08030d;
    public static int src_assets_community_task_first_consume = 0x7f08030e;
    public static int src_assets_community_task_icon_arrow = 0x7f08030f;
    public static int src_assets_community_task_like_post_exp = 0x7f080310;
    public static int src_assets_community_task_send_comment_exp = 0x7f080311;
    public static int src_assets_community_task_send_post_exp = 0x7f080312;
    public static int src_assets_community_task_share = 0x7f080313;
    public static int src_assets_community_task_signin_exp = 0x7f080314;
    public static int src_assets_community_task_task_center = 0x7f080315;
    public static int src_assets_community_task_task_center_bg = 0x7f080316;
    public static int src_assets_community_task_task_done_bg = 0x7f080317;
    public static int src_assets_community_task_task_done_icon = 0x7f080318;
    public static int src_assets_community_task_task_to_bg = 0x7f080319;
    public static int src_assets_community_task_task_to_icon = 0x7f08031a;
    public static int src_assets_community_task_update_avatar = 0x7f08031b;
    public static int src_assets_community_task_update_intro = 0x7f08031c;
    public static int src_assets_drawser_btn_discovercooperation = 0x7f08031d;
    public static int src_assets_drawser_btn_discoverlineup = 0x7f08031e;
    public static int src_assets_drawser_btn_discoverranking = 0x7f08031f;
    public static int src_assets_drawser_btn_discoverservice = 0x7f080320;
    public static int src_assets_drawser_btn_discoversignin = 0x7f080321;
    public static int src_assets_drawser_btn_discoververinfo = 0x7f080322;
    public static int src_assets_exchange_bg = 0x7f080323;
    public static int src_assets_feedback_bug_icon = 0x7f080324;
    public static int src_assets_feedback_report_icon = 0x7f080325;
    public static int src_assets_feedback_suggestion_icon = 0x7f080326;
    public static int src_assets_goods_decrease = 0x7f080327;
    public static int src_assets_goods_goods_cell_bg = 0x7f080328;
    public static int src_assets_goods_goods_placeholder = 0x7f080329;
    public static int src_assets_goods_increase = 0x7f08032a;
    public static int src_assets_goods_sold_out = 0x7f08032b;
    public static int src_assets_home_ad_home_ad1 = 0x7f08032c;
    public static int src_assets_home_ad_home_ad2 = 0x7f08032d;
    public static int src_assets_home_ad_home_ad3 = 0x7f08032e;
    public static int src_assets_home_anns_anns_arrow = 0x7f08032f;
    public static int src_assets_home_anns_anns_border = 0x7f080330;
    public static int src_assets_home_avatar_01 = 0x7f080331;
    public static int src_assets_home_avatar_02 = 0x7f080332;
    public static int src_assets_home_avatar_03 = 0x7f080333;
    public static int src_assets_home_banner_icon_selected = 0x7f080334;
    public static int src_assets_home_common_more_ad = 0x7f080335;
    public static int src_assets_home_home_notice = 0x7f080336;
    public static int src_assets_home_home_sign = 0x7f080337;
    public static int src_assets_home_home_signed = 0x7f080338;
    public static int src_assets_home_home_top = 0x7f080339;
    public static int src_assets_home_tabbar_btn_ht = 0x7f08033a;
    public static int src_assets_home_tabbar_btn_htse = 0x7f08033b;
    public static int src_assets_home_tabbar_btn_rest = 0x7f08033c;
    public static int src_assets_home_tabbar_btn_restse = 0x7f08033d;
    public static int src_assets_home_tabbar_btn_yh = 0x7f08033e;
    public static int src_assets_home_tabbar_btn_yhse = 0x7f08033f;
    public static int src_assets_home_tabbar_ornament = 0x7f080340;
    public static int src_assets_imgs_download = 0x7f080341;
    public static int src_assets_imgs_emoji_static_ = 0x7f080342;
    public static int src_assets_imgs_emoji_static_no = 0x7f080343;
    public static int src_assets_imgs_emoji_static_ok = 0x7f080344;
    public static int src_assets_login_carrier_login_logo = 0x7f080345;
    public static int src_assets_login_login_close_input = 0x7f080346;
    public static int src_assets_login_login_create_bg = 0x7f080347;
    public static int src_assets_login_login_eye = 0x7f080348;
    public static int src_assets_login_login_eye_close = 0x7f080349;
    public static int src_assets_login_login_password_icon = 0x7f08034a;
    public static int src_assets_login_login_phone_icon = 0x7f08034b;
    public static int src_assets_login_login_worn_icon = 0x7f08034c;
    public static int src_assets_login_selected = 0x7f08034d;
    public static int src_assets_login_unselected = 0x7f08034e;
    public static int src_assets_mine_add_shield = 0x7f08034f;
    public static int src_assets_mine_btn_market01 = 0x7f080350;
    public static int src_assets_mine_btn_market02 = 0x7f080351;
    public static int src_assets_mine_btn_market03 = 0x7f080352;
    public static int src_assets_mine_btn_market04 = 0x7f080353;
    public static int src_assets_mine_btn_me_sweepit = 0x7f080354;
    public static int src_assets_mine_btn_setting = 0x7f080355;
    public static int src_assets_mine_creator_setting = 0x7f080356;
    public static int src_assets_mine_game_bind = 0x7f080357;
    public static int src_assets_mine_icon_bindrole_bg = 0x7f080358;
    public static int src_assets_mine_icon_edit_user = 0x7f080359;
    public static int src_assets_mine_icon_ip = 0x7f08035a;
    public static int src_assets_mine_icon_level = 0x7f08035b;
    public static int src_assets_mine_icon_market = 0x7f08035c;
    public static int src_assets_mine_icon_point = 0x7f08035d;
    public static int src_assets_mine_icon_role_bg = 0x7f08035e;
    public static int src_assets_mine_icon_topnav_bg = 0x7f08035f;
    public static int src_assets_mine_mine_background = 0x7f080360;
    public static int src_assets_mine_operate_icon_delete = 0x7f080361;
    public static int src_assets_mine_operate_icon_edit = 0x7f080362;
    public static int src_assets_mine_operate_icon_top = 0x7f080363;
    public static int src_assets_mine_user_background = 0x7f080364;
    public static int src_assets_mine_user_home = 0x7f080365;
    public static int src_assets_notification_btn_like = 0x7f080366;
    public static int src_assets_notification_btn_mention = 0x7f080367;
    public static int src_assets_notification_btn_message = 0x7f080368;
    public static int src_assets_notification_caht_bg = 0x7f080369;
    public static int src_assets_notification_leftbar_background_border = 0x7f08036a;
    public static int src_assets_notification_leftbar_btn_chat = 0x7f08036b;
    public static int src_assets_notification_leftbar_btn_chat_selected = 0x7f08036c;
    public static int src_assets_notification_leftbar_btn_like = 0x7f08036d;
    public static int src_assets_notification_leftbar_btn_like_selected = 0x7f08036e;
    public static int src_assets_notification_leftbar_btn_mention = 0x7f08036f;
    public static int src_assets_notification_leftbar_btn_mention_selected = 0x7f080370;
    public static int src_assets_notification_leftbar_btn_reply = 0x7f080371;
    public static int src_assets_notification_leftbar_btn_reply_selected = 0x7f080372;
    public static int src_assets_notification_leftbar_btn_system = 0x7f080373;
    public static int src_assets_notification_leftbar_btn_system_selected = 0x7f080374;
    public static int src_assets_notification_leftbar_indicator = 0x7f080375;
    public static int src_assets_post_comment_icon_collect = 0x7f080376;
    public static int src_assets_post_comment_icon_collectd = 0x7f080377;
    public static int src_assets_post_comment_icon_comment = 0x7f080378;
    public static int src_assets_post_comment_icon_like = 0x7f080379;
    public static int src_assets_post_comment_icon_liked = 0x7f08037a;
    public static int src_assets_post_comment_icon_master = 0x7f08037b;
    public static int src_assets_post_comment_reply_arrow = 0x7f08037c;
    public static int src_assets_post_creator_creator_setting = 0x7f08037d;
    public static int src_assets_post_icon_arrow = 0x7f08037e;
    public static int src_assets_post_icon_sort = 0x7f08037f;
    public static int src_assets_post_images_count = 0x7f080380;
    public static int src_assets_post_player_back = 0x7f080381;
    public static int src_assets_post_player_brightness = 0x7f080382;
    public static int src_assets_post_player_exit_full_screen = 0x7f080383;
    public static int src_assets_post_player_extend = 0x7f080384;
    public static int src_assets_post_player_full_screen = 0x7f080385;
    public static int src_assets_post_player_icon_slider = 0x7f080386;
    public static int src_assets_post_player_pause = 0x7f080387;
    public static int src_assets_post_player_play = 0x7f080388;
    public static int src_assets_post_player_play_mask = 0x7f080389;
    public static int src_assets_post_player_sound = 0x7f08038a;
    public static int src_assets_post_schedule = 0x7f08038b;
    public static int src_assets_postbar_btn_publicmessage = 0x7f08038c;
    public static int src_assets_postbar_btn_publicshare = 0x7f08038d;
    public static int src_assets_postbar_input_at = 0x7f08038e;
    public static int src_assets_postbar_input_del = 0x7f08038f;
    public static int src_assets_postbar_input_emoji = 0x7f080390;
    public static int src_assets_postbar_input_imagebg = 0x7f080391;
    public static int src_assets_postbar_input_keyboard = 0x7f080392;
    public static int src_assets_postbar_input_new_close = 0x7f080393;
    public static int src_assets_postbar_input_picture = 0x7f080394;
    public static int src_assets_publish_arrow = 0x7f080395;
    public static int src_assets_publish_btn_bv = 0x7f080396;
    public static int src_assets_publish_btn_devide = 0x7f080397;
    public static int src_assets_publish_btn_extension = 0x7f080398;
    public static int src_assets_publish_btn_keyboard = 0x7f080399;
    public static int src_assets_publish_btn_keyboard_shrink = 0x7f08039a;
    public static int src_assets_publish_btn_link = 0x7f08039b;
    public static int src_assets_publish_btn_mention = 0x7f08039c;
    public static int src_assets_publish_btn_postingcloes = 0x7f08039d;
    public static int src_assets_publish_btn_postingemoji = 0x7f08039e;
    public static int src_assets_publish_btn_postingextra = 0x7f08039f;
    public static int src_assets_publish_btn_postingimg = 0x7f0803a0;
    public static int src_assets_publish_btn_postingtextcolor = 0x7f0803a1;
    public static int src_assets_publish_btn_postingvido = 0x7f0803a2;
    public static int src_assets_publish_btn_topic_clear = 0x7f0803a3;
    public static int src_assets_publish_btn_video = 0x7f0803a4;
    public static int src_assets_publish_button_drafts = 0x7f0803a5;
    public static int src_assets_publish_column_arrow = 0x7f0803a6;
    public static int src_assets_publish_icon_color_select = 0x7f0803a7;
    public static int src_assets_publish_mask = 0x7f0803a8;
    public static int src_assets_publish_modal_top_back = 0x7f0803a9;
    public static int src_assets_publish_modal_top_line = 0x7f0803aa;
    public static int src_assets_publish_post_select = 0x7f0803ab;
    public static int src_assets_publish_setting = 0x7f0803ac;
    public static int src_assets_publish_textedit_icon_bold = 0x7f0803ad;
    public static int src_assets_publish_textedit_icon_italic = 0x7f0803ae;
    public static int src_assets_publish_topic_arrow = 0x7f0803af;
    public static int src_assets_publish_topic_search = 0x7f0803b0;
    public static int src_assets_report_report = 0x7f0803b1;
    public static int src_assets_report_report_selected = 0x7f0803b2;
    public static int src_assets_report_report_unselected = 0x7f0803b3;
    public static int src_assets_search_icon_arrow = 0x7f0803b4;
    public static int src_assets_search_icon_delete = 0x7f0803b5;
    public static int src_assets_search_icon_hot = 0x7f0803b6;
    public static int src_assets_search_icon_search_home = 0x7f0803b7;
    public static int src_assets_share_edit = 0x7f0803b8;
    public static int src_assets_share_save = 0x7f0803b9;
    public static int src_assets_share_share_link = 0x7f0803ba;
    public static int src_assets_share_share_qq = 0x7f0803bb;
    public static int src_assets_share_share_qzone = 0x7f0803bc;
    public static int src_assets_share_share_weibo = 0x7f0803bd;
    public static int src_assets_share_share_wx_session = 0x7f0803be;
    public static int src_assets_share_share_yh = 0x7f0803bf;
    public static int src_assets_signin_icon_close = 0x7f0803c0;
    public static int src_assets_signin_sign_close_border = 0x7f0803c1;
    public static int src_assets_signin_sign_result_bg = 0x7f0803c2;
    public static int src_assets_splash_launch_bg = 0x7f0803c3;
    public static int src_assets_splash_launch_bottom = 0x7f0803c4;
    public static int src_assets_splash_launch_top = 0x7f0803c5;
    public static int src_assets_tabbar_btn_publicdiscover = 0x7f0803c6;
    public static int src_assets_tabbar_btn_publichomepage = 0x7f0803c7;
    public static int src_assets_tabbar_btn_publicmy = 0x7f0803c8;
    public static int src_assets_tabbar_btn_publicnews = 0x7f0803c9;
    public static int src_assets_tabbar_btn_publicpostingse = 0x7f0803ca;
    public static int src_assets_teenager_content_guard = 0x7f0803cb;
    public static int src_assets_teenager_guard_password = 0x7f0803cc;
    public static int src_assets_teenager_mode = 0x7f0803cd;
    public static int src_assets_teenager_prompt_background = 0x7f0803ce;
    public static int src_assets_teenager_service = 0x7f0803cf;
    public static int src_assets_teenager_time_lock = 0x7f0803d0;
    public static int src_assets_teenager_visit_limit = 0x7f0803d1;
    public static int src_assets_update_version_background = 0x7f0803d2;
    public static int src_assets_user_audit = 0x7f0803d3;
    public static int src_assets_user_follow_follow_border = 0x7f0803d4;
    public static int src_assets_user_icon_each_other = 0x7f0803d5;
    public static int src_assets_user_icon_extend = 0x7f0803d6;
    public static int src_assets_user_icon_follow = 0x7f0803d7;
    public static int src_assets_user_icon_follow_already = 0x7f0803d8;
    public static int src_assets_user_icon_follow_w = 0x7f0803d9;
    public static int src_assets_user_icon_shield = 0x7f0803da;
    public static int src_assets_user_icon_switch = 0x7f0803db;
    public static int src_assets_user_mask = 0x7f0803dc;
    public static int src_assets_user_official = 0x7f0803dd;
    public static int src_assets_user_recommend_refrsh = 0x7f0803de;
    public static int src_assets_user_single_chat = 0x7f0803df;
    public static int src_assets_user_user_certification = 0x7f0803e0;
    public static int src_assets_video_img_back = 0x7f0803e1;
    public static int src_assets_video_img_expand = 0x7f0803e2;
    public static int src_assets_video_img_loadericon = 0x7f0803e3;
    public static int src_assets_video_img_pause = 0x7f0803e4;
    public static int src_assets_video_img_play = 0x7f0803e5;
    public static int src_assets_video_img_shrink = 0x7f0803e6;
    public static int src_assets_webview_right_bg = 0x7f0803e7;
    public static int src_assets_webview_right_close = 0x7f0803e8;
    public static int src_libs_reactnativepellricheditor_img_blockquote = 0x7f0803e9;
    public static int src_libs_reactnativepellricheditor_img_bold = 0x7f0803ea;
    public static int src_libs_reactnativepellricheditor_img_checkbox = 0x7f0803eb;
    public static int src_libs_reactnativepellricheditor_img_code = 0x7f0803ec;
    public static int src_libs_reactnativepellricheditor_img_fontsize = 0x7f0803ed;
    public static int src_libs_reactnativepellricheditor_img_image = 0x7f0803ee;
    public static int src_libs_reactnativepellricheditor_img_indent = 0x7f0803ef;
    public static int src_libs_reactnativepellricheditor_img_italic = 0x7f0803f0;
    public static int src_libs_reactnativepellricheditor_img_justify_center = 0x7f0803f1;
    public static int src_libs_reactnativepellricheditor_img_justify_full = 0x7f0803f2;
    public static int src_libs_reactnativepellricheditor_img_justify_left = 0x7f0803f3;
    public static int src_libs_reactnativepellricheditor_img_justify_right = 0x7f0803f4;
    public static int src_libs_reactnativepellricheditor_img_keyboard = 0x7f0803f5;
    public static int src_libs_reactnativepellricheditor_img_line = 0x7f0803f6;
    public static int src_libs_reactnativepellricheditor_img_link = 0x7f0803f7;
    public static int src_libs_reactnativepellricheditor_img_ol = 0x7f0803f8;
    public static int src_libs_reactnativepellricheditor_img_outdent = 0x7f0803f9;
    public static int src_libs_reactnativepellricheditor_img_redo = 0x7f0803fa;
    public static int src_libs_reactnativepellricheditor_img_remove_format = 0x7f0803fb;
    public static int src_libs_reactnativepellricheditor_img_strikethrough = 0x7f0803fc;
    public static int src_libs_reactnativepellricheditor_img_subscript = 0x7f0803fd;
    public static int src_libs_reactnativepellricheditor_img_superscript = 0x7f0803fe;
    public static int src_libs_reactnativepellricheditor_img_table = 0x7f0803ff;
    public static int src_libs_reactnativepellricheditor_img_ul = 0x7f080400;
    public static int src_libs_reactnativepellricheditor_img_underline = 0x7f080401;
    public static int src_libs_reactnativepellricheditor_img_undo = 0x7f080402;
    public static int src_libs_reactnativepellricheditor_img_video = 0x7f080403;
    public static int unchecked = 0x7f08042a;

    private drawable() {}
  }

  public static final class id {
    public static int close_button = 0x7f0a00e3;
    public static int launch_top = 0x7f0a01f7;
    public static int launch_top_bg = 0x7f0a01f8;
    public static int launch_top_bottom = 0x7f0a01f9;
    public static int login_with_password = 0x7f0a02c2;
    public static int logo = 0x7f0a02c3;
    public static int logo_bg = 0x7f0a02c4;
    public static int use_other_phone = 0x7f0a0483;

    private id() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b004b;

    private integer() {}
  }

  public static final class layout {
    public static int launch_screen = 0x7f0d0049;
    public static int view_one_fast_auth_layout = 0x7f0d011f;

    private layout() {}
  }

  public static final class mipmap {
    public static int carrier_login = 0x7f100000;
    public static int carrier_login_btn = 0x7f100001;
    public static int close_back = 0x7f100002;
    public static int ic_launcher = 0x7f100003;
    public static int ic_launcher_foreground = 0x7f100004;
    public static int ic_launcher_round = 0x7f100005;
    public static int launch_bg = 0x7f100006;
    public static int launch_bottom = 0x7f100007;
    public static int launch_screen = 0x7f100008;
    public static int launch_top = 0x7f100009;
    public static int launch_top_bg = 0x7f10000a;

    private mipmap() {}
  }

  public static final class raw {
    public static int keep = 0x7f120001;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f1300b0;
    public static int pushy_build_time = 0x7f13046c;
    public static int react_native_dev_server_ip = 0x7f13046e;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f140011;
    public static int TestActivityStyle = 0x7f14023f;

    private style() {}
  }
}
