package com.wellevia.album;

public final class R {

    private R() {}

    public static final class color {
        public static int _album_c_23333b             = 0x7f060000;
        public static int _album_c_806120             = 0x7f060001;
        public static int _album_c_98a2a8             = 0x7f060002;
        public static int _album_c_99e8cf94           = 0x7f060003;
        public static int _album_c_bec8ce             = 0x7f060004;
        public static int _album_c_dce5eb             = 0x7f060005;
        public static int _album_c_e8cf94             = 0x7f060006;
        public static int ugckit_black                = 0x7f060501;
        public static int ugckit_color_accent         = 0x7f060502;
        public static int ugckit_white                = 0x7f060503;
        public static int wellevia_album_tv_next_color   = 0x7f060545;

        private color() {}
    }

    public static final class drawable {
        public static int wellevia_album_ic_arrow                      = 0x7f080483;
        public static int wellevia_album_ic_back                       = 0x7f080484;
        public static int wellevia_album_ic_camera_switch              = 0x7f080485;
        public static int wellevia_album_ic_crop                       = 0x7f080486;
        public static int wellevia_album_ic_ensure                     = 0x7f080487;
        public static int wellevia_album_ic_take_back                  = 0x7f080488;
        public static int wellevia_album_ic_take_camera                = 0x7f080489;
        public static int wellevia_album_shape_finish                  = 0x7f08048a;
        public static int wellevia_album_shape_image_selected_bg       = 0x7f08048b;
        public static int wellevia_album_shape_preview_checked         = 0x7f08048c;
        public static int wellevia_album_shape_seek_thumb              = 0x7f08048d;
        public static int wellevia_album_shape_video_selected_bg       = 0x7f08048e;
        public static int wellevia_album_tv_next_bg                    = 0x7f08048f;
        public static int wellevia_album_ugckit_ic_progress_left       = 0x7f080490;
        public static int wellevia_album_ugckit_ic_progress_line       = 0x7f080491;
        public static int wellevia_album_ugckit_ic_progress_right      = 0x7f080492;
        public static int wellevia_album_ugckit_icon_rotate_video_view = 0x7f080493;
        public static int wellevia_album_ugckit_jointer_btn_cancel     = 0x7f080494;
        public static int wellevia_album_video_select                  = 0x7f080495;

        private drawable() {}
    }

    public static final class id {
        public static int _album_cropView                   = 0x7f0a0018;
        public static int _album_folder_content             = 0x7f0a0019;
        public static int _album_folder_layout              = 0x7f0a001a;
        public static int _album_folder_list_view           = 0x7f0a001b;
        public static int _album_iv_arrow                   = 0x7f0a001c;
        public static int _album_iv_back                    = 0x7f0a001d;
        public static int _album_iv_close                   = 0x7f0a001e;
        public static int _album_iv_crop                    = 0x7f0a001f;
        public static int _album_iv_folder_checked          = 0x7f0a0020;
        public static int _album_iv_folder_img              = 0x7f0a0021;
        public static int _album_iv_recordBtn               = 0x7f0a0022;
        public static int _album_iv_save                    = 0x7f0a0023;
        public static int _album_iv_switch                  = 0x7f0a0024;
        public static int _album_landscape_folder_list_view = 0x7f0a0025;
        public static int _album_ly_checked                 = 0x7f0a0026;
        public static int _album_name_layout                = 0x7f0a0027;
        public static int _album_photoView                  = 0x7f0a0028;
        public static int _album_ratio_layout               = 0x7f0a0029;
        public static int _album_ratio_list                 = 0x7f0a002a;
        public static int _album_select_layout              = 0x7f0a002b;
        public static int _album_shade                      = 0x7f0a002c;
        public static int _album_takePhoto                  = 0x7f0a002d;
        public static int _album_title_layout               = 0x7f0a002e;
        public static int _album_tv_cancel                  = 0x7f0a002f;
        public static int _album_tv_checked                 = 0x7f0a0030;
        public static int _album_tv_finish                  = 0x7f0a0031;
        public static int _album_tv_folder_image_count      = 0x7f0a0032;
        public static int _album_tv_folder_name             = 0x7f0a0033;
        public static int _album_tv_hint                    = 0x7f0a0034;
        public static int _album_tv_image_indicator         = 0x7f0a0035;
        public static int _album_tv_index                   = 0x7f0a0036;
        public static int _album_tv_next                    = 0x7f0a0037;
        public static int _album_tv_title                   = 0x7f0a0038;
        public static int _album_tv_video_duration          = 0x7f0a0039;
        public static int _album_videoView                  = 0x7f0a003a;
        public static int _album_view_pager                 = 0x7f0a003b;
        public static int bottom_layout                     = 0x7f0a00af;
        public static int image_grid_view                   = 0x7f0a01ca;
        public static int image_view_crop                   = 0x7f0a01cc;
        public static int iv_img                            = 0x7f0a01e7;
        public static int lyBottom                          = 0x7f0a02c7;
        public static int ly_head                           = 0x7f0a02c8;
        public static int parent                            = 0x7f0a0347;
        public static int tv_crop_size                      = 0x7f0a046a;
        public static int view_overlay                      = 0x7f0a048e;
        public static int wellevia_album_btn_next              = 0x7f0a053f;
        public static int wellevia_album_btn_ok                = 0x7f0a0540;
        public static int wellevia_album_coverList             = 0x7f0a0541;
        public static int wellevia_album_cover_layout          = 0x7f0a0542;
        public static int wellevia_album_head                  = 0x7f0a0543;
        public static int wellevia_album_img_cover             = 0x7f0a0544;
        public static int wellevia_album_iv_rotate             = 0x7f0a0545;
        public static int wellevia_album_joiner_iv_stop        = 0x7f0a0546;
        public static int wellevia_album_joiner_pb_loading     = 0x7f0a0547;
        public static int wellevia_album_joiner_tv_msg         = 0x7f0a0548;
        public static int wellevia_album_layout_player         = 0x7f0a0549;
        public static int wellevia_album_loading_layout        = 0x7f0a054a;
        public static int wellevia_album_mUGCKitVideoCut       = 0x7f0a054b;
        public static int wellevia_album_page_title            = 0x7f0a054c;
        public static int wellevia_album_page_title_layout     = 0x7f0a054d;
        public static int wellevia_album_page_title_left_group = 0x7f0a054e;
        public static int wellevia_album_page_title_left_icon  = 0x7f0a054f;
        public static int wellevia_album_page_title_left_text  = 0x7f0a0550;
        public static int wellevia_album_page_title_right_group= 0x7f0a0551;
        public static int wellevia_album_page_title_right_icon = 0x7f0a0552;
        public static int wellevia_album_page_title_right_text = 0x7f0a0553;
        public static int wellevia_album_range_slider          = 0x7f0a0554;
        public static int wellevia_album_recycler_view         = 0x7f0a0555;
        public static int wellevia_album_seekbar               = 0x7f0a0556;
        public static int wellevia_album_titleBar_layout       = 0x7f0a0557;
        public static int wellevia_album_tvBack                = 0x7f0a0558;
        public static int wellevia_album_tvSave                = 0x7f0a0559;
        public static int wellevia_album_tv_choose_duration    = 0x7f0a055a;
        public static int wellevia_album_tv_msg                = 0x7f0a055b;
        public static int wellevia_album_tv_title              = 0x7f0a055c;
        public static int wellevia_album_video_cut_layout      = 0x7f0a055d;
        public static int wellevia_album_video_edit_view       = 0x7f0a055e;
        public static int wellevia_album_video_play_layout     = 0x7f0a055f;

        private id() {}
    }

    public static final class layout {
        public static int wellevia_album_activity_image_browser_layout     = 0x7f0d013f;
        public static int wellevia_album_activity_image_crop_layout        = 0x7f0d0140;
        public static int wellevia_album_activity_image_preview_layout     = 0x7f0d0141;
        public static int wellevia_album_activity_image_selector_layout    = 0x7f0d0142;
        public static int wellevia_album_activity_media_take               = 0x7f0d0143;
        public static int wellevia_album_activity_video_cover              = 0x7f0d0144;
        public static int wellevia_album_activity_video_edit               = 0x7f0d0145;
        public static int wellevia_album_folder_item                       = 0x7f0d0146;
        public static int wellevia_album_image_preview_item                = 0x7f0d0147;
        public static int wellevia_album_image_selector_item               = 0x7f0d0148;
        public static int wellevia_album_item_cover                        = 0x7f0d0149;
        public static int wellevia_album_landscape_folder_item             = 0x7f0d014a;
        public static int wellevia_album_ucrop_view                        = 0x7f0d014b;
        public static int wellevia_album_ugckit_dialog_ugc_tip             = 0x7f0d014c;
        public static int wellevia_album_ugckit_item_edit_view             = 0x7f0d014d;
        public static int wellevia_album_ugckit_layout_joiner_progress     = 0x7f0d014e;
        public static int wellevia_album_ugckit_title_bar_layout           = 0x7f0d014f;
        public static int wellevia_album_ugckit_video_cut_kit              = 0x7f0d0150;
        public static int wellevia_album_ugckit_video_cut_layout           = 0x7f0d0151;
        public static int wellevia_album_ugckit_video_play_layout          = 0x7f0d0152;

        private layout() {}
    }

    public static final class string {
        public static int ugckit_does_not_support_android_version_below_4_3                     = 0x7f130492;
        public static int ugckit_video_cutter_activity_load_video_success_already_picked        = 0x7f130493;
        public static int ugckit_video_cutter_activity_oncreate_an_unknown_error_occurred_the_path_cannot_be_empty = 0x7f130494;
        public static int ugckit_video_cutter_activity_video_main_handler_edit_failed            = 0x7f130495;
        public static int ugckit_video_cutting                                                   = 0x7f130496;
        public static int ugckit_video_editer_activity_cancel_video_generation                   = 0x7f130497;

        private string() {}
    }

    public static final class style {
        public static int ALBUM_ACTIVITY_THEME           = 0x7f140000;
        public static int ALBUM_UGCKitConfirmDialogStyle = 0x7f140001;
        public static int ALBUM_UGCKitDialogFragmentStyle= 0x7f140002;
        public static int ALBUM_UGCKitNormalDialog       = 0x7f140003;

        private style() {}
    }
}
