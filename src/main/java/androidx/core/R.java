package androidx.core;

public final class R {

    public static final class attr {
        public static final int alpha = 0x7f04002b;
        public static final int font = 0x7f040115;
        public static final int fontProviderAuthority = 0x7f040117;
        public static final int fontProviderCerts = 0x7f040118;
        public static final int fontProviderFetchStrategy = 0x7f040119;
        public static final int fontProviderFetchTimeout = 0x7f04011a;
        public static final int fontProviderPackage = 0x7f04011b;
        public static final int fontProviderQuery = 0x7f04011c;
        public static final int fontStyle = 0x7f04011d;
        public static final int fontVariationSettings = 0x7f04011e;
        public static final int fontWeight = 0x7f04011f;
        public static final int ttcIndex = 0x7f040270;
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f06010b;
        public static final int notification_icon_bg_color = 0x7f06010c;
        public static final int ripple_material_light = 0x7f06011b;
        public static final int secondary_text_default_material_light = 0x7f06011e;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070065;
        public static final int compat_button_inset_vertical_material = 0x7f070066;
        public static final int compat_button_padding_horizontal_material = 0x7f070067;
        public static final int compat_button_padding_vertical_material = 0x7f070068;
        public static final int compat_control_corner_material = 0x7f070069;
        public static final int compat_notification_large_icon_max_height = 0x7f07006a;
        public static final int compat_notification_large_icon_max_width = 0x7f07006b;
        public static final int notification_action_icon_size = 0x7f0700e1;
        public static final int notification_action_text_size = 0x7f0700e2;
        public static final int notification_big_circle_margin = 0x7f0700e3;
        public static final int notification_content_margin_start = 0x7f0700e4;
        public static final int notification_large_icon_height = 0x7f0700e5;
        public static final int notification_large_icon_width = 0x7f0700e6;
        public static final int notification_main_column_padding_top = 0x7f0700e7;
        public static final int notification_media_narrow_margin = 0x7f0700e8;
        public static final int notification_right_icon_size = 0x7f0700e9;
        public static final int notification_right_side_padding_top = 0x7f0700ea;
        public static final int notification_small_icon_background_padding = 0x7f0700eb;
        public static final int notification_small_icon_size_as_large = 0x7f0700ec;
        public static final int notification_subtext_size = 0x7f0700ed;
        public static final int notification_top_pad = 0x7f0700ee;
        public static final int notification_top_pad_large_text = 0x7f0700ef;
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f080ee0;
        public static final int notification_bg = 0x7f080ee1;
        public static final int notification_bg_low = 0x7f080ee2;
        public static final int notification_bg_low_normal = 0x7f080ee3;
        public static final int notification_bg_low_pressed = 0x7f080ee4;
        public static final int notification_bg_normal = 0x7f080ee5;
        public static final int notification_bg_normal_pressed = 0x7f080ee6;
        public static final int notification_icon_background = 0x7f080ee7;
        public static final int notification_template_icon_bg = 0x7f080ee9;
        public static final int notification_template_icon_low_bg = 0x7f080eea;
        public static final int notification_tile_bg = 0x7f080eeb;
        public static final int notify_panel_notification_icon_bg = 0x7f080eec;
    }

    public static final class id {
        public static final int action_container = 0x7f0a0068;
        public static final int action_divider = 0x7f0a006a;
        public static final int action_image = 0x7f0a006b;
        public static final int action_text = 0x7f0a0071;
        public static final int actions = 0x7f0a0072;
        public static final int async = 0x7f0a0143;
        public static final int blocking = 0x7f0a021f;
        public static final int chronometer = 0x7f0a03a8;
        public static final int forever = 0x7f0a06ec;
        public static final int icon = 0x7f0a0852;
        public static final int icon_group = 0x7f0a0858;
        public static final int info = 0x7f0a08aa;
        public static final int italic = 0x7f0a08ed;
        public static final int line1 = 0x7f0a09da;
        public static final int line3 = 0x7f0a09dc;
        public static final int normal = 0x7f0a0ba5;
        public static final int notification_background = 0x7f0a0bb5;
        public static final int notification_main_column = 0x7f0a0bb6;
        public static final int notification_main_column_container = 0x7f0a0bb7;
        public static final int right_icon = 0x7f0a0e9f;
        public static final int right_side = 0x7f0a0ea0;
        public static final int tag_transition_group = 0x7f0a1125;
        public static final int tag_unhandled_key_event_manager = 0x7f0a1126;
        public static final int tag_unhandled_key_listeners = 0x7f0a1127;
        public static final int text = 0x7f0a11b3;
        public static final int text2 = 0x7f0a11b6;
        public static final int time = 0x7f0a122b;
        public static final int title = 0x7f0a124b;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0012;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0d02ec;
        public static final int notification_action_tombstone = 0x7f0d02ed;
        public static final int notification_template_custom_big = 0x7f0d02f4;
        public static final int notification_template_icon_group = 0x7f0d02f5;
        public static final int notification_template_part_chronometer = 0x7f0d02f9;
        public static final int notification_template_part_time = 0x7f0d02fa;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f110865;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f12012e;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f12012f;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120131;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f120134;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f120136;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1201e5;
        public static final int Widget_Compat_NotificationActionText = 0x7f1201e6;
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;

        public static final int[] ColorStateListItem = {
                android.R.attr.color,
                android.R.attr.alpha,
                R.attr.alpha
        };
        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = {
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                android.R.attr.ttcIndex,
                android.R.attr.fontVariationSettings,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontVariationSettings,
                R.attr.fontWeight,
                R.attr.ttcIndex
        };
        public static final int[] GradientColor;
        public static final int[] GradientColorItem = {
                android.R.attr.color,
                android.R.attr.offset
        };

        static {
            GradientColor = new int[]{
                    android.R.attr.startColor,
                    android.R.attr.endColor,
                    android.R.attr.type,
                    android.R.attr.centerX,
                    android.R.attr.centerY,
                    android.R.attr.gradientRadius,
                    android.R.attr.tileMode,
                    android.R.attr.centerColor,
                    android.R.attr.startX,
                    android.R.attr.startY,
                    android.R.attr.endX,
                    android.R.attr.endY
            };
        }
    }
}
