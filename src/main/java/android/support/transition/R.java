package android.support.transition;

public final class R {

    public static final class drawable {

        public static final int notification_action_background = 2131231055;

        public static final int notification_bg = 2131231056;

        public static final int notification_bg_low = 2131231057;

        public static final int notification_bg_low_normal = 2131231058;

        public static final int notification_bg_low_pressed = 2131231059;

        public static final int notification_bg_normal = 2131231060;

        public static final int notification_bg_normal_pressed = 2131231061;

        public static final int notification_icon_background = 2131231062;

        public static final int notification_template_icon_bg = 2131231063;

        public static final int notification_template_icon_low_bg = 2131231064;

        public static final int notification_tile_bg = 2131231065;

        public static final int notify_panel_notification_icon_bg = 2131231066;
    }

    public static final class attr {

        public static final int font = 2130968737;

        public static final int fontProviderAuthority = 2130968739;

        public static final int fontProviderCerts = 2130968740;

        public static final int fontProviderFetchStrategy = 2130968741;

        public static final int fontProviderFetchTimeout = 2130968742;

        public static final int fontProviderPackage = 2130968743;

        public static final int fontProviderQuery = 2130968744;

        public static final int fontStyle = 2130968745;

        public static final int fontWeight = 2130968746;
    }

    public static final class layout {

        public static final int notification_action = 2131427470;

        public static final int notification_action_tombstone = 2131427471;

        public static final int notification_media_action = 2131427472;

        public static final int notification_media_cancel_action = 2131427473;

        public static final int notification_template_big_media = 2131427474;

        public static final int notification_template_big_media_custom = 2131427475;

        public static final int notification_template_big_media_narrow = 2131427476;

        public static final int notification_template_big_media_narrow_custom = 2131427477;

        public static final int notification_template_custom_big = 2131427478;

        public static final int notification_template_icon_group = 2131427479;

        public static final int notification_template_lines_media = 2131427480;

        public static final int notification_template_media = 2131427481;

        public static final int notification_template_media_custom = 2131427482;

        public static final int notification_template_part_chronometer = 2131427483;

        public static final int notification_template_part_time = 2131427484;
    }

    public static final class string {

        public static final int status_bar_notification_info_overflow = 2131690012;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2131099756;

        public static final int notification_icon_bg_color = 2131099757;

        public static final int notification_material_background_media_default_color = 2131099758;

        public static final int primary_text_default_material_dark = 2131099763;

        public static final int ripple_material_light = 2131099771;

        public static final int secondary_text_default_material_dark = 2131099772;

        public static final int secondary_text_default_material_light = 2131099773;
    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131361798;

        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class id {

        public static final int action0 = 2131296262;

        public static final int action_container = 2131296270;

        public static final int action_divider = 2131296272;

        public static final int action_image = 2131296273;

        public static final int action_text = 2131296279;

        public static final int actions = 2131296280;

        public static final int async = 2131296293;

        public static final int blocking = 2131296298;

        public static final int cancel_action = 2131296319;

        public static final int chronometer = 2131296332;

        public static final int end_padder = 2131296360;

        public static final int forever = 2131296386;

        public static final int ghost_view = 2131296441;

        public static final int icon = 2131296459;

        public static final int icon_group = 2131296460;

        public static final int info = 2131296515;

        public static final int italic = 2131296516;

        public static final int line1 = 2131296597;

        public static final int line3 = 2131296598;

        public static final int media_actions = 2131296716;

        public static final int normal = 2131296728;

        public static final int notification_background = 2131296729;

        public static final int notification_main_column = 2131296730;

        public static final int notification_main_column_container = 2131296731;

        public static final int parent_matrix = 2131296735;

        public static final int right_icon = 2131296776;

        public static final int right_side = 2131296777;

        public static final int save_image_matrix = 2131296791;

        public static final int save_non_transition_alpha = 2131296792;

        public static final int save_scale_type = 2131296793;

        public static final int status_bar_latest_event_content = 2131296839;

        public static final int text = 2131296845;

        public static final int text2 = 2131296846;

        public static final int time = 2131296852;

        public static final int title = 2131296853;

        public static final int transition_current_scene = 2131296862;

        public static final int transition_layout_save = 2131296863;

        public static final int transition_position = 2131296864;

        public static final int transition_scene_layoutid_cache = 2131296865;

        public static final int transition_transform = 2131296866;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131755273;

        public static final int TextAppearance_Compat_Notification_Info = 2131755274;

        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755275;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131755276;

        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755277;

        public static final int TextAppearance_Compat_Notification_Media = 2131755278;

        public static final int TextAppearance_Compat_Notification_Time = 2131755279;

        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755280;

        public static final int TextAppearance_Compat_Notification_Title = 2131755281;

        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755282;

        public static final int Widget_Compat_NotificationActionContainer = 2131755403;

        public static final int Widget_Compat_NotificationActionText = 2131755404;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2131165265;

        public static final int compat_button_inset_vertical_material = 2131165266;

        public static final int compat_button_padding_horizontal_material = 2131165267;

        public static final int compat_button_padding_vertical_material = 2131165268;

        public static final int compat_control_corner_material = 2131165269;

        public static final int notification_action_icon_size = 2131165353;

        public static final int notification_action_text_size = 2131165354;

        public static final int notification_big_circle_margin = 2131165355;

        public static final int notification_content_margin_start = 2131165356;

        public static final int notification_large_icon_height = 2131165357;

        public static final int notification_large_icon_width = 2131165358;

        public static final int notification_main_column_padding_top = 2131165359;

        public static final int notification_media_narrow_margin = 2131165360;

        public static final int notification_right_icon_size = 2131165361;

        public static final int notification_right_side_padding_top = 2131165362;

        public static final int notification_small_icon_background_padding = 2131165363;

        public static final int notification_small_icon_size_as_large = 2131165364;

        public static final int notification_subtext_size = 2131165365;

        public static final int notification_top_pad = 2131165366;

        public static final int notification_top_pad_large_text = 2131165367;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class styleable {

        public static final int[] FontFamily = { 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744 };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = { 2130968737, 2130968745, 2130968746 };

        public static final int FontFamilyFont_font = 0;

        public static final int FontFamilyFont_fontStyle = 1;

        public static final int FontFamilyFont_fontWeight = 2;
    }
}
