package com.zenlanor.imagepicker;

public final class R {
  private R() {
  }

  public static final class id {
    public static int bottom_nar_bar = 2131361969;
    public static int ps_complete_select = 2131362669;
    public static int btnCheck = 2131361975;
    public static int tv_data_empty = 2131362925;
    public static int tv_media_tag = 2131362930;
    public static int title_bar = 2131362873;
    public static int tvCheck = 2131362902;
    public static int tv_duration = 2131362926;
    public static int tv_current_data_time = 2131362923;
    public static int ivPicture = 2131362276;
    public static int ivEditor = 2131362271;
    public static int recycler = 2131362689;

    private id() {
    }
  }

  public static final class drawable {
    public static int unchecked_select = 2131231787;
    public static int checked_select = 2131230864;
    public static int image_picker_check_normal = 2131230992;
    public static int image_picker_check_selected = 2131230993;
    public static int image_picker_check_selector = 2131230994;

    private drawable() {
    }
  }

  public static final class layout {
    public static int image_picker_fragment_selector = 2131558463;
    public static int image_picker_fragment_selector_no_preview = 2131558464;
    public static int image_picker_item_grid_image = 2131558465;
    public static int image_picker_item_grid_video = 2131558466;

    private layout() {
    }
  }
}
