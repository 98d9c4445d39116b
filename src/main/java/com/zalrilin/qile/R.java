package com.zalrilin.qile;

public final class R {
	public static final class anim {
		public static final int twzw_loading = 0x7f040000;
	}

	public static final class color {
		public static final int ww_hintTextColor = 0x7f070003;
		public static final int ww_inputTextColor = 0x7f070004;
		public static final int ww_textColorBlack = 0x7f070005;
		public static final int ww_textColorBlue = 0x7f070006;
		public static final int ww_textColorGray = 0x7f070007;
		public static final int ww_textColorWhite = 0x7f070008;
		public static final int ww_textColorYellow = 0x7f070009;
		public static final int ww_tipsTextColor = 0x7f07000a;
		public static final int ww_titleTextColor = 0x7f07000b;
		public static final int ww_transparentColor = 0x7f07000c;
	}

	public static final class drawable {
		public static final int deng_lu_jing_du_tiao_01 = 0x7f020000;
		public static final int deng_lu_jing_du_tiao_02 = 0x7f020001;
		public static final int deng_lu_jing_du_tiao_03 = 0x7f020002;
		public static final int dh_ui_loading_loading_1 = 0x7f020003;
		public static final int dh_ui_loading_loading_2 = 0x7f020004;
		public static final int dh_ui_loading_xiao_bing_1 = 0x7f020005;
		public static final int dh_ui_loading_xiao_bing_10 = 0x7f020006;
		public static final int dh_ui_loading_xiao_bing_2 = 0x7f020007;
		public static final int dh_ui_loading_xiao_bing_3 = 0x7f020008;
		public static final int dh_ui_loading_xiao_bing_4 = 0x7f020009;
		public static final int dh_ui_loading_xiao_bing_5 = 0x7f02000a;
		public static final int dh_ui_loading_xiao_bing_6 = 0x7f02000b;
		public static final int dh_ui_loading_xiao_bing_7 = 0x7f02000c;
		public static final int dh_ui_loading_xiao_bing_8 = 0x7f02000d;
		public static final int dh_ui_loading_xiao_bing_9 = 0x7f02000e;
		public static final int tips_close = 0x7f020011;
		public static final int twzw_bg_tips = 0x7f020012;
		public static final int twzw_bt1 = 0x7f020013;
		public static final int twzw_bt2 = 0x7f020014;
		public static final int twzw_dh_loading = 0x7f020015;
		public static final int twzw_loading = 0x7f020016;
		public static final int version_bg = 0x7f020017;
		public static final int version_bg_xiyou = 0x7f020018;
		public static final int video_skip = 0x7f020019;
		public static final int video_skip_tw = 0x7f02001a;
	}

	public static final class id {
		public static final int anim_run = 0x7f090013;
		public static final int close = 0x7f090001;
		public static final int currentdetail = 0x7f09000b;
		public static final int currentpercent = 0x7f09000a;
		public static final int currenttip = 0x7f090009;
		public static final int layout_anim_run = 0x7f090012;
		public static final int layout_frame = 0x7f090011;
		public static final int layout_view = 0x7f090010;
		public static final int linear_updatetext = 0x7f090008;
		public static final int loading_image = 0x7f090002;
		public static final int loading_text = 0x7f090003;
		public static final int percent = 0x7f090005;
		public static final int progress = 0x7f090004;
		public static final int rel_updateImage = 0x7f09000c;
		public static final int size = 0x7f090006;
		public static final int splash = 0x7f090007;
		public static final int tips = 0x7f090000;
		public static final int updateima1 = 0x7f09000d;
		public static final int updateima2 = 0x7f09000e;
		public static final int updateima3 = 0x7f09000f;
		public static final int web = 0x7f090014;
	}

	public static final class layout {
		public static final int twzw_background = 0x7f030000;
		public static final int twzw_background_sdk_logo = 0x7f030001;
		public static final int twzw_dialog_tips = 0x7f030002;
		public static final int twzw_loading = 0x7f030003;
		public static final int twzw_progress = 0x7f030004;
		public static final int twzw_splash = 0x7f030005;
		public static final int twzw_versioncontroller = 0x7f030006;
		public static final int twzw_versioncontroller_xiyou = 0x7f030007;
		public static final int twzw_webview = 0x7f030008;
	}

	public static final class string {
		public static final int basekot_kotcrash_bt = 0x7f060000;
		public static final int basekot_kotcrash_title = 0x7f060001;
		public static final int check_config_error = 0x7f060002;
		public static final int check_server_error = 0x7f060003;
		public static final int crashhandler_show = 0x7f060004;
		public static final int exection_downloadfile_bt = 0x7f060005;
		public static final int exection_downloadfile_content = 0x7f060006;
		public static final int exection_downloadfile_title = 0x7f060007;
		public static final int exection_init_bt = 0x7f060008;
		public static final int exection_init_content = 0x7f060009;
		public static final int exection_init_title = 0x7f06000a;
		public static final int exection_network_bt = 0x7f06000b;
		public static final int exection_network_content = 0x7f06000c;
		public static final int exection_network_title = 0x7f06000d;
		public static final int exection_updatelist_bt = 0x7f06000e;
		public static final int exection_updatelist_content = 0x7f06000f;
		public static final int exection_updatelist_title = 0x7f060010;
		public static final int exection_updatelist_version_bt = 0x7f060011;
		public static final int exection_updatelist_version_content = 0x7f060012;
		public static final int exection_updatelist_version_title = 0x7f060013;
		public static final int exection_updateprogress_bt = 0x7f060014;
		public static final int exection_updateprogress_content = 0x7f060015;
		public static final int exection_updateprogress_title = 0x7f060016;
		public static final int init_fail = 0x7f060017;
		public static final int init_success = 0x7f060018;
		public static final int login_error = 0x7f060019;
		public static final int no_adult = 0x7f06003e;
		public static final int no_real_name = 0x7f06003f;
		public static final int permission_activity_cancle_default = 0x7f06001a;
		public static final int permission_activity_cancle_set = 0x7f06001b;
		public static final int permission_activity_content_default = 0x7f06001c;
		public static final int permission_activity_content_set = 0x7f06001d;
		public static final int permission_activity_ensure_default = 0x7f06001e;
		public static final int permission_activity_ensure_set = 0x7f06001f;
		public static final int permission_activity_title_default = 0x7f060020;
		public static final int permission_activity_title_set = 0x7f060021;
		public static final int push_content = 0x7f060022;
		public static final int push_content_xiyou = 0x7f060023;
		public static final int push_title = 0x7f060024;
		public static final int unzip_error_dialog_bt = 0x7f060025;
		public static final int unzip_error_dialog_title = 0x7f060026;
		public static final int unzip_error_not_equal_zip = 0x7f060027;
		public static final int unzip_error_not_exist_zipfile = 0x7f060028;
		public static final int unzip_error_unzipfile_exection = 0x7f060029;
		public static final int unzip_error_unzipfile_fail = 0x7f06002a;
		public static final int unzip_file_success = 0x7f06002b;
		public static final int unzip_file_tip = 0x7f06002c;
		public static final int update_package_bt = 0x7f06002d;
		public static final int update_package_title = 0x7f06002e;
		public static final int update_show_fail_tips = 0x7f06002f;
		public static final int update_show_percent = 0x7f060030;
		public static final int update_show_size = 0x7f060031;
		public static final int version_checkfile = 0x7f060032;
		public static final int version_checkserver = 0x7f060033;
		public static final int version_downloadfile_name = 0x7f060034;
		public static final int version_downloadfile_size = 0x7f060035;
		public static final int version_downloadfile_tip = 0x7f060036;
		public static final int version_percent_default = 0x7f060037;
		public static final int version_update_tip = 0x7f060038;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int twzwBlackTheme = 0x7f080002;
		public static final int twzwDialog = 0x7f080003;
		public static final int twzwLightTheme = 0x7f080004;
		public static final int twzwTransDialog = 0x7f080005;
	}

	public static final class xml {
		public static final int file_paths_back = 0x7f050000;
	}
}
