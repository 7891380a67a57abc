package com.yh.carcontrol.protocol;

public final class R {

    public static final class drawable {
        public static final int audio_adjust = 2130837605;
        public static final int btn_close = 2130837618;
        public static final int btn_close_press = 2130837619;
        public static final int conf = 2130837642;
        public static final int custom_progress_bar = 2130837648;
        public static final int h_line = 2130837687;
        public static final int ic_launcher = 2130837703;
        public static final int ic_shownum = 2130837704;
        public static final int ic_showowner = 2130837705;
        public static final int iv_wifi_selector = 2130837712;
        public static final int light_bg = 2130837721;
        public static final int light_selector = 2130837722;
        public static final int lightbar_long = 2130837723;
        public static final int lightbar_short = 2130837724;
        public static final int loading_0 = 2130837725;
        public static final int loading_1 = 2130837726;
        public static final int loading_2 = 2130837727;
        public static final int loading_3 = 2130837728;
        public static final int loading_4 = 2130837729;
        public static final int loading_5 = 2130837730;
        public static final int loading_6 = 2130837731;
        public static final int loading_7 = 2130837732;
        public static final int logo = 2130837743;
        public static final int long_lightbar_selector = 2130837744;
        public static final int power = 2130837821;
        public static final int pull_to_refresh_arrow = 2130837824;
        public static final int right = 2130837838;
        public static final int screen_adust = 2130837849;
        public static final int seekbar_style = 2130837864;
        public static final int setting = 2130837897;
        public static final int short_lightbar_selector = 2130837907;
        public static final int swich = 2130837930;
        public static final int transpatent = 2130837964;
        public static final int unlock_slide_btn = 2130837965;
        public static final int unlock_slide_road = 2130837966;
        public static final int voice_loud = 2130837974;
        public static final int voice_mute = 2130837975;
        public static final int warning = 2130837977;
        public static final int wifi = 2130837984;
        public static final int wifi_lock = 2130837988;
    }

    public static final class id {
        public static final int arrow = 2131427757;
        public static final int back_car = 2131427784;
        public static final int bt_close = 2131427864;
        public static final int btn_disconnnect_cancel = 2131427788;
        public static final int btn_disconnnect_sure = 2131427787;
        public static final int button1 = 2131427418;
        public static final int button2 = 2131427462;
        public static final int button3 = 2131427962;
        public static final int center = 2131427461;
        public static final int ed_connect_password = 2131427786;
        public static final int hdlf_transparent_cover = 2131427393;
        public static final int imageView1 = 2131427968;
        public static final int imageView2 = 2131427971;
        public static final int iv_back_car = 2131427488;
        public static final int iv_conf = 2131427782;
        public static final int iv_correct = 2131427491;
        public static final int iv_lock = 2131428009;
        public static final int iv_logo = 2131427712;
        public static final int iv_navi = 2131427485;
        public static final int iv_reboot = 2131427494;
        public static final int iv_select = 2131428008;
        public static final int iv_settings = 2131427476;
        public static final int iv_voice = 2131427479;
        public static final int iv_wifi = 2131427482;
        public static final int lastUpdate = 2131427869;
        public static final int layout = 2131427866;
        public static final int lnly_back_car = 2131427487;
        public static final int lnly_correct = 2131427490;
        public static final int lnly_navi = 2131427484;
        public static final int lnly_reboot = 2131427493;
        public static final int lnly_setting = 2131427475;
        public static final int lnly_voice = 2131427478;
        public static final int lnly_wifi = 2131427481;
        public static final int loadFull = 2131427778;
        public static final int loading = 2131427781;
        public static final int more = 2131427780;
        public static final int navi = 2131427799;
        public static final int noData = 2131427779;
        public static final int progressBar = 2131427967;
        public static final int progressText = 2131427581;
        public static final int radiobtn = 2131427928;
        public static final int rbt_select = 2131427464;
        public static final int refreshing = 2131427867;
        public static final int rl_content = 2131427862;
        public static final int rltv_navi = 2131427463;
        public static final int seekbar = 2131427801;
        public static final int slide_button = 2131427944;
        public static final int slide_parent_layout = 2131427943;
        public static final int slide_title = 2131427394;
        public static final int textView1 = 2131427417;
        public static final int textView2 = 2131427860;
        public static final int textView3 = 2131427961;
        public static final int textViewFileName = 2131427925;
        public static final int textViewFilePath = 2131427926;
        public static final int textViewFileSize = 2131427927;
        public static final int tip = 2131427868;
        public static final int titleText = 2131427580;
        public static final int tv_back_car = 2131427489;
        public static final int tv_ble = 2131427861;
        public static final int tv_conf = 2131427783;
        public static final int tv_connect_name = 2131427785;
        public static final int tv_correct = 2131427492;
        public static final int tv_disconnect_name = 2131427790;
        public static final int tv_msg = 2131427969;
        public static final int tv_name = 2131427465;
        public static final int tv_navi = 2131427486;
        public static final int tv_num = 2131427865;
        public static final int tv_progress = 2131427970;
        public static final int tv_reboot = 2131427495;
        public static final int tv_setting = 2131427477;
        public static final int tv_title = 2131427863;
        public static final int tv_ver = 2131427972;
        public static final int tv_voice = 2131427480;
        public static final int tv_wifi = 2131427483;
        public static final int v_OSD = 2131427874;
        public static final int voice = 2131427802;
        public static final int voice_mute = 2131427800;
        public static final int wifi = 2131427803;
    }

    public static final class layout {
        public static final int activity_canvas = 2130903064;
        public static final int autonavitipview = 2130903074;
        public static final int back_car_item = 2130903075;
        public static final int bluetooth_menu = 2130903077;
        public static final int dialog_progress = 2130903097;
        public static final int dialog_progress_update = 2130903098;
        public static final int listview_footer = 2130903119;
        public static final int menu_back_car = 2130903121;
        public static final int menu_connect_wifi = 2130903122;
        public static final int menu_disconnect_wifi = 2130903124;
        public static final int menu_navi_select = 2130903128;
        public static final int menu_voice = 2130903129;
        public static final int menu_wifi = 2130903130;
        public static final int navi_item = 2130903139;
        public static final int popinfo = 2130903143;
        public static final int poptip = 2130903144;
        public static final int pull_to_refresh_header = 2130903145;
        public static final int screensaver = 2130903148;
        public static final int settingsmenu = 2130903152;
        public static final int setup_view_bioslist_item = 2130903154;
        public static final int slide_layout = 2130903157;
        public static final int touchcaltipview = 2130903163;
        public static final int updateview = 2130903165;
        public static final int wifi_item = 2130903175;
    }

    public static final class raw {
        public static final int config = 2131099648;
    }

    public static final class string {
        public static final int app_name = 2131492877;
        public static final int d = 2131492887;
        public static final int lastUpdateTime = 2131492883;
        public static final int load_full = 2131492884;
        public static final int loading = 2131492886;
        public static final int no_data = 2131492885;
        public static final int pull_to_refresh = 2131492881;
        public static final int release_to_refresh = 2131492882;
        public static final int slide_unlock_str = 2131492916;
        public static final int str_navi_app_label = 2131492888;
        public static final int str_navi_app_label_else = 2131492892;
        public static final int str_navi_unset = 2131492893;
        public static final int str_startapp_failed = 2131492905;
        public static final int str_temperature_unit = 2131492912;
        public static final int str_updata_app_dir = 2131492889;
        public static final int str_updata_bios_dir = 2131492906;
        public static final int str_updata_cancel = 2131492902;
        public static final int str_updata_check_navi_data = 2131492914;
        public static final int str_updata_check_navi_sd = 2131492913;
        public static final int str_updata_choosefile_tip = 2131492898;
        public static final int str_updata_failed = 2131492895;
        public static final int str_updata_failed_format = 2131492904;
        public static final int str_updata_failed_tip = 2131492896;
        public static final int str_updata_filenotexsit_tip = 2131492899;
        public static final int str_updata_most = 2131492891;
        public static final int str_updata_most_dir = 2131492907;
        public static final int str_updata_navi_copyingdata = 2131492910;
        public static final int str_updata_navi_update_fail = 2131492915;
        public static final int str_updata_navi_updated = 2131492911;
        public static final int str_updata_navi_updating = 2131492908;
        public static final int str_updata_navi_wait = 2131492909;
        public static final int str_updata_ok = 2131492901;
        public static final int str_updata_retry = 2131492900;
        public static final int str_updata_stm32 = 2131492890;
        public static final int str_updata_suceed = 2131492894;
        public static final int str_updata_suceed_format = 2131492903;
        public static final int str_updata_uninstall = 2131492880;
        public static final int str_updata_updataing_tip = 2131492897;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558539;
        public static final int AppTheme = 2131558540;
        public static final int customProgressBar = 2131558541;
    }
}
