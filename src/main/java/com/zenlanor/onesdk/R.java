package com.zenlanor.onesdk;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int carrier_fast_login_bg = 2131230860;
    public static int carrier_login_btn = 2131230861;
    public static int carrier_login_logo = 2131230862;
    public static int checked = 2131230863;
    public static int close_back = 2131230865;
    public static int unchecked = 2131231786;
  }

  public static final class id {
    private id() {}

    public static int close_button = 2131362019;
    public static int login_with_password = 2131362498;
    public static int logo = 2131362499;
    public static int logo_bg = 2131362500;
    public static int text_other_phone = 2131362857;
    public static int text_pwd_login = 2131362858;
    public static int use_other_phone = 2131362947;
  }

  public static final class layout {
    private layout() {}

    public static int view_auth_bottom_links = 2131558685;
    public static int view_auth_close_btn = 2131558686;
    public static int view_one_fast_auth_layout = 2131558687;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int close_back = 2131755010;
  }
}
