/*
 * Pairs each console resource name with the fallback text that ConsoleResources loads into its
 * default map, used when the app defines no resource under that name. Key constants are passed to
 * the lookup methods, value constants are read by loadDefaults, and the level strings name the log
 * levels the window receives.
 */
package com.wellevia.activity.console.utils;

public interface ConsoleKeys {
    /**
     * Color values must be strings Color.parseColor accepts, since the fallback path parses them
     * directly; the level-all color key is loaded with the black value, which has the same hex as
     * COLOR_LEVEL_ALL_VALUE.
     */
    String COLOR_BLACK_KEY = "log_console_black";
    String COLOR_BLACK_VALUE = "#000000";
    String COLOR_GRAY_KEY = "log_console_gray";
    String COLOR_GRAY_VALUE = "#dddddd";
    String COLOR_GRAY_DARK_KEY = "log_console_gray_dark";
    String COLOR_GRAY_DARK_VALUE = "#bbbbbb";
    String COLOR_GRAY_DEEP_KEY = "log_console_gray_deep";
    String COLOR_GRAY_DEEP_VALUE = "#999999";
    String COLOR_GRAY_LIGHT_KEY = "log_console_gray_light";
    String COLOR_GRAY_LIGHT_VALUE = "#eeeeee";
    String COLOR_GREEN_KEY = "log_console_green";
    String COLOR_GREEN_VALUE = "#0b8700";
    String COLOR_LEVEL_ALL_KEY = "log_console_level_all";
    String COLOR_LEVEL_DEBUG_KEY = "log_console_level_debug";
    String COLOR_LEVEL_ERROR_KEY = "log_console_level_error";
    String COLOR_LEVEL_INFO_KEY = "log_console_level_info";
    String COLOR_LEVEL_WARN_KEY = "log_console_level_warn";
    String COLOR_TAB_SELECT_KEY = "log_console_tab_select";
    String COLOR_WHITE_KEY = "log_console_white";
    String COLOR_WHITE_VALUE = "#ffffff";
    String COLOR_LEVEL_ALL_VALUE = "#000000";
    String COLOR_LEVEL_DEBUG_HEX = "#0070BB";
    String COLOR_LEVEL_INFO_HEX = "#48BB31";
    String COLOR_LEVEL_WARN_HEX = "#BBBB23";
    String COLOR_LEVEL_ERROR_HEX = "#FF0006";
    String COLOR_TAB_SELECT_VALUE = "#1E90FF";
    /**
     * Size fallbacks must be a whole number followed by "dp" or "sp": getDimension strips the unit
     * and runs Integer.valueOf, so "1.5dp" would throw NumberFormatException, and a value with
     * neither unit falls back to 0.
     */
    String MODULE_WIDTH_KEY = "log_console_module_width";
    String DEFAULT_MODULE_WIDTH = "60dp";
    String TAB_HEIGHT_KEY = "log_console_height_tab";
    String DEFAULT_TAB_HEIGHT = "40dp";
    String LOG_TEXT_SIZE_KEY = "log_console_text_size_log";
    String DEFAULT_LOG_TEXT_SIZE = "18sp";
    String TAB_HEIGHT_SECOND_KEY = "log_console_height_tab_second";
    String DEFAULT_TAB_HEIGHT_SECOND = "32dp";
    String TAB_TEXT_SIZE_KEY = "log_console_text_size_tab";
    String DEFAULT_TAB_TEXT_SIZE = "14sp";
    String BTN_TEXT_SIZE_KEY = "log_console_text_size_btn";
    String DEFAULT_BTN_TEXT_SIZE = "16sp";
    String DIVIDER_KEY = "log_console_divider";
    String DIVIDER_SIZE = "1dp";
    String DIVIDER_V_MARGIN_KEY = "log_console_divider_v_margin";
    String DIVIDER_V_MARGIN_SIZE = "5dp";
    String INDICATOR_HEIGHT_KEY = "log_console_indicator_height";
    String INDICATOR_HEIGHT_SIZE = "1dp";
    String CONSOLE_WIDTH_KEY = "console_width";
    String CONSOLE_WIDTH_SIZE = "80dp";
    String CONSOLE_HEIGHT_KEY = "console_height";
    String CONSOLE_HEIGHT_SIZE = "40dp";
    String CONSOLE_PADDING_H_KEY = "console_padding_h";
    String PADDING_H_SIZE = "8dp";
    String CONSOLE_PADDING_V_KEY = "console_padding_v";
    String PADDING_V_SIZE = "4dp";
    String CONSOLE_MARGIN_LEFT_KEY = "console_margin_left";
    String MARGIN_LEFT_SIZE = "12dp";
    String CONSOLE_RADIUS_KEY = "console_radius";
    String RADIUS_SIZE = "8dp";
    /**
     * Text fallbacks for the console title, buttons and level tabs, returned by getString when no
     * string resource with the key's name exists.
     */
    String CONSOLE_NAME_KEY = "console_name";
    String DEFAULT_CONSOLE_NAME = "WPACTLog_wellevia";
    String CLEAR_KEY = "console_clear";
    String CLEAR_LABEL = "Clear";
    String HIDE_KEY = "console_hide";
    String HIDE_LABEL = "Hide";
    String TAB_ALL_KEY = "console_tab_all";
    String TAB_ALL_LABEL = "All";
    String TAB_DEBUG_KEY = "console_tab_debug";
    String TAB_DEBUG_LABEL = "Debug";
    String TAB_INFO_KEY = "console_tab_info";
    String TAB_INFO_LABEL = "Info";
    String TAB_WARN_KEY = "console_tab_warn";
    String TAB_WARN_LABEL = "Warn";
    String TAB_ERROR_KEY = "console_tab_error";
    String TAB_ERROR_LABEL = "Error";
    /**
     * These match the level strings ConsoleLog sends to the console window, where an unknown level
     * arrives as an empty string.
     */
    String LEVEL_VERBOSE = "verbose";
    String LEVEL_DEBUG = "debug";
    String LEVEL_INFO = "info";
    String LEVEL_WARNING = "warning";
    String LEVEL_ERROR = "error";
}
