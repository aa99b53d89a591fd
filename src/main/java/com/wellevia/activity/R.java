package com.wellevia.activity;

public final class R {
  private R() {}

  public static final class attr {
    public static int animationSpeed = 2130968636;

    public static int auto_reset_area = 2130968656;

    public static int auto_reset_enable = 2130968657;

    public static int edit_view = 2130969053;

    public static int panel_layout = 2130969655;

    public static int panel_toggle = 2130969656;

    public static int panel_trigger = 2130969657;

    public static int selectedColor = 2130969775;

    public static int status_bar_color = 2130969932;

    public static int unselectedColor = 2130970192;

    private attr() {}
  }

  public static final class color {
    public static int log_console_black = 2131099887;

    public static int log_console_gray = 2131099888;

    public static int log_console_gray_dark = 2131099889;

    public static int log_console_gray_deep = 2131099890;

    public static int log_console_gray_light = 2131099891;

    public static int log_console_green = 2131099892;

    public static int log_console_level_all = 2131099893;

    public static int log_console_level_debug = 2131099894;

    public static int log_console_level_error = 2131099895;

    public static int log_console_level_info = 2131099896;

    public static int log_console_level_warn = 2131099897;

    public static int log_console_tab_select = 2131099898;

    public static int log_console_white = 2131099899;

    public static int wp_act_net_error_tip = 2131100983;

    public static int wp_act_net_progress_bar = 2131100984;

    public static int wp_friend_grid_bg = 2131100985;

    public static int wp_friend_image_folder_select_bg = 2131100986;

    public static int wp_friend_image_folder_unselect_bg = 2131100987;

    public static int wp_friend_img_check = 2131100988;

    public static int wp_friend_img_check_frame = 2131100989;

    public static int wp_friend_img_next_select_text = 2131100990;

    public static int wp_friend_img_next_unselect_text = 2131100991;

    public static int wp_friend_img_un_check = 2131100992;

    public static int wp_friend_normal_text = 2131100993;

    public static int wp_friend_popup_bg = 2131100994;

    public static int wp_friend_video_preview_bg = 2131100995;

    public static int wp_friend_white = 2131100996;

    private color() {}
  }

  public static final class dimen {
    public static int console_height = 2131165282;

    public static int console_margin_left = 2131165283;

    public static int console_padding_h = 2131165284;

    public static int console_padding_v = 2131165285;

    public static int console_radius = 2131165286;

    public static int console_width = 2131165287;

    public static int log_console_divider = 2131165395;

    public static int log_console_divider_v_margin = 2131165396;

    public static int log_console_height_tab = 2131165397;

    public static int log_console_height_tab_second = 2131165398;

    public static int log_console_indicator_height = 2131165399;

    public static int log_console_module_width = 2131165400;

    public static int log_console_text_size_btn = 2131165401;

    public static int log_console_text_size_log = 2131165402;

    public static int log_console_text_size_tab = 2131165403;

    private dimen() {}
  }

  public static final class drawable {
    public static int console_input_bg = 2131230866;

    public static int wp_act_chat_voice_tips_drawable = 2131231807;

    public static int wp_act_drawable_round_5 = 2131231808;

    public static int wp_act_emotion_emoj = 2131231809;

    public static int wp_act_emotion_keyboard = 2131231810;

    public static int wp_act_nav_back = 2131231811;

    public static int wp_act_nav_close = 2131231812;

    public static int wp_act_nav_front = 2131231813;

    public static int wp_act_nav_open = 2131231814;

    public static int wp_act_nav_refresh = 2131231815;

    public static int wp_act_net_error = 2131231816;

    public static int wp_act_net_error_retry = 2131231817;

    public static int wp_act_panel_container_bg = 2131231818;

    public static int wp_act_panel_content_view_bg = 2131231819;

    public static int wp_act_panel_edit_text_bg = 2131231820;

    public static int wp_act_panel_edit_text_copy_bg = 2131231821;

    public static int wp_act_panel_icon_add = 2131231822;

    public static int wp_act_panel_icon_delete = 2131231823;

    public static int wp_act_panel_icon_emotion_send = 2131231824;

    public static int wp_act_panel_icon_emotion_send_select = 2131231825;

    public static int wp_act_panel_icon_emotion_send_unselected = 2131231826;

    public static int wp_act_panel_icon_image = 2131231827;

    public static int wp_act_panel_icon_img_camera = 2131231828;

    public static int wp_act_panel_icon_voice_normal = 2131231829;

    public static int wp_act_panel_icon_voice_pressed = 2131231830;

    public static int wp_act_panel_ll_album_bg = 2131231831;

    public static int wp_act_panel_web_right_icon = 2131231832;

    public static int wp_act_play_back = 2131231833;

    public static int wp_act_play_brightness = 2131231834;

    public static int wp_act_play_close = 2131231835;

    public static int wp_act_play_float_window = 2131231836;

    public static int wp_act_play_fullscreen = 2131231837;

    public static int wp_act_play_lock = 2131231838;

    public static int wp_act_play_pause = 2131231839;

    public static int wp_act_play_save_video = 2131231840;

    public static int wp_act_play_start = 2131231841;

    public static int wp_act_play_unlock = 2131231842;

    public static int wp_act_play_volume = 2131231843;

    public static int wp_act_play_volume_high = 2131231844;

    public static int wp_act_play_volume_low = 2131231845;

    public static int wp_act_play_volume_mute = 2131231846;

    public static int wp_act_pre_view_img_close = 2131231847;

    public static int wp_act_pre_view_img_left = 2131231848;

    public static int wp_act_pre_view_img_right = 2131231849;

    public static int wp_act_selector_edit_focus = 2131231850;

    public static int wp_act_selector_emotion_btn = 2131231851;

    public static int wp_act_selector_send_btn = 2131231852;

    public static int wp_act_shape_edit_cursor = 2131231853;

    public static int wp_act_shape_edit_selected = 2131231854;

    public static int wp_act_shape_edit_unselected = 2131231855;

    public static int wp_act_shape_input_layout = 2131231856;

    public static int wp_act_webview_save_photo = 2131231857;

    public static int wp_bg_palyer_status = 2131231858;

    public static int wp_bg_player_mask = 2131231859;

    public static int wp_bg_player_progress = 2131231860;

    public static int wp_bg_player_seekbar = 2131231861;

    public static int wp_bg_player_seekbar_thumb = 2131231862;

    public static int wp_color_send_btn = 2131231863;

    public static int wp_friend_album_arrow = 2131231864;

    public static int wp_friend_album_close = 2131231865;

    public static int wp_friend_album_header_bg = 2131231866;

    public static int wp_friend_album_next = 2131231867;

    public static int wp_friend_album_next_checked = 2131231868;

    public static int wp_friend_video_flag = 2131231869;

    public static int wp_friend_video_flag_bg = 2131231870;

    public static int wp_friend_video_start_play = 2131231871;

    public static int wp_image_check_bg = 2131231872;

    public static int wp_image_frame = 2131231873;

    public static int wp_image_un_check_bg = 2131231874;

    private drawable() {}
  }

  public static final class id {
    public static int CropOverlayView = 2131361796;

    public static int CropProgressBar = 2131361797;

    public static int ImageView_image = 2131361801;

    public static int actPlayerContainerLayout = 2131361899;

    public static int ap_act_panel_add_btn = 2131361937;

    public static int console_bottom = 2131362027;

    public static int console_btn = 2131362028;

    public static int console_clear = 2131362029;

    public static int console_hide = 2131362030;

    public static int console_tab_indicator = 2131362031;

    public static int console_viewpager = 2131362032;

    public static int cropImageView = 2131362048;

    public static int fast = 2131362182;

    public static int faster = 2131362183;

    public static int fastest = 2131362184;

    public static int flVodShowViewGroup = 2131362205;

    public static int gamediyview = 2131362220;

    public static int gamewebviewdiy = 2131362221;

    public static int immersion_navigation_bar_view = 2131362258;

    public static int log_console_module = 2131362493;

    public static int slow = 2131362786;

    public static int slowest = 2131362787;

    public static int standard = 2131362811;

    public static int vodPlayer = 2131362969;

    public static int vodWebView = 2131362970;

    public static int vodWebViewContainer = 2131362971;

    public static int wp_act_panel_chat_container = 2131363042;

    public static int wp_act_panel_content_view = 2131363043;

    public static int wp_act_panel_delete_btn = 2131363044;

    public static int wp_act_panel_edit_text = 2131363045;

    public static int wp_act_panel_emotion_btn = 2131363046;

    public static int wp_act_panel_emotion_d_line = 2131363047;

    public static int wp_act_panel_emotion_send = 2131363048;

    public static int wp_act_panel_hs = 2131363049;

    public static int wp_act_panel_image = 2131363050;

    public static int wp_act_panel_indicator = 2131363051;

    public static int wp_act_panel_iv_voice = 2131363052;

    public static int wp_act_panel_ll_album = 2131363053;

    public static int wp_act_panel_ll_camera = 2131363054;

    public static int wp_act_panel_ll_emotion_containers = 2131363055;

    public static int wp_act_panel_navigation_view = 2131363056;

    public static int wp_act_panel_panel_container = 2131363057;

    public static int wp_act_panel_panel_emotion = 2131363058;

    public static int wp_act_panel_panel_more = 2131363059;

    public static int wp_act_panel_send = 2131363060;

    public static int wp_act_panel_view_group_bottom = 2131363061;

    public static int wp_act_panel_view_group_container = 2131363062;

    public static int wp_act_panel_view_group_top = 2131363063;

    public static int wp_act_panel_view_pager = 2131363064;

    public static int wp_act_panel_voice_animation = 2131363065;

    public static int wp_act_panel_voice_tips = 2131363066;

    public static int wp_act_panel_voice_txt = 2131363067;

    public static int wp_act_panel_web_right = 2131363068;

    public static int wp_crop_close = 2131363069;

    public static int wp_crop_finish = 2131363070;

    public static int wp_first_img = 2131363071;

    public static int wp_fl_float_container = 2131363072;

    public static int wp_fl_float_window_mask = 2131363073;

    public static int wp_folder_item = 2131363074;

    public static int wp_folder_name = 2131363075;

    public static int wp_folder_popup_list = 2131363076;

    public static int wp_folder_popup_root = 2131363077;

    public static int wp_img_selector_close = 2131363078;

    public static int wp_img_selector_folder_name = 2131363079;

    public static int wp_img_selector_grid = 2131363080;

    public static int wp_img_selector_header = 2131363081;

    public static int wp_img_selector_next = 2131363082;

    public static int wp_item_img = 2131363083;

    public static int wp_item_img_blur = 2131363084;

    public static int wp_item_img_frame = 2131363085;

    public static int wp_item_selector_num = 2131363086;

    public static int wp_item_selector_num_origin = 2131363087;

    public static int wp_iv_back = 2131363088;

    public static int wp_iv_change_status = 2131363089;

    public static int wp_iv_close = 2131363090;

    public static int wp_iv_float_play = 2131363091;

    public static int wp_iv_float_window = 2131363092;

    public static int wp_iv_float_window_restore = 2131363093;

    public static int wp_iv_fullscreen = 2131363094;

    public static int wp_iv_left_btn = 2131363095;

    public static int wp_iv_play = 2131363096;

    public static int wp_iv_right_btn = 2131363097;

    public static int wp_iv_save_photo = 2131363098;

    public static int wp_iv_save_video = 2131363099;

    public static int wp_ll_change_status = 2131363100;

    public static int wp_ll_header = 2131363101;

    public static int wp_lv_setting = 2131363102;

    public static int wp_panel_panel_switch_layout = 2131363103;

    public static int wp_pb_change_progress = 2131363104;

    public static int wp_pb_float_progress = 2131363105;

    public static int wp_player_container = 2131363106;

    public static int wp_rl_float_play_info = 2131363107;

    public static int wp_rl_play_info = 2131363108;

    public static int wp_sb_progress = 2131363109;

    public static int wp_status_bar = 2131363110;

    public static int wp_tv_backstage = 2131363111;

    public static int wp_tv_content = 2131363112;

    public static int wp_tv_definition = 2131363113;

    public static int wp_tv_duration = 2131363114;

    public static int wp_tv_rate = 2131363115;

    public static int wp_tv_rate_tips = 2131363116;

    public static int wp_tv_title = 2131363117;

    public static int wp_tv_video_status = 2131363118;

    public static int wp_videoView = 2131363119;

    public static int wp_video_close = 2131363120;

    public static int wp_video_control = 2131363121;

    public static int wp_video_duration = 2131363122;

    public static int wp_video_flag = 2131363123;

    public static int wp_video_preview_select = 2131363124;

    public static int wp_video_preview_title = 2131363125;

    public static int wp_video_select = 2131363126;

    public static int wp_video_select_num = 2131363127;

    public static int wp_video_start_play = 2131363128;

    public static int wp_view_bottom_line = 2131363129;

    public static int wp_view_bottom_mask = 2131363130;

    public static int wp_view_photo = 2131363131;

    public static int wp_view_stand_line = 2131363132;

    public static int wp_view_top_mask = 2131363133;

    public static int wp_vp_container = 2131363134;

    private id() {}
  }

  public static final class layout {
    public static int console_log_layout = 2131558431;

    public static int wp_act_common_chat_for_web = 2131558695;

    public static int wp_act_common_chat_with_titlebar_layout = 2131558696;

    public static int wp_act_emotion_item_layout = 2131558697;

    public static int wp_act_emotion_row_item_container = 2131558698;

    public static int wp_act_layout_video_live_web = 2131558699;

    public static int wp_act_layout_video_vod = 2131558700;

    public static int wp_act_layout_webview_vod = 2131558701;

    public static int wp_act_panel_add_layout = 2131558702;

    public static int wp_act_panel_emotion_layout = 2131558703;

    public static int wp_act_pre_photo_list = 2131558704;

    public static int wp_act_pre_view_img = 2131558705;

    public static int wp_act_webview_layout = 2131558706;

    public static int wp_activity_image_selector = 2131558707;

    public static int wp_crop_image_activity = 2131558708;

    public static int wp_crop_image_view = 2131558709;

    public static int wp_folder_popup_layout = 2131558710;

    public static int wp_item_folder = 2131558711;

    public static int wp_item_image_selector = 2131558712;

    public static int wp_video_preview = 2131558713;

    public static int wp_view_status_bar_layout = 2131558714;

    public static int wp_vod_float_window_view = 2131558715;

    public static int wp_vod_item_player_controller = 2131558716;

    public static int wp_vod_player_mask = 2131558717;

    public static int wp_vod_player_setting = 2131558718;

    private layout() {}
  }

  public static final class string {
    public static int console_clear = 2131951862;

    public static int console_hide = 2131951863;

    public static int console_name = 2131951864;

    public static int console_tab_all = 2131951865;

    public static int console_tab_debug = 2131951866;

    public static int console_tab_error = 2131951867;

    public static int console_tab_info = 2131951868;

    public static int console_tab_warn = 2131951869;

    public static int wp_act_domain_invalid = 2131952795;

    public static int wp_act_error_app_not_implement = 2131952796;

    public static int wp_act_error_cancel = 2131952797;

    public static int wp_act_error_function_not_exist = 2131952798;

    public static int wp_act_error_net = 2131952799;

    public static int wp_act_error_no_permission = 2131952800;

    public static int wp_act_error_param = 2131952801;

    public static int wp_act_error_wrong_extension = 2131952802;

    public static int wp_act_img_js_failed = 2131952803;

    public static int wp_act_img_js_success = 2131952804;

    public static int wp_act_img_select = 2131952805;

    public static int wp_act_net_error = 2131952806;

    public static int wp_act_net_error_close = 2131952807;

    public static int wp_act_net_error_retry = 2131952808;

    public static int wp_act_net_error_tip = 2131952809;

    public static int wp_act_panel_input_content = 2131952810;

    public static int wp_act_panel_send = 2131952811;

    public static int wp_act_security_domain_tip = 2131952812;

    public static int wp_act_tip_android_13_photos = 2131952813;

    public static int wp_act_tip_android_13_videos = 2131952814;

    public static int wp_act_tip_blue_connect = 2131952815;

    public static int wp_act_tip_blue_connect_permission = 2131952816;

    public static int wp_act_tip_mic_permission = 2131952817;

    public static int wp_act_tip_microphone = 2131952818;

    public static int wp_act_tip_open_camera = 2131952819;

    public static int wp_act_tip_open_camera_and_storage_permission = 2131952820;

    public static int wp_act_tip_open_camera_permission = 2131952821;

    public static int wp_act_tip_open_files = 2131952822;

    public static int wp_act_tip_open_type_camera = 2131952823;

    public static int wp_act_tip_read_external_storage = 2131952824;

    public static int wp_act_tip_read_write_storage = 2131952825;

    public static int wp_act_tip_retry_permission = 2131952826;

    public static int wp_act_tip_write_external_storage = 2131952827;

    public static int wp_act_web_first_page = 2131952828;

    public static int wp_act_web_last_page = 2131952829;

    public static int wp_friend_img_album_finish = 2131952830;

    public static int wp_friend_img_album_next = 2131952831;

    public static int wp_log_start_success = 2131952832;

    private string() {}
  }

  public static final class style {
    public static int console_average = 2132018699;

    public static int console_button = 2132018700;

    public static int console_divider_h = 2132018701;

    public static int console_divider_v = 2132018702;

    public static int console_divider_v_base = 2132018703;

    public static int console_log = 2132018704;

    public static int console_log2 = 2132018705;

    public static int console_tab = 2132018706;

    public static int console_text = 2132018707;

    private style() {}
  }

  public static final class styleable {
    public static int FrameContentContainer_auto_reset_area;

    public static int FrameContentContainer_auto_reset_enable = 1;

    public static int FrameContentContainer_edit_view = 2;

    public static int Indicator_selectedColor;

    public static int Indicator_unselectedColor = 1;

    public static int LinearContentContainer_auto_reset_area;

    public static int LinearContentContainer_auto_reset_enable = 1;

    public static int LinearContentContainer_edit_view = 2;

    public static int PanelSwitchLayout_animationSpeed;

    public static int PanelView_panel_layout;

    public static int PanelView_panel_toggle = 1;

    public static int PanelView_panel_trigger = 2;

    public static int RelativeContentContainer_auto_reset_area;

    public static int RelativeContentContainer_auto_reset_enable = 1;

    public static int RelativeContentContainer_edit_view = 2;

    public static int StatusBarView_status_bar_color;

    public static int[] FrameContentContainer = {2130968656, 2130968657, 2130969053};

    public static int[] Indicator = {2130969775, 2130970192};

    public static int[] LinearContentContainer = {2130968656, 2130968657, 2130969053};

    public static int[] PanelSwitchLayout = {2130968636};

    public static int[] PanelView = {2130969655, 2130969656, 2130969657};

    public static int[] RelativeContentContainer = {2130968656, 2130968657, 2130969053};

    public static int[] StatusBarView = {2130969932};

    private styleable() {}
  }

  public static final class xml {
    public static int activity_file_paths = 2132148224;

    private xml() {}
  }
}
