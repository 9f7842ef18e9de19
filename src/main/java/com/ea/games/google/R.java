package com.ea.games.google;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771972;
        public static final int font = 2130771999;
        public static final int fontProviderAuthority = 2130772000;
        public static final int fontProviderCerts = 2130772001;
        public static final int fontProviderFetchStrategy = 2130772002;
        public static final int fontProviderFetchTimeout = 2130772003;
        public static final int fontProviderPackage = 2130772004;
        public static final int fontProviderQuery = 2130772005;
        public static final int fontStyle = 2130772006;
        public static final int fontWeight = 2130772007;
        public static final int imageAspectRatio = 2130772008;
        public static final int imageAspectRatioAdjust = 2130772009;
        public static final int circleCrop = 2130771979;
        public static final int colorScheme = 2130771980;
        public static final int scopeUris = 2130772011;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130837504;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130903064;
        public static final int common_google_signin_btn_text_dark_default = 2130903065;
        public static final int common_google_signin_btn_text_dark_disabled = 2130903066;
        public static final int common_google_signin_btn_text_dark_focused = 2130903067;
        public static final int common_google_signin_btn_text_dark_pressed = 2130903068;
        public static final int common_google_signin_btn_text_light = 2130903069;
        public static final int common_google_signin_btn_text_light_default = 2130903070;
        public static final int common_google_signin_btn_text_light_disabled = 2130903071;
        public static final int common_google_signin_btn_text_light_focused = 2130903072;
        public static final int common_google_signin_btn_text_light_pressed = 2130903073;
        public static final int common_google_signin_btn_tint = 2130903074;
        public static final int notification_action_color_filter = 2130903075;
        public static final int notification_icon_bg_color = 2130903076;
        public static final int notification_material_background_media_default_color = 2130903077;
        public static final int primary_text_default_material_dark = 2130903078;
        public static final int ripple_material_light = 2130903079;
        public static final int secondary_text_default_material_dark = 2130903080;
        public static final int secondary_text_default_material_light = 2130903081;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130968601;
        public static final int compat_button_inset_vertical_material = 2130968602;
        public static final int compat_button_padding_horizontal_material = 2130968603;
        public static final int compat_button_padding_vertical_material = 2130968604;
        public static final int compat_control_corner_material = 2130968605;
        public static final int notification_action_icon_size = 2130968606;
        public static final int notification_action_text_size = 2130968607;
        public static final int notification_big_circle_margin = 2130968608;
        public static final int notification_content_margin_start = 2130968609;
        public static final int notification_large_icon_height = 2130968610;
        public static final int notification_large_icon_width = 2130968611;
        public static final int notification_main_column_padding_top = 2130968612;
        public static final int notification_media_narrow_margin = 2130968613;
        public static final int notification_right_icon_size = 2130968614;
        public static final int notification_right_side_padding_top = 2130968615;
        public static final int notification_small_icon_background_padding = 2130968616;
        public static final int notification_small_icon_size_as_large = 2130968617;
        public static final int notification_subtext_size = 2130968618;
        public static final int notification_top_pad = 2130968619;
        public static final int notification_top_pad_large_text = 2130968620;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131034138;
        public static final int common_google_signin_btn_icon_dark = 2131034139;
        public static final int common_google_signin_btn_icon_dark_focused = 2131034140;
        public static final int common_google_signin_btn_icon_dark_normal = 2131034141;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131034142;
        public static final int common_google_signin_btn_icon_disabled = 2131034143;
        public static final int common_google_signin_btn_icon_light = 2131034144;
        public static final int common_google_signin_btn_icon_light_focused = 2131034145;
        public static final int common_google_signin_btn_icon_light_normal = 2131034146;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131034147;
        public static final int common_google_signin_btn_text_dark = 2131034148;
        public static final int common_google_signin_btn_text_dark_focused = 2131034149;
        public static final int common_google_signin_btn_text_dark_normal = 2131034150;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131034151;
        public static final int common_google_signin_btn_text_disabled = 2131034152;
        public static final int common_google_signin_btn_text_light = 2131034153;
        public static final int common_google_signin_btn_text_light_focused = 2131034154;
        public static final int common_google_signin_btn_text_light_normal = 2131034155;
        public static final int common_google_signin_btn_text_light_normal_background = 2131034156;
        public static final int googleg_disabled_color_18 = 2131034178;
        public static final int googleg_standard_color_18 = 2131034179;
        public static final int ic_plusone_medium_off_client = 2131034181;
        public static final int ic_plusone_small_off_client = 2131034182;
        public static final int ic_plusone_standard_off_client = 2131034183;
        public static final int ic_plusone_tall_off_client = 2131034184;
        public static final int notification_action_background = 2131034194;
        public static final int notification_bg = 2131034195;
        public static final int notification_bg_low = 2131034196;
        public static final int notification_bg_low_normal = 2131034197;
        public static final int notification_bg_low_pressed = 2131034198;
        public static final int notification_bg_normal = 2131034199;
        public static final int notification_bg_normal_pressed = 2131034200;
        public static final int notification_icon_background = 2131034201;
        public static final int notification_template_icon_bg = 2131034202;
        public static final int notification_template_icon_low_bg = 2131034203;
        public static final int notification_tile_bg = 2131034204;
        public static final int notify_panel_notification_icon_bg = 2131034205;
    }

    public static final class id {
        public static final int action0 = 2131099649;
        public static final int action_container = 2131099650;
        public static final int action_divider = 2131099651;
        public static final int action_image = 2131099652;
        public static final int action_text = 2131099653;
        public static final int actions = 2131099654;
        public static final int adjust_height = 2131099655;
        public static final int adjust_width = 2131099656;
        public static final int async = 2131099658;
        public static final int auto = 2131099659;
        public static final int blocking = 2131099661;
        public static final int cancel_action = 2131099666;
        public static final int chronometer = 2131099669;
        public static final int dark = 2131099684;
        public static final int end_padder = 2131099686;
        public static final int forever = 2131099687;
        public static final int icon = 2131099688;
        public static final int icon_group = 2131099689;
        public static final int icon_only = 2131099690;
        public static final int info = 2131099691;
        public static final int italic = 2131099693;
        public static final int light = 2131099696;
        public static final int line1 = 2131099697;
        public static final int line3 = 2131099698;
        public static final int media_actions = 2131099700;
        public static final int none = 2131099703;
        public static final int normal = 2131099704;
        public static final int notification_background = 2131099705;
        public static final int notification_main_column = 2131099706;
        public static final int notification_main_column_container = 2131099707;
        public static final int right_icon = 2131099715;
        public static final int right_side = 2131099716;
        public static final int standard = 2131099718;
        public static final int status_bar_latest_event_content = 2131099719;
        public static final int text = 2131099720;
        public static final int text2 = 2131099721;
        public static final int time = 2131099722;
        public static final int title = 2131099723;
        public static final int wide = 2131099727;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131165184;
        public static final int google_play_services_version = 2131165185;
        public static final int status_bar_notification_info_maxnum = 2131165186;
    }

    public static final class layout {
        public static final int notification_action = 2131230731;
        public static final int notification_action_tombstone = 2131230732;
        public static final int notification_media_action = 2131230733;
        public static final int notification_media_cancel_action = 2131230734;
        public static final int notification_template_big_media = 2131230735;
        public static final int notification_template_big_media_custom = 2131230736;
        public static final int notification_template_big_media_narrow = 2131230737;
        public static final int notification_template_big_media_narrow_custom = 2131230738;
        public static final int notification_template_custom_big = 2131230739;
        public static final int notification_template_icon_group = 2131230740;
        public static final int notification_template_lines_media = 2131230741;
        public static final int notification_template_media = 2131230742;
        public static final int notification_template_media_custom = 2131230743;
        public static final int notification_template_part_chronometer = 2131230744;
        public static final int notification_template_part_time = 2131230745;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131361815;
        public static final int common_google_play_services_enable_text = 2131361816;
        public static final int common_google_play_services_enable_title = 2131361817;
        public static final int common_google_play_services_install_button = 2131361818;
        public static final int common_google_play_services_install_text = 2131361819;
        public static final int common_google_play_services_install_title = 2131361820;
        public static final int common_google_play_services_notification_channel_name = 2131361821;
        public static final int common_google_play_services_notification_ticker = 2131361822;
        public static final int common_google_play_services_unknown_issue = 2131361823;
        public static final int common_google_play_services_unsupported_text = 2131361824;
        public static final int common_google_play_services_update_button = 2131361825;
        public static final int common_google_play_services_update_text = 2131361826;
        public static final int common_google_play_services_update_title = 2131361827;
        public static final int common_google_play_services_updating_text = 2131361828;
        public static final int common_google_play_services_wear_update_text = 2131361829;
        public static final int common_open_on_phone = 2131361830;
        public static final int common_signin_button_text = 2131361831;
        public static final int common_signin_button_text_long = 2131361832;
        public static final int dk_game_site_url;
        public static final int platform_services_class = 2131361842;
        public static final int plus_deep_link_id;
        public static final int s1 = 2131361853;
        public static final int s2 = 2131361854;
        public static final int s3 = 2131361855;
        public static final int s4 = 2131361856;
        public static final int s5 = 2131361857;
        public static final int s6 = 2131361858;
        public static final int s7 = 2131361859;
        public static final int status_bar_notification_info_overflow = 2131361860;

        // Assigned at class init so the values are not inlined as compile-time constants
        static {
            dk_game_site_url = 2131361833;
            plus_deep_link_id = 2131361852;
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427348;
        public static final int TextAppearance_Compat_Notification_Info = 2131427349;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131427350;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427351;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427352;
        public static final int TextAppearance_Compat_Notification_Media = 2131427353;
        public static final int TextAppearance_Compat_Notification_Time = 2131427354;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131427355;
        public static final int TextAppearance_Compat_Notification_Title = 2131427356;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131427357;
        public static final int Theme_IAPTheme = 2131427358;
        public static final int Widget_Compat_NotificationActionContainer = 2131427359;
        public static final int Widget_Compat_NotificationActionText = 2131427360;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {R.attr.font, R.attr.fontStyle, R.attr.fontWeight};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
