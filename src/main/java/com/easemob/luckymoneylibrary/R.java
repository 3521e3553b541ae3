package com.easemob.luckymoneylibrary;

public final class R {

    public static final class anim {
        public static final int lm_bottom_in = 2130968582;
        public static final int lm_bottom_out = 2130968583;
        public static final int lm_fade_in = 2130968584;
        public static final int lm_fade_out = 2130968585;
        public static final int lm_left_in = 2130968586;
        public static final int lm_left_out = 2130968587;
        public static final int lm_progress_loading = 2130968588;
        public static final int lm_right_in = 2130968589;
        public static final int lm_right_out = 2130968590;
        public static final int lm_scale_in = 2130968591;
        public static final int lm_scale_out = 2130968592;
        public static final int lm_top_in = 2130968593;
        public static final int lm_top_out = 2130968594;
    }

    public static final class array {
        public static final int greetings = 2131361792;
    }

    public static final class attr {
        public static final int gpvGridColor = 2130772000;
        public static final int gpvLineColor = 2130771999;
        public static final int gpvLineWidth = 2130772001;
        public static final int gpvPasswordLength = 2130772002;
        public static final int gpvPasswordTransformation = 2130772003;
        public static final int gpvPasswordType = 2130772004;
        public static final int gpvTextColor = 2130771997;
        public static final int gpvTextSize = 2130771998;
        public static final int layoutManager = 2130772005;
        public static final int leftImage = 2130771994;
        public static final int mytitle = 2130771993;
        public static final int reverseLayout = 2130772007;
        public static final int rightImage = 2130771995;
        public static final int spanCount = 2130772006;
        public static final int stackFromEnd = 2130772008;
        public static final int titleBackground = 2130771996;
    }

    public static final class color {
        public static final int background_white = 2131099699;
        public static final int divider_color = 2131099694;
        public static final int money_bg_color = 2131099692;
        public static final int money_red_light = 2131099691;
        public static final int money_white = 2131099693;
        public static final int text_black = 2131099698;
        public static final int text_blue = 2131099701;
        public static final int text_grey = 2131099697;
        public static final int text_light_black = 2131099695;
        public static final int text_light_grey = 2131099696;
        public static final int text_yellow = 2131099700;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165195;
        public static final int activity_vertical_margin = 2131165196;
        public static final int font105px = 2131165242;
        public static final int font132px = 2131165241;
        public static final int font33px = 2131165233;
        public static final int font36px = 2131165215;
        public static final int font42px = 2131165204;
        public static final int font45px = 2131165212;
        public static final int font48px = 2131165220;
        public static final int font51px = 2131165207;
        public static final int font54px = 2131165227;
        public static final int font63px = 2131165228;
        public static final int font69px = 2131165229;
        public static final int font90px = 2131165231;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165201;
        public static final int size105px = 2131165216;
        public static final int size114px = 2131165224;
        public static final int size120px = 2131165236;
        public static final int size129px = 2131165240;
        public static final int size132px = 2131165206;
        public static final int size135px = 2131165209;
        public static final int size144px = 2131165237;
        public static final int size165px = 2131165225;
        public static final int size174px = 2131165222;
        public static final int size180px = 2131165205;
        public static final int size18px = 2131165214;
        public static final int size21px = 2131165230;
        public static final int size24px = 2131165218;
        public static final int size27px = 2131165211;
        public static final int size30px = 2131165219;
        public static final int size36px = 2131165226;
        public static final int size42px = 2131165213;
        public static final int size45px = 2131165208;
        public static final int size48px = 2131165217;
        public static final int size51px = 2131165232;
        public static final int size60px = 2131165202;
        public static final int size63px = 2131165235;
        public static final int size66px = 2131165234;
        public static final int size72px = 2131165210;
        public static final int size75px = 2131165238;
        public static final int size81px = 2131165221;
        public static final int size84px = 2131165243;
        public static final int size90px = 2131165203;
        public static final int size96px = 2131165239;
        public static final int size9px = 2131165223;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837725;
        public static final int lm_arrow_forward = 2130837729;
        public static final int lm_back_arrow_grey = 2130837731;
        public static final int lm_btn_normal_shape = 2130837733;
        public static final int lm_btn_open_normal_shape = 2130837734;
        public static final int lm_btn_open_pressed_shape = 2130837735;
        public static final int lm_btn_open_selector = 2130837736;
        public static final int lm_btn_pressed_shape = 2130837737;
        public static final int lm_close_white = 2130837739;
        public static final int lm_closed_icon = 2130837740;
        public static final int lm_closed_yellow_icon = 2130837741;
        public static final int lm_ic_exception = 2130837743;
        public static final int lm_load_dark_1 = 2130837744;
        public static final int lm_load_dark_10 = 2130837745;
        public static final int lm_load_dark_11 = 2130837746;
        public static final int lm_load_dark_12 = 2130837747;
        public static final int lm_load_dark_2 = 2130837748;
        public static final int lm_load_dark_3 = 2130837749;
        public static final int lm_load_dark_4 = 2130837750;
        public static final int lm_load_dark_5 = 2130837751;
        public static final int lm_load_dark_6 = 2130837752;
        public static final int lm_load_dark_7 = 2130837753;
        public static final int lm_load_dark_8 = 2130837754;
        public static final int lm_load_dark_9 = 2130837755;
        public static final int lm_loading_bg = 2130837756;
        public static final int lm_money_detail_bg = 2130837757;
        public static final int lm_open_money_shape_corner = 2130837758;
        public static final int lm_question_white = 2130837760;
        public static final int lm_refresh = 2130837761;
        public static final int lm_shape_corner = 2130837762;
        public static final int lm_title_back = 2130837763;
        public static final int lm_titlebar_bg = 2130837764;
        public static final int lm_avatar = 2130837730;
        public static final int lm_btn_selector = 2130837738;
        public static final int lm_btn_default_shape = 2130837732;
        public static final int lm_ic_error = 2130837742;
        public static final int lm_open_red_money_bg = 2130837759;
    }

    public static final class id {
        public static final int btn_group_put_money = 2131034527;
        public static final int et_money_count = 2131034525;
        public static final int greeting_layout = 2131034517;
        public static final int item_touch_helper_previous_elevation = 2131034118;
        public static final int layout_top = 2131034503;
        public static final int money_layout = 2131034513;
        public static final int tv_best_count = 2131034545;
        public static final int tv_check_lucky = 2131034553;
        public static final int tv_count_unit = 2131034524;
        public static final int tv_money = 2131034520;
        public static final int tv_money_amount = 2131034514;
        public static final int tv_money_count = 2131034523;
        public static final int tv_money_unit = 2131034515;
        public static final int tv_pay_jd = 2131034512;
        public static final int tv_pay_small_change = 2131034509;
        public static final int tv_total_money = 2131034526;
        public static final int textVisiblePassword = 2131034116;
        public static final int textPassword = 2131034115;
        public static final int numberPassword = 2131034114;
        public static final int textWebPassword = 2131034117;

        public static final int status_layout = 2131034534;
        public static final int title = 2131034335;
        public static final int message_icon = 2131034547;
        public static final int layout_closed = 2131034550;
        public static final int tv_check_records = 2131034529;
        public static final int target_layout = 2131034506;
        public static final int btn_layout = 2131034518;
        public static final int iv_open_bg = 2131034549;

        public static final int tv_cell_no = 2131034563;
        public static final int message_info = 2131034548;
        public static final int right_layout = 2131034420;
        public static final int left_layout = 2131034418;
        public static final int btn_set_pwd_cancel = 2131034566;
        public static final int iv_detail_bg = 2131034502;
        public static final int yzh_web_view = 2131034505;
        public static final int iv_item_avatar_icon = 2131034536;
        public static final int et_greetings = 2131034519;
        public static final int root = 2131034417;
        public static final int left_image = 2131034419;
        public static final int tv_money_use = 2131034533;
        public static final int btn_pwd_closed = 2131034559;
        public static final int detail_loading_target = 2131034501;
        public static final int tv_money_status = 2131034535;
        public static final int ib_pay_closed = 2131034554;
        public static final int title_bar = 2131034350;
        public static final int tv_received_money_amount = 2131034543;
        public static final int btn_resend_code = 2131034564;
        public static final int iv_avatar = 2131034530;
        public static final int layout_pay_type = 2131034556;
        public static final int btn_sms_closed = 2131034562;
        public static final int btn_single_put_money = 2131034521;
        public static final int tv_small_change_count = 2131034558;
        public static final int ib_choose_pay_back = 2131034507;
        public static final int layout_pay_change = 2131034508;
        public static final int layout_pay_jd = 2131034511;
        public static final int et_pswView = 2131034560;
        public static final int tv_money_sender = 2131034531;
        public static final int tv_item_money_amount = 2131034539;
        public static final int btn_cancel = 2131034343;
        public static final int tv_loading_msg = 2131034541;
        public static final int tv_forget_pwd = 2131034561;
        public static final int layout_item = 2131034504;
        public static final int btn_open_money = 2131034552;
        public static final int inputView = 2131034522;
        public static final int btn_set_pwd_ok = 2131034567;
        public static final int tv_pay_type_name = 2131034557;
        public static final int tv_money_to_user = 2131034537;
        public static final int tv_pay_money_amount = 2131034555;
        public static final int money_fragment_container = 2131034500;
        public static final int tv_time = 2131034538;
        public static final int progressBar1 = 2131034528;
        public static final int tv_item_money_msg = 2131034546;
        public static final int tv_pay_type_change_balance = 2131034510;
        public static final int right_image = 2131034421;
        public static final int et_sms_code = 2131034565;
        public static final int tv_open_title = 2131034551;
        public static final int btn_ok = 2131034344;
        public static final int tv_username = 2131034542;
        public static final int et_money_amount = 2131034516;
        public static final int tv_received_count = 2131034544;
        public static final int tv_greeting = 2131034532;
        public static final int money_record_list = 2131034540;
    }

    public static final class layout {
        public static final int activity_main = 2130903052;
        public static final int lm_activity_lucky_money = 2130903158;
        public static final int lm_activity_lucky_money_detail = 2130903159;
        public static final int lm_activity_open_money = 2130903160;
        public static final int lm_activity_webview = 2130903161;
        public static final int lm_choose_pay_dialog = 2130903162;
        public static final int lm_divider = 2130903163;
        public static final int lm_fragment_lucky_money_detail = 2130903164;
        public static final int lm_fragment_single_chat_money = 2130903165;
        public static final int lm_group_chat_money = 2130903167;
        public static final int lm_layout_dialog_activity = 2130903168;
        public static final int lm_loading = 2130903169;
        public static final int lm_lucky_money_details_list_footer = 2130903170;
        public static final int lm_lucky_money_details_list_header = 2130903171;
        public static final int lm_lucky_money_details_list_item = 2130903172;
        public static final int lm_message = 2130903177;
        public static final int lm_set_pay_pwd_dialog = 2130903182;
        public static final int lm_gridpasswordview = 2130903166;
        public static final int lm_open_money_dialog = 2130903178;
        public static final int lm_pay_sms_dialog = 2130903181;
        public static final int lm_pay_dialog = 2130903179;

        public static final int lm_lucky_money_record = 2130903173;
        public static final int lm_widget_title_bar = 2130903184;
        public static final int lm_textview = 2130903183;

        public static final int lm_lucky_money_record_list_item = 2130903176;
        public static final int lm_lucky_money_record_list_header = 2130903175;
        public static final int lm_lucky_money_record_list_footer = 2130903174;
        public static final int lm_pay_pwd_dialog = 2130903180;
    }

    public static final class string {
        public static final int action_settings = 2131231080;
        public static final int app_name = 2131231078;
        public static final int btn_cancel = 2131231072;
        public static final int btn_ok = 2131231034;
        public static final int btn_put_money = 2131231025;
        public static final int btn_str_foget_pwd = 2131231067;
        public static final int btn_str_resend = 2131231055;
        public static final int btn_text_open_money = 2131231061;
        public static final int check_money = 2131231035;
        public static final int check_money_records = 2131231045;
        public static final int choose_pay_type_title = 2131231044;
        public static final int common_empty_msg = 2131231037;
        public static final int common_loading_message = 2131231036;
        public static final int common_no_network_msg = 2131231039;
        public static final int default_money_greeting = 2131231052;
        public static final int dialog_title_pay = 2131231029;
        public static final int dialog_title_tips = 2131231077;
        public static final int go_real_name = 2131231074;
        public static final int greetings_hint = 2131231026;
        public static final int group_rule_tips = 2131231027;
        public static final int hello_world = 2131231079;
        public static final int hint_money_amount = 2131231024;
        public static final int hint_money_count = 2131231023;
        public static final int input_pay_pwd = 2131231033;
        public static final int jd_pay = 2131231032;
        public static final int load_more_end = 2131231049;
        public static final int loading_msg = 2131231068;
        public static final int money_amount = 2131231021;
        public static final int money_detail_use = 2131231070;
        public static final int money_record_title = 2131231050;
        public static final int money_unit = 2131231022;
        public static final int powered_by_huanxin = 2131231071;
        public static final int red_money = 2131231030;
        public static final int send_money_title = 2131231028;
        public static final int send_you_money = 2131231062;
        public static final int set_pay_pwd_for_safe = 2131231076;
        public static final int small_change = 2131231031;
        public static final int str_input_sms_code = 2131231073;
        public static final int small_change_balance = 2131231043;
        public static final int common_error_msg = 2131231038;
        public static final int str_send_sms_code = 2131231057;
        public static final int title_small_change = 2131231069;
        public static final int btn_str_send_sms_code = 2131231040;
        public static final int money_expired_str = 2131231063;
        public static final int detail_money_sign = 2131231060;
        public static final int money_detail_nickname = 2131231058;
        public static final int money_detail_money_unit = 2131231059;
        public static final int forget_pwd_title = 2131231066;
        public static final int jd_pay_title = 2131231064;
        public static final int money_qa_title = 2131231065;
        public static final int input_money_limited = 2131231042;
        public static final int input_money_amount = 2131231041;
        public static final int str_format_send_sms = 2131231056;
        public static final int money_status_taken = 2131231047;
        public static final int money_status_no_taken = 2131231046;
        public static final int money_status_expired = 2131231048;
        public static final int name_str_format = 2131231054;
        public static final int no_network_conected = 2131231053;
        public static final int set_pay_password = 2131231075;
        public static final int input_money_zero = 2131231051;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
        public static final int AvatarIconStyle = 2131296290;
        public static final int DialogButtonStyle = 2131296301;
        public static final int DialogClosedButtonStyle = 2131296287;
        public static final int DialogPayTypeBalance = 2131296299;
        public static final int DialogPayTypeStyle = 2131296298;
        public static final int DialogTitleStyle = 2131296288;
        public static final int DividerStyle = 2131296285;
        public static final int DividerStyleNoHead = 2131296286;
        public static final int EMDialogStyle = 2131296295;
        public static final int GridPasswordStyle = 2131296300;
        public static final int GridPasswordView = 2131296302;
        public static final int GridPasswordView_Divider = 2131296305;
        public static final int GridPasswordView_EditText = 2131296304;
        public static final int GridPasswordView_TextView = 2131296303;
        public static final int LoadingProgressStyle = 2131296297;
        public static final int ReceivedMoneyStyle = 2131296291;
        public static final int RecordReceivedCountStyle = 2131296292;
        public static final int RecordReceivedCountTextStyle = 2131296294;
        public static final int SendMoneyButtonStyle = 2131296281;
        public static final int SendMoneyEditTextStyle = 2131296279;
        public static final int SendMoneyGreetingsStyle = 2131296282;
        public static final int SendMoneyGroupRuleTipsStyle = 2131296284;
        public static final int SendMoneyLeftTextViewStyle = 2131296278;
        public static final int SendMoneyRLayoutStyle = 2131296283;
        public static final int SendMoneyRightTextViewStyle = 2131296280;
        public static final int UserNameStyle = 2131296293;
        public static final int YzhMoneyIconStyle = 2131296289;
        public static final int dialog_animation = 2131296296;
    }

    public static final class styleable {
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int app_leftImage = 1;
        public static final int app_mytitle = 0;
        public static final int app_rightImage = 2;
        public static final int app_titleBackground = 3;
        public static final int gridPasswordView_gpvGridColor = 3;
        public static final int gridPasswordView_gpvLineColor = 2;
        public static final int gridPasswordView_gpvLineWidth = 4;
        public static final int gridPasswordView_gpvPasswordLength = 5;
        public static final int gridPasswordView_gpvPasswordTransformation = 6;
        public static final int gridPasswordView_gpvPasswordType = 7;
        public static final int gridPasswordView_gpvTextColor = 0;
        public static final int gridPasswordView_gpvTextSize = 1;
        public static final int[] RecyclerView = {16842948, 2130772005, 2130772006, 2130772007, 2130772008};
        public static final int[] app = {2130771993, 2130771994, 2130771995, 2130771996};
        public static final int[] gridPasswordView = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004};
    }
}
