package com.letv.lecloud.disk;

public final class R {
  public static final class anim {
    public static final int fade_in=0x7f050000;
    public static final int fade_out=0x7f050001;
    public static final int upgrade_dialog_enter=0x7f050002;
    public static final int upgrade_dialog_exit=0x7f050003;
    public static final int upgrade_notification_download=0x7f050004;
  }
  public static final class attr {
    public static final int menuDrawerStyle=0x7f010000;
    public static final int civ_border_color=0x7f010002;
    public static final int civ_border_overlay=0x7f010003;
    public static final int civ_border_width=0x7f010001;
    public static final int civ_fill_color=0x7f010004;
    public static final int orientation=0x7f010005;
    public static final int showDate=0x7f010006;
    public static final int dividerWidth=0x7f010007;
    public static final int rcIconSrc=0x7f010008;
    public static final int rcIconSize=0x7f010009;
    public static final int rcIconWidth=0x7f01000a;
    public static final int rcIconHeight=0x7f01000b;
    public static final int rcIconPadding=0x7f01000c;
    public static final int rcIconPaddingLeft=0x7f01000d;
    public static final int rcIconPaddingRight=0x7f01000e;
    public static final int rcIconPaddingTop=0x7f01000f;
    public static final int rcIconPaddingBottom=0x7f010010;
    public static final int rcIconBackgroundColor=0x7f010011;
    public static final int mdMenuBackground=0x7f010013;
    public static final int mdDropShadowEnabled=0x7f010016;
    public static final int mdMenuSize=0x7f010014;
    public static final int mdActiveIndicator=0x7f010015;
    public static final int mdContentBackground=0x7f010012;
    public static final int mdDropShadowSize=0x7f010017;
    public static final int mdDropShadowColor=0x7f010018;
    public static final int mdDropShadow=0x7f010019;
    public static final int rcMax=0x7f010046;
    public static final int rcProgress=0x7f010045;
    public static final int rcReverse=0x7f010044;
    public static final int rcSecondaryProgress=0x7f010047;
    public static final int silentMode=0x7f010054;
    public static final int lockAspectRatioStretch=0x7f010053;
    public static final int mdPosition=0x7f010021;
    public static final int rcBackgroundColor=0x7f01004c;
    public static final int rcBackgroundPadding=0x7f010048;
    public static final int rcRadius=0x7f010049;
    public static final int rcProgressColor=0x7f01004a;
    public static final int rcSecondaryProgressColor=0x7f01004b;
    public static final int progress_unreached_color=0x7f010024;
    public static final int progress_current=0x7f010022;
    public static final int rcTextProgress=0x7f010051;
    public static final int rcTextProgressColor=0x7f01004e;
    public static final int mdDrawOverlay=0x7f010020;
    public static final int progress_text_size=0x7f010028;
    public static final int progress_reached_color=0x7f010025;
    public static final int mdTouchBezelSize=0x7f01001a;
    public static final int progress_text_offset=0x7f01002a;
    public static final int numberProgressBarStyle=0x7f010052;
    public static final int ptr_ratio_of_header_height_to_refresh=0x7f01003f;
    public static final int progress_reached_bar_height=0x7f010026;
    public static final int mdMaxAnimationDuration=0x7f01001c;
    public static final int ptr_duration_to_close=0x7f010040;
    public static final int progress_max=0x7f010023;
    public static final int mdDrawerClosedUpContentDescription=0x7f01001f;
    public static final int progress_unreached_bar_height=0x7f010027;
    public static final int round_angle_corners=0x7f010055;
    public static final int radius=0x7f01004d;
    public static final int round_angle_onlyClipContentInPadding=0x7f010056;
    public static final int mdDrawerOpenUpContentDescription=0x7f01001e;
    public static final int rcTextProgressSize=0x7f01004f;
    public static final int mdSlideDrawable=0x7f01001d;
    public static final int rcTextProgressMargin=0x7f010050;
    public static final int ptr_duration_to_close_header=0x7f010041;
    public static final int mdAllowIndicatorAnimation=0x7f01001b;
    public static final int progress_text_color=0x7f010029;
    public static final int progress_text_visibility=0x7f01002b;
    public static final int PageGridView_contentPaddingHorizontal=0x7f01002c;
    public static final int PageGridView_contentPaddingVertical=0x7f01002d;
    public static final int PageGridView_gravity=0x7f010037;
    public static final int PageGridView_gridBlockHeight=0x7f01002f;
    public static final int PageGridView_gridBlockWidth=0x7f01002e;
    public static final int PageGridView_gridColumns=0x7f010030;
    public static final int PageGridView_gridHorizontalSpacing=0x7f010032;
    public static final int PageGridView_gridRows=0x7f010031;
    public static final int PageGridView_gridVerticalSpacing=0x7f010033;
    public static final int PageGridView_headerMarginHorizontal=0x7f010039;
    public static final int PageGridView_headerMarginVertical=0x7f01003a;
    public static final int PageGridView_lastPageGravitySameAsOthers=0x7f010038;
    public static final int PageGridView_orientation=0x7f010036;
    public static final int PageGridView_pageHorizontalSpacing=0x7f010034;
    public static final int PageGridView_scrollSpeed=0x7f010035;
    public static final int ptr_content=0x7f01003d;
    public static final int ptr_header=0x7f01003c;
    public static final int ptr_keep_header_when_refresh=0x7f010043;
    public static final int ptr_pull_to_fresh=0x7f010042;
    public static final int ptr_resistance=0x7f01003e;
    public static final int ptr_rotate_ani_time=0x7f01003b;
  }
  public static final class color {
    public static final int black=0x7f070000;
    public static final int down_load_progress_status_color=0x7f070001;
    public static final int feedback_submit_textcolor_selector=0x7f07003f;
    public static final int gray=0x7f070002;
    public static final int item_list=0x7f070003;
    public static final int item_list_select=0x7f070004;
    public static final int lecloud_f3f5f8=0x7f070005;
    public static final int ledisk_color_000000=0x7f070006;
    public static final int ledisk_color_020202=0x7f070007;
    public static final int ledisk_color_1affffff=0x7f070008;
    public static final int ledisk_color_1cc7ec=0x7f070009;
    public static final int ledisk_color_252525=0x7f07000a;
    public static final int ledisk_color_262626=0x7f07000b;
    public static final int ledisk_color_2b2b2b=0x7f07000c;
    public static final int ledisk_color_33ffffff=0x7f07000d;
    public static final int ledisk_color_3692d3=0x7f07000e;
    public static final int ledisk_color_3764ab=0x7f07000f;
    public static final int ledisk_color_3c3c3c=0x7f070010;
    public static final int ledisk_color_42a809=0x7f070011;
    public static final int ledisk_color_444444=0x7f070012;
    public static final int ledisk_color_487cd1=0x7f070013;
    public static final int ledisk_color_4953aa=0x7f070014;
    public static final int ledisk_color_4c4c4c=0x7f070015;
    public static final int ledisk_color_5ac2ff=0x7f070016;
    public static final int ledisk_color_6191dc=0x7f070017;
    public static final int ledisk_color_666666=0x7f070018;
    public static final int ledisk_color_72b94a=0x7f070019;
    public static final int ledisk_color_7c3fa6=0x7f07001a;
    public static final int ledisk_color_7d6191dc=0x7f07001b;
    public static final int ledisk_color_7db76eef=0x7f07001c;
    public static final int ledisk_color_80ffffff=0x7f07001d;
    public static final int ledisk_color_858585=0x7f07001e;
    public static final int ledisk_color_925dba=0x7f07001f;
    public static final int ledisk_color_9346ca=0x7f070020;
    public static final int ledisk_color_999999=0x7f070021;
    public static final int ledisk_color_a9a9a9=0x7f070022;
    public static final int ledisk_color_ac1b38=0x7f070023;
    public static final int ledisk_color_b76eef=0x7f070024;
    public static final int ledisk_color_c52042=0x7f070025;
    public static final int ledisk_color_ccc8c8=0x7f070026;
    public static final int ledisk_color_d23f1d=0x7f070027;
    public static final int ledisk_color_d34f31=0x7f070028;
    public static final int ledisk_color_d3d3d3=0x7f070029;
    public static final int ledisk_color_d4d4d4=0x7f07002a;
    public static final int ledisk_color_db721d=0x7f07002b;
    public static final int ledisk_color_e0a422=0x7f07002c;
    public static final int ledisk_color_e1b738=0x7f07002d;
    public static final int ledisk_color_e53b5d=0x7f07002e;
    public static final int ledisk_color_f27f22=0x7f07002f;
    public static final int ledisk_color_f2c719=0x7f070030;
    public static final int ledisk_color_feffff=0x7f070031;
    public static final int ledisk_color_ffffff=0x7f070032;
    public static final int lv_bg_menu_buttom_color=0x7f070033;
    public static final int lv_line_color=0x7f070034;
    public static final int lvye_green=0x7f070035;
    public static final int round_corner_progress_bar_background_default=0x7f070037;
    public static final int round_corner_progress_bar_progress_default=0x7f070038;
    public static final int round_corner_progress_bar_secondary_progress_default=0x7f070039;
    public static final int transparent_background=0x7f07003a;
    public static final int upgrade_color_0f93de=0x7f07003b;
    public static final int upgrade_dialog_cancel_text_selector=0x7f070040;
    public static final int upgrade_dialog_confirm_text_selector=0x7f070041;
    public static final int upgrade_msg_color=0x7f07003c;
    public static final int upgrade_white=0x7f07003d;
    public static final int white=0x7f07003e;
    public static final int md__defaultBackground=0x7f070036;
  }
  public static final class dimen {
    public static final int bladeview_fontsize=0x7f080000;
    public static final int bladeview_popup_fontsize=0x7f080001;
    public static final int bladeview_popup_height=0x7f080002;
    public static final int dp_36=0x7f080003;
    public static final int lecloud_d_10=0x7f080004;
    public static final int lecloud_d_100=0x7f080005;
    public static final int lecloud_d_113=0x7f080006;
    public static final int lecloud_d_118=0x7f080007;
    public static final int lecloud_d_12_7=0x7f080008;
    public static final int lecloud_d_13=0x7f080009;
    public static final int lecloud_d_133=0x7f08000a;
    public static final int lecloud_d_134=0x7f08000b;
    public static final int lecloud_d_139=0x7f08000c;
    public static final int lecloud_d_14=0x7f08000d;
    public static final int lecloud_d_140=0x7f08000e;
    public static final int lecloud_d_15=0x7f08000f;
    public static final int lecloud_d_150=0x7f080010;
    public static final int lecloud_d_151=0x7f080011;
    public static final int lecloud_d_152=0x7f080012;
    public static final int lecloud_d_155=0x7f080013;
    public static final int lecloud_d_156_7=0x7f080014;
    public static final int lecloud_d_16=0x7f080015;
    public static final int lecloud_d_160=0x7f080016;
    public static final int lecloud_d_17=0x7f080017;
    public static final int lecloud_d_170=0x7f080018;
    public static final int lecloud_d_172=0x7f080019;
    public static final int lecloud_d_18=0x7f08001a;
    public static final int lecloud_d_180=0x7f08001b;
    public static final int lecloud_d_187=0x7f08001c;
    public static final int lecloud_d_199=0x7f08001d;
    public static final int lecloud_d_2=0x7f08001e;
    public static final int lecloud_d_20=0x7f08001f;
    public static final int lecloud_d_200=0x7f080020;
    public static final int lecloud_d_206=0x7f080021;
    public static final int lecloud_d_210=0x7f080022;
    public static final int lecloud_d_2100=0x7f080023;
    public static final int lecloud_d_215=0x7f080024;
    public static final int lecloud_d_220=0x7f080025;
    public static final int lecloud_d_222=0x7f080026;
    public static final int lecloud_d_230=0x7f080027;
    public static final int lecloud_d_240=0x7f080028;
    public static final int lecloud_d_242=0x7f080029;
    public static final int lecloud_d_25=0x7f08002a;
    public static final int lecloud_d_250=0x7f08002b;
    public static final int lecloud_d_252=0x7f08002c;
    public static final int lecloud_d_25_4=0x7f08002d;
    public static final int lecloud_d_260=0x7f08002e;
    public static final int lecloud_d_263=0x7f08002f;
    public static final int lecloud_d_266=0x7f080030;
    public static final int lecloud_d_270=0x7f080031;
    public static final int lecloud_d_28=0x7f080032;
    public static final int lecloud_d_292=0x7f080033;
    public static final int lecloud_d_3=0x7f080034;
    public static final int lecloud_d_30=0x7f080035;
    public static final int lecloud_d_300=0x7f080036;
    public static final int lecloud_d_306=0x7f080037;
    public static final int lecloud_d_32=0x7f080038;
    public static final int lecloud_d_33=0x7f080039;
    public static final int lecloud_d_342=0x7f08003a;
    public static final int lecloud_d_35=0x7f08003b;
    public static final int lecloud_d_350=0x7f08003c;
    public static final int lecloud_d_36=0x7f08003d;
    public static final int lecloud_d_374=0x7f08003e;
    public static final int lecloud_d_38=0x7f08003f;
    public static final int lecloud_d_40=0x7f080040;
    public static final int lecloud_d_45=0x7f080041;
    public static final int lecloud_d_454=0x7f080042;
    public static final int lecloud_d_474=0x7f080043;
    public static final int lecloud_d_5=0x7f080044;
    public static final int lecloud_d_50=0x7f080045;
    public static final int lecloud_d_52=0x7f080046;
    public static final int lecloud_d_53=0x7f080047;
    public static final int lecloud_d_55=0x7f080048;
    public static final int lecloud_d_56=0x7f080049;
    public static final int lecloud_d_57=0x7f08004a;
    public static final int lecloud_d_58=0x7f08004b;
    public static final int lecloud_d_6=0x7f08004c;
    public static final int lecloud_d_60=0x7f08004e;
    public static final int lecloud_d_63=0x7f08004f;
    public static final int lecloud_d_66=0x7f080050;
    public static final int lecloud_d_660=0x7f080051;
    public static final int lecloud_d_68=0x7f080052;
    public static final int lecloud_d_680=0x7f080053;
    public static final int lecloud_d_6_33=0x7f08004d;
    public static final int lecloud_d_6_7=0x7f080054;
    public static final int lecloud_d_70=0x7f080055;
    public static final int lecloud_d_73=0x7f080056;
    public static final int lecloud_d_75=0x7f080057;
    public static final int lecloud_d_76=0x7f080058;
    public static final int lecloud_d_77=0x7f080059;
    public static final int lecloud_d_8=0x7f08005a;
    public static final int lecloud_d_82=0x7f08005b;
    public static final int lecloud_d_85=0x7f08005c;
    public static final int lecloud_d_86=0x7f08005d;
    public static final int lecloud_d_888=0x7f08005e;
    public static final int lecloud_d_890=0x7f08005f;
    public static final int lecloud_d_96=0x7f080060;
    public static final int lecloud_s_16=0x7f080061;
    public static final int lecloud_s_18=0x7f080062;
    public static final int lecloud_s_22=0x7f080063;
    public static final int lecloud_s_25=0x7f080064;
    public static final int lecloud_s_26=0x7f080065;
    public static final int lecloud_s_28=0x7f080066;
    public static final int lecloud_s_33=0x7f080067;
    public static final int lecloud_s_35=0x7f080068;
    public static final int lecloud_s_39=0x7f080069;
    public static final int selectcity_group_item_padding=0x7f08006a;
  }
  public static final class drawable {
    public static final int account_title_icon=0x7f020000;
    public static final int album_dayly_checkicon=0x7f020001;
    public static final int album_more=0x7f020002;
    public static final int album_video_icon=0x7f020003;
    public static final int bofangqi_jujiaotai=0x7f020004;
    public static final int bojichutuxing=0x7f020005;
    public static final int bopanzhezhao=0x7f020006;
    public static final int btn_bg=0x7f020007;
    public static final int btn_login=0x7f020008;
    public static final int btn_login_bg=0x7f020009;
    public static final int clear_cache_ok=0x7f02000a;
    public static final int clear_cache_shadow=0x7f02000b;
    public static final int common_dialog_left_press_round=0x7f02000c;
    public static final int common_dialog_left_round=0x7f02000d;
    public static final int common_dialog_leftbtn_selector=0x7f02000e;
    public static final int common_dialog_right_press_round=0x7f02000f;
    public static final int common_dialog_right_round=0x7f020010;
    public static final int common_dialog_rightbtn_selector=0x7f020011;
    public static final int conver_1080=0x7f020012;
    public static final int conver_720=0x7f020013;
    public static final int del_btn=0x7f020014;
    public static final int delete=0x7f020015;
    public static final int dialog_common_roundbg=0x7f020016;
    public static final int divider=0x7f020017;
    public static final int down_anxia=0x7f020018;
    public static final int down_bkd=0x7f020019;
    public static final int down_no=0x7f02001a;
    public static final int feed_shadow=0x7f02001b;
    public static final int feedback_check_selector=0x7f02001c;
    public static final int feedback_checked=0x7f02001d;
    public static final int feedback_submit_selector=0x7f02001e;
    public static final int feedchecked_icon=0x7f02001f;
    public static final int file_browse_shadow=0x7f020020;
    public static final int file_name_bg=0x7f020021;
    public static final int focus_other_highlight_icon=0x7f020022;
    public static final int focus_poster_highlight_icon=0x7f020023;
    public static final int group_default=0x7f020024;
    public static final int guide1=0x7f020025;
    public static final int guide2=0x7f020026;
    public static final int guide3=0x7f020027;
    public static final int header=0x7f020028;
    public static final int heart=0x7f020029;
    public static final int hide_file_shadow=0x7f02002a;
    public static final int high_stream_charge_icon=0x7f02002b;
    public static final int ic_desk_app_lecloud=0x7f02002c;
    public static final int icon_app=0x7f02002d;
    public static final int icon_doc=0x7f02002e;
    public static final int icon_folder=0x7f02002f;
    public static final int icon_info_circle=0x7f020030;
    public static final int icon_login_out=0x7f020031;
    public static final int icon_main_app=0x7f020032;
    public static final int icon_main_browse=0x7f020033;
    public static final int icon_main_hide=0x7f020034;
    public static final int icon_main_record=0x7f020035;
    public static final int icon_main_set=0x7f020036;
    public static final int icon_main_setting=0x7f020037;
    public static final int icon_main_teach_bg=0x7f020038;
    public static final int icon_main_teaching=0x7f020039;
    public static final int icon_main_video_big_select=0x7f02003a;
    public static final int icon_main_video_select=0x7f02003b;
    public static final int icon_mov=0x7f02003c;
    public static final int icon_muc=0x7f02003d;
    public static final int icon_other=0x7f02003e;
    public static final int icon_pic=0x7f02003f;
    public static final int icon_play_record_bg=0x7f020040;
    public static final int icon_scale=0x7f020041;
    public static final int icon_set_abput=0x7f020042;
    public static final int icon_set_clear=0x7f020043;
    public static final int icon_set_feed=0x7f020044;
    public static final int icon_set_store=0x7f020045;
    public static final int icon_splash_time=0x7f020046;
    public static final int icon_stream=0x7f020047;
    public static final int icon_toast=0x7f020048;
    public static final int icon_zip=0x7f020049;
    public static final int img_default=0x7f02004a;
    public static final int input=0x7f02004b;
    public static final int item_selector=0x7f02004c;
    public static final int item_share_icon=0x7f02004d;
    public static final int jie=0x7f02004e;
    public static final int kuai=0x7f02004f;
    public static final int le=0x7f020050;
    public static final int le_empty=0x7f020051;
    public static final int le_pan_guanw=0x7f020052;
    public static final int le_upnew=0x7f020053;
    public static final int le_weibo=0x7f020054;
    public static final int le_weixin=0x7f020055;
    public static final int lecloud_selector=0x7f020056;
    public static final int left_tip=0x7f020057;
    public static final int login_empty=0x7f020058;
    public static final int login_text_color=0x7f020059;
    public static final int logo=0x7f02005a;
    public static final int logo_setting=0x7f02005b;
    public static final int ls_bg=0x7f02005c;
    public static final int main_bg=0x7f02005d;
    public static final int menu_banner=0x7f02005e;
    public static final int menu_bg=0x7f02005f;
    public static final int menu_bg_file=0x7f020060;
    public static final int menu_item_bg=0x7f020061;
    public static final int menu_selected_wheelview_bg=0x7f020062;
    public static final int menu_stream=0x7f020063;
    public static final int menu_tips=0x7f020064;
    public static final int move_h_default=0x7f020065;
    public static final int move_w_default=0x7f020066;
    public static final int mycloud_filefunction_share_default=0x7f020067;
    public static final int mycloud_filefunction_share_select=0x7f020068;
    public static final int next_btn=0x7f020069;
    public static final int photo_border=0x7f02006a;
    public static final int photo_border_2=0x7f02006b;
    public static final int photo_main=0x7f02006c;
    public static final int photo_shadow=0x7f02006d;
    public static final int play_anxia=0x7f02006e;
    public static final int play_bkd=0x7f02006f;
    public static final int play_no=0x7f020070;
    public static final int play_play_btn=0x7f020071;
    public static final int play_record_selector=0x7f020072;
    public static final int play_stop_btn=0x7f020073;
    public static final int point_dark=0x7f020074;
    public static final int point_light=0x7f020075;
    public static final int pre_btn=0x7f020076;
    public static final int progressbarclor=0x7f020077;
    public static final int progresssape=0x7f020078;
    public static final int ptr_rotate_arrow=0x7f020079;
    public static final int pwd_back=0x7f02007a;
    public static final int qing=0x7f02007b;
    public static final int ren=0x7f02007c;
    public static final int right_tip=0x7f02007d;
    public static final int scrubber_control_disabled_holo=0x7f02007e;
    public static final int scrubber_control_focused_holo=0x7f02007f;
    public static final int scrubber_control_normal_holo=0x7f020080;
    public static final int scrubber_control_pressed_holo=0x7f020081;
    public static final int scrubber_control_selector_holo=0x7f020082;
    public static final int scrubber_primary_holo=0x7f020083;
    public static final int scrubber_progress_horizontal_holo_dark=0x7f020084;
    public static final int scrubber_secondary_holo=0x7f020085;
    public static final int select_bg=0x7f020086;
    public static final int select_bg_2=0x7f020087;
    public static final int shadows=0x7f020088;
    public static final int short_msg_icon=0x7f020089;
    public static final int short_msg_reg=0x7f02008a;
    public static final int short_zxing_icon=0x7f02008b;
    public static final int space_mini=0x7f02008c;
    public static final int splash=0x7f02008d;
    public static final int stop_anxia=0x7f02008e;
    public static final int stop_bkd=0x7f02008f;
    public static final int stop_no=0x7f020090;
    public static final int teaching_selector=0x7f020091;
    public static final int teaching_shadow=0x7f020092;
    public static final int transparent=0x7f020093;
    public static final int up_anxia=0x7f020094;
    public static final int up_bkd=0x7f020095;
    public static final int up_no=0x7f020096;
    public static final int upgrade_btn_normal=0x7f020097;
    public static final int upgrade_btn_selected=0x7f020098;
    public static final int upgrade_btn_selecteded=0x7f020099;
    public static final int upgrade_checkbox_bg=0x7f02009a;
    public static final int upgrade_checkbox_normal=0x7f02009b;
    public static final int upgrade_checkbox_pressed=0x7f02009c;
    public static final int upgrade_checkbox_style=0x7f02009d;
    public static final int upgrade_dialog_bg=0x7f0200c6;
    public static final int upgrade_dialog_bg_rectangle=0x7f02009e;
    public static final int upgrade_dialog_cancel_selector=0x7f02009f;
    public static final int upgrade_dialog_confirm_selector=0x7f0200a0;
    public static final int upgrade_dialog_divider=0x7f0200c7;
    public static final int upgrade_dialog_icon=0x7f0200a1;
    public static final int upgrade_notification01=0x7f0200a2;
    public static final int upgrade_notification02=0x7f0200a3;
    public static final int upgrade_notification03=0x7f0200a4;
    public static final int upgrade_notification04=0x7f0200a5;
    public static final int upgrade_notification05=0x7f0200a6;
    public static final int upgrade_notification06=0x7f0200a7;
    public static final int upload=0x7f0200a8;
    public static final int upload_guide1=0x7f0200a9;
    public static final int upload_guide2=0x7f0200aa;
    public static final int upload_guide3=0x7f0200ab;
    public static final int video_loading=0x7f0200ac;
    public static final int video_loading1=0x7f0200ad;
    public static final int video_loading10=0x7f0200ae;
    public static final int video_loading2=0x7f0200af;
    public static final int video_loading3=0x7f0200b0;
    public static final int video_loading4=0x7f0200b1;
    public static final int video_loading5=0x7f0200b2;
    public static final int video_loading6=0x7f0200b3;
    public static final int video_loading7=0x7f0200b4;
    public static final int video_loading8=0x7f0200b5;
    public static final int video_loading9=0x7f0200b6;
    public static final int video_main=0x7f0200b7;
    public static final int video_stop=0x7f0200b8;
    public static final int videocloud_main=0x7f0200b9;
    public static final int vip_icon=0x7f0200ba;
    public static final int vip_icon_setting=0x7f0200bb;
    public static final int xh_anxia=0x7f0200bc;
    public static final int xh_bkd=0x7f0200bd;
    public static final int xh_btn=0x7f0200be;
    public static final int xh_no=0x7f0200bf;
    public static final int xhd_anxia=0x7f0200c0;
    public static final int xhd_bkd=0x7f0200c1;
    public static final int xhd_btn=0x7f0200c2;
    public static final int xhd_no=0x7f0200c3;
    public static final int zhuandongchilun=0x7f0200c4;
    public static final int zxing_login=0x7f0200c5;
  }
  public static final class id {
    public static final int QQTextView=0x7f09001f;
    public static final int account_icon=0x7f09003d;
    public static final int account_login_lay=0x7f09003a;
    public static final int account_title=0x7f09003e;
    public static final int bottom=0x7f09000a;
    public static final int btn_change_stye=0x7f0900c8;
    public static final int btn_feedback_cancel=0x7f090035;
    public static final int btn_feedback_submit=0x7f090034;
    public static final int btn_login=0x7f0900d4;
    public static final int btn_order_date_asc=0x7f0900cd;
    public static final int btn_order_date_desc=0x7f0900cc;
    public static final int btn_order_letter_asc=0x7f0900ce;
    public static final int btn_order_letter_desc=0x7f0900cf;
    public static final int center=0x7f090013;
    public static final int clear_cache_ok_iv=0x7f0900eb;
    public static final int clear_state_tv=0x7f0900ed;
    public static final int cloudViewBar=0x7f09008e;
    public static final int cloud_listview=0x7f09008f;
    public static final int cloudvideo_big=0x7f09004c;
    public static final int cloudvideo_big_layout=0x7f09004d;
    public static final int cloudvideo_layout=0x7f090052;
    public static final int comfirm_btn=0x7f090098;
    public static final int common_dialog_cancel_tv=0x7f0900af;
    public static final int common_dialog_content_tv=0x7f0900ae;
    public static final int common_dialog_sure_tv=0x7f0900b0;
    public static final int common_dialog_title_tv=0x7f0900ad;
    public static final int common_empty_tips1=0x7f0900bc;
    public static final int common_empty_tips2=0x7f0900bd;
    public static final int common_logo=0x7f09009f;
    public static final int common_title=0x7f0900a3;
    public static final int common_title_layout=0x7f090020;
    public static final int content_iv=0x7f0900df;
    public static final int content_title_tv=0x7f0900b8;
    public static final int content_view=0x7f090017;
    public static final int create_time=0x7f0900c6;
    public static final int day_photo_grid=0x7f09002a;
    public static final int del_btn0=0x7f090016;
    public static final int digital_clock=0x7f0900a1;
    public static final int download_pb=0x7f090097;
    public static final int drama_conver=0x7f09009e;
    public static final int drama_gridview=0x7f090026;
    public static final int drama_img=0x7f090099;
    public static final int drama_name_txt=0x7f09009b;
    public static final int drama_series_txt=0x7f09009a;
    public static final int empty_view_lay=0x7f0900ba;
    public static final int end=0x7f09000b;
    public static final int error_msg=0x7f090093;
    public static final int et_feedback_submit_num=0x7f090032;
    public static final int file_count_txt=0x7f0900dc;
    public static final int file_icon=0x7f0900c0;
    public static final int file_img=0x7f0900c1;
    public static final int file_menu_lay=0x7f0900a2;
    public static final int file_name=0x7f090025;
    public static final int file_size=0x7f0900c5;
    public static final int folder_icon=0x7f090024;
    public static final int gallery=0x7f090083;
    public static final int group_cover=0x7f0900da;
    public static final int group_gridview=0x7f090027;
    public static final int group_name_txt=0x7f0900db;
    public static final int group_title=0x7f0900e8;
    public static final int group_title_layout=0x7f0900e7;
    public static final int guanw_qr_iv=0x7f09001e;
    public static final int guide_gy=0x7f090038;
    public static final int gv_app_file_browser_view=0x7f090037;
    public static final int gv_app_file_view=0x7f090022;
    public static final int gv_fragmet_album=0x7f090021;
    public static final int header_iv=0x7f090088;
    public static final int horizontal=0x7f090012;
    public static final int hoster_name=0x7f0900de;
    public static final int hoster_tips=0x7f0900dd;
    public static final int icon=0x7f0900d7;
    public static final int icon_zxing=0x7f0900d9;
    public static final int id_tv_loadingmsg=0x7f0900b1;
    public static final int image=0x7f090073;
    public static final int image_empty_tips=0x7f0900bb;
    public static final int image_icon=0x7f0900c2;
    public static final int image_mov=0x7f0900c4;
    public static final int input_code=0x7f090091;
    public static final int input_lay=0x7f090090;
    public static final int install_speed_text=0x7f090096;
    public static final int install_text_tips=0x7f090095;
    public static final int invisible=0x7f090010;
    public static final int item_bg=0x7f090023;
    public static final int iv_album=0x7f0900b7;
    public static final int iv_default_album=0x7f0900aa;
    public static final int iv_my_progress=0x7f0900ec;
    public static final int iv_progress_icon=0x7f0900e2;
    public static final int iv_video_img=0x7f0900ab;
    public static final int iv_video_small_icon=0x7f0900ac;
    public static final int large_pb=0x7f0900ee;
    public static final int layout_background=0x7f0900e1;
    public static final int layout_photot_list=0x7f0900a9;
    public static final int layout_progress=0x7f0900e5;
    public static final int layout_progress_holder=0x7f0900e3;
    public static final int layout_secondary_progress=0x7f0900e4;
    public static final int le_New=0x7f09004e;
    public static final int le_littleNew=0x7f090053;
    public static final int ledisk_login_back=0x7f09008a;
    public static final int ledisk_logout=0x7f09008b;
    public static final int ledisk_video_delete=0x7f0900b5;
    public static final int ledisk_video_restart=0x7f0900b4;
    public static final int ledisk_video_resume=0x7f0900b6;
    public static final int left=0x7f09000c;
    public static final int left_tip_img=0x7f0900c9;
    public static final int load_faile_tips_tv=0x7f0900f0;
    public static final int login_detail_vf=0x7f090046;
    public static final int login_in=0x7f090104;
    public static final int login_out=0x7f090107;
    public static final int ls_app_file_browser_view=0x7f090036;
    public static final int main_app_iv=0x7f090064;
    public static final int main_app_tv=0x7f090065;
    public static final int main_browse_iv=0x7f09005a;
    public static final int main_browse_tv=0x7f09005b;
    public static final int main_cloudvideo_big_layout=0x7f09004b;
    public static final int main_cloudvideo_layout=0x7f090051;
    public static final int main_file_browse_layout=0x7f090059;
    public static final int main_hide_file_layout=0x7f090056;
    public static final int main_hide_iv=0x7f090057;
    public static final int main_hide_tv=0x7f090058;
    public static final int main_photo_layout=0x7f09005c;
    public static final int main_photo_tv=0x7f09005f;
    public static final int main_play_record_iv=0x7f090067;
    public static final int main_play_record_layout=0x7f090066;
    public static final int main_play_record_tv=0x7f090068;
    public static final int main_setting_layout=0x7f090047;
    public static final int main_upload_iv=0x7f090049;
    public static final int main_upload_tv=0x7f09004a;
    public static final int main_user_clude=0x7f090069;
    public static final int main_user_layout=0x7f090103;
    public static final int main_video_big_tv=0x7f090050;
    public static final int main_video_count_tv=0x7f090062;
    public static final int main_video_iv=0x7f090061;
    public static final int main_video_layout=0x7f090060;
    public static final int main_video_tv=0x7f090055;
    public static final int mdActiveViewPosition=0x7f090000;
    public static final int mdContent=0x7f090001;
    public static final int mdMenu=0x7f090002;
    public static final int md__content=0x7f090003;
    public static final int md__drawer=0x7f090004;
    public static final int md__menu=0x7f090005;
    public static final int md__translationX=0x7f090006;
    public static final int md__translationY=0x7f090007;
    public static final int menuView=0x7f09007a;
    public static final int mian_app_layout=0x7f090063;
    public static final int mian_upload_layout=0x7f090048;
    public static final int more_icon=0x7f0900b9;
    public static final int mov_gridview=0x7f090028;
    public static final int mov_img=0x7f09009c;
    public static final int mov_name_txt=0x7f09009d;
    public static final int mov_tips=0x7f0900c3;
    public static final int msg_phonenumber=0x7f0900d8;
    public static final int next_btn=0x7f090071;
    public static final int pager=0x7f0900e0;
    public static final int photo_header_tv=0x7f0900e9;
    public static final int photo_time_line_gv=0x7f090074;
    public static final int photo_word_tv=0x7f09005e;
    public static final int pic_icon_iv=0x7f09005d;
    public static final int play_btn=0x7f090070;
    public static final int play_video_tips=0x7f090078;
    public static final int player_lay=0x7f09006a;
    public static final int player_main=0x7f090075;
    public static final int point_group=0x7f090039;
    public static final int pop_layout=0x7f0900c7;
    public static final int pop_list=0x7f0900ea;
    public static final int pre_btn=0x7f09006f;
    public static final int progressbar=0x7f090077;
    public static final int ptr_classic_header_rotate_view=0x7f0900a7;
    public static final int ptr_classic_header_rotate_view_header_last_update=0x7f0900a6;
    public static final int ptr_classic_header_rotate_view_header_text=0x7f0900a4;
    public static final int ptr_classic_header_rotate_view_header_title=0x7f0900a5;
    public static final int ptr_classic_header_rotate_view_progressbar=0x7f0900a8;
    public static final int pwd_back_icon=0x7f090044;
    public static final int pwd_back_lay=0x7f090041;
    public static final int pwd_back_title=0x7f090045;
    public static final int pwd_input=0x7f0900d3;
    public static final int pwd_phonenumber=0x7f0900d6;
    public static final int pwd_text=0x7f0900d2;
    public static final int rb_feedback_caton=0x7f09002d;
    public static final int rb_feedback_loding_time=0x7f09002e;
    public static final int rb_feedback_not_play=0x7f09002c;
    public static final int rb_feedback_occasionally_happen=0x7f090033;
    public static final int rb_feedback_specific_time=0x7f090031;
    public static final int rb_feedback_use_appear=0x7f090030;
    public static final int record_account=0x7f090018;
    public static final int record_account0=0x7f090015;
    public static final int record_account_lay0=0x7f090014;
    public static final int relogin_btn=0x7f0900b3;
    public static final int relogin_txt=0x7f0900b2;
    public static final int rg_feedback_class=0x7f09002b;
    public static final int rg_feedback_fault_frequency=0x7f09002f;
    public static final int right=0x7f09000d;
    public static final int right_tip_img=0x7f0900cb;
    public static final int right_view=0x7f0900a0;
    public static final int root_view=0x7f090019;
    public static final int semicircle=0x7f090008;
    public static final int set_about_layout=0x7f090082;
    public static final int set_clear_cache_layout=0x7f090080;
    public static final int set_feed_layout=0x7f090081;
    public static final int set_vip_verification_lay=0x7f09007f;
    public static final int short_msg_icon=0x7f090042;
    public static final int short_msg_login_lay=0x7f09003f;
    public static final int short_msg_title=0x7f090043;
    public static final int singer_name_txt=0x7f09006c;
    public static final int soft_version_tv=0x7f09001a;
    public static final int song_name_txt=0x7f09006b;
    public static final int splash_button=0x7f090087;
    public static final int splash_image=0x7f090084;
    public static final int splash_time=0x7f090086;
    public static final int start=0x7f09000e;
    public static final int tem_iv=0x7f0900ef;
    public static final int text_time=0x7f09010d;
    public static final int tips_lay=0x7f090076;
    public static final int tips_msg=0x7f0900d5;
    public static final int title_layout=0x7f090029;
    public static final int toast_define_text=0x7f0900f1;
    public static final int top=0x7f09000f;
    public static final int total_space_tv=0x7f090106;
    public static final int tv_album_header=0x7f090094;
    public static final int tv_progress=0x7f0900e6;
    public static final int upgrade_apk_name=0x7f0900f3;
    public static final int upgrade_app_name=0x7f090101;
    public static final int upgrade_cancel=0x7f0900fa;
    public static final int upgrade_confirm=0x7f0900fb;
    public static final int upgrade_desc_tv=0x7f0900f8;
    public static final int upgrade_iv_divider=0x7f0900f6;
    public static final int upgrade_iv_divider_two=0x7f0900fc;
    public static final int upgrade_ll_bottom=0x7f0900f9;
    public static final int upgrade_ll_content=0x7f0900f7;
    public static final int upgrade_progress_text=0x7f090100;
    public static final int upgrade_progress_value=0x7f090102;
    public static final int upgrade_related_app_list=0x7f0900ff;
    public static final int upgrade_rl_center=0x7f0900fd;
    public static final int upgrade_rl_top=0x7f0900f4;
    public static final int upgrade_select_cb=0x7f0900f2;
    public static final int upgrade_title=0x7f0900f5;
    public static final int upgrade_tv_tip=0x7f0900fe;
    public static final int use_space_tv=0x7f090105;
    public static final int user_info_lay=0x7f0900d0;
    public static final int user_name_input=0x7f09003c;
    public static final int user_name_text=0x7f0900d1;
    public static final int user_name_tv=0x7f090089;
    public static final int vertical=0x7f090009;
    public static final int video_big_iv=0x7f09004f;
    public static final int video_iv=0x7f090054;
    public static final int video_list_gv=0x7f09008c;
    public static final int video_name_tv=0x7f09010a;
    public static final int video_playState=0x7f090109;
    public static final int video_stop=0x7f090079;
    public static final int video_stream_text=0x7f09010e;
    public static final int video_time_line_gv=0x7f09008d;
    public static final int video_title_tv=0x7f09010b;
    public static final int videorecord_progress=0x7f09010c;
    public static final int videoview_durtion=0x7f09007e;
    public static final int videoview_palyBar=0x7f09007b;
    public static final int videoview_palytime=0x7f09007c;
    public static final int videoview_seekbar=0x7f09007d;
    public static final int view_tip1=0x7f09006d;
    public static final int view_tip2=0x7f09006e;
    public static final int view_type=0x7f0900ca;
    public static final int vip_code_confirm=0x7f090092;
    public static final int vip_icon=0x7f090108;
    public static final int visible=0x7f090011;
    public static final int weib_qr_iv=0x7f0900be;
    public static final int weibo_layout=0x7f09001b;
    public static final int weibo_qr_iv=0x7f09001c;
    public static final int weibo_qr_tv=0x7f09001d;
    public static final int weix_qr_iv=0x7f0900bf;
    public static final int xh_btn=0x7f090072;
    public static final int xx=0x7f090085;
    public static final int zxing_login_lay=0x7f09003b;
    public static final int zxing_title=0x7f090040;
  }
  public static final class layout {
    public static final int account_list_item=0x7f040000;
    public static final int account_list_view=0x7f040001;
    public static final int acount_num_list_item=0x7f040002;
    public static final int activity_about=0x7f040003;
    public static final int activity_album=0x7f040004;
    public static final int activity_app_file=0x7f040005;
    public static final int activity_app_file_tuijian=0x7f040006;
    public static final int activity_cloud_drama=0x7f040007;
    public static final int activity_cloud_group=0x7f040008;
    public static final int activity_cloud_mov=0x7f040009;
    public static final int activity_day_photo=0x7f04000a;
    public static final int activity_feedback=0x7f04000b;
    public static final int activity_file_browser=0x7f04000c;
    public static final int activity_guide_galley=0x7f04000d;
    public static final int activity_hide_file=0x7f04000e;
    public static final int activity_login=0x7f04000f;
    public static final int activity_main=0x7f040010;
    public static final int activity_music_palyer=0x7f040011;
    public static final int activity_permissions=0x7f040012;
    public static final int activity_photo_time_line=0x7f040013;
    public static final int activity_play_video=0x7f040014;
    public static final int activity_setting=0x7f040015;
    public static final int activity_show_large_via_gallery=0x7f040016;
    public static final int activity_splash=0x7f040017;
    public static final int activity_upload_galley=0x7f040018;
    public static final int activity_user_info=0x7f040019;
    public static final int activity_video_record=0x7f04001a;
    public static final int activity_video_time_line=0x7f04001b;
    public static final int activity_videocloud_play=0x7f04001c;
    public static final int activity_vip_ver=0x7f04001d;
    public static final int album_categroy_header=0x7f04001e;
    public static final int apk_download=0x7f04001f;
    public static final int cloud_drama_item=0x7f040020;
    public static final int cloud_mov_item=0x7f040021;
    public static final int common_title=0x7f040022;
    public static final int cube_ptr_classic_default_header=0x7f040023;
    public static final int cube_ptr_simple_loading=0x7f040024;
    public static final int day_photo_item=0x7f040025;
    public static final int dialog_common=0x7f040026;
    public static final int dialog_loading=0x7f040027;
    public static final int dialog_relogin=0x7f040028;
    public static final int dialog_video_record=0x7f040029;
    public static final int drawer_album_item=0x7f04002a;
    public static final int empty_common=0x7f04002b;
    public static final int empty_view=0x7f04002c;
    public static final int feed_back_dialog=0x7f04002d;
    public static final int file_browser_item=0x7f04002e;
    public static final int file_hide_item=0x7f04002f;
    public static final int file_list_item=0x7f040030;
    public static final int file_menu_dialog=0x7f040031;
    public static final int fragment_account_login=0x7f040032;
    public static final int fragment_login_pwd_back=0x7f040033;
    public static final int fragment_login_title=0x7f040034;
    public static final int fragment_short_msg_register=0x7f040035;
    public static final int fragment_zxing_login=0x7f040036;
    public static final int group_item=0x7f040037;
    public static final int guide_item=0x7f040038;
    public static final int image_detail_pager=0x7f040039;
    public static final int layout_icon_round_corner_progress_bar=0x7f04003a;
    public static final int layout_round_corner_progress_bar=0x7f04003b;
    public static final int layout_text_round_corner_progress_bar=0x7f04003c;
    public static final int list_group_item=0x7f04003d;
    public static final int photo_list_item=0x7f04003e;
    public static final int photo_time_line_header=0x7f04003f;
    public static final int popup_activity=0x7f040040;
    public static final int progress_dialog=0x7f040041;
    public static final int pwd_dialog=0x7f040042;
    public static final int show_large_pic_item=0x7f040043;
    public static final int toast_define_view=0x7f040044;
    public static final int upgrade_dialog_list_item=0x7f040045;
    public static final int upgrade_dialog_view=0x7f040046;
    public static final int upgrade_notification_layout=0x7f040047;
    public static final int user_detail_info=0x7f040048;
    public static final int video_cloud_list_item=0x7f040049;
    public static final int video_list_time_line_item=0x7f04004a;
    public static final int video_record_list_item=0x7f04004b;
    public static final int video_stream_item=0x7f04004c;
    public static final int video_time_line_header=0x7f04004d;
  }
  public static final class mipmap {
    public static final int round_corner_progress_icon=0x7f030000;
  }
  public static final class string {
    public static final int action_settings=0x7f060009;
    public static final int app_name=0x7f06000a;
    public static final int clear_cache=0x7f06000b;
    public static final int complaints_caton=0x7f06000c;
    public static final int cube_ptr_hours_ago=0x7f060000;
    public static final int cube_ptr_last_update=0x7f060001;
    public static final int cube_ptr_minutes_ago=0x7f060002;
    public static final int cube_ptr_pull_down=0x7f060003;
    public static final int cube_ptr_pull_down_to_refresh=0x7f060004;
    public static final int cube_ptr_refresh_complete=0x7f060005;
    public static final int cube_ptr_refreshing=0x7f060006;
    public static final int cube_ptr_release_to_refresh=0x7f060007;
    public static final int cube_ptr_seconds_ago=0x7f060008;
    public static final int fault_class=0x7f06000d;
    public static final int feedback=0x7f06000e;
    public static final int hello_world=0x7f06000f;
    public static final int help=0x7f060010;
    public static final int ledisk_account_login_msg=0x7f060011;
    public static final int ledisk_account_title=0x7f060012;
    public static final int ledisk_album=0x7f060013;
    public static final int ledisk_app=0x7f060014;
    public static final int ledisk_cancel=0x7f060015;
    public static final int ledisk_cloudalbum=0x7f060016;
    public static final int ledisk_cloudvideo=0x7f060017;
    public static final int ledisk_comfirm=0x7f060018;
    public static final int ledisk_common_clickAgine_tips=0x7f060019;
    public static final int ledisk_date_asc=0x7f06001a;
    public static final int ledisk_date_desc=0x7f06001b;
    public static final int ledisk_deal_pic_error=0x7f06001c;
    public static final int ledisk_download_error=0x7f06001d;
    public static final int ledisk_empty_app=0x7f06001e;
    public static final int ledisk_empty_drama_file=0x7f06001f;
    public static final int ledisk_empty_file=0x7f060020;
    public static final int ledisk_empty_group_file=0x7f060021;
    public static final int ledisk_empty_gudie=0x7f060022;
    public static final int ledisk_empty_hide=0x7f060023;
    public static final int ledisk_empty_mov_file=0x7f060024;
    public static final int ledisk_empty_pic=0x7f060025;
    public static final int ledisk_empty_tips1=0x7f060026;
    public static final int ledisk_empty_tips2=0x7f060027;
    public static final int ledisk_empty_video=0x7f060028;
    public static final int ledisk_empty_video_hide=0x7f060029;
    public static final int ledisk_empty_video_record=0x7f06002a;
    public static final int ledisk_file_browse=0x7f06002b;
    public static final int ledisk_guide=0x7f06002c;
    public static final int ledisk_hide_file=0x7f06002d;
    public static final int ledisk_hide_file_browse=0x7f06002e;
    public static final int ledisk_letter_asc=0x7f06002f;
    public static final int ledisk_letter_desc=0x7f060030;
    public static final int ledisk_load_app_error1=0x7f060031;
    public static final int ledisk_load_playurl_error1=0x7f060032;
    public static final int ledisk_load_playurl_error2=0x7f060033;
    public static final int ledisk_load_playurl_error3=0x7f060034;
    public static final int ledisk_load_playurl_error4=0x7f060035;
    public static final int ledisk_load_playurl_error5=0x7f060036;
    public static final int ledisk_login=0x7f060037;
    public static final int ledisk_login_back=0x7f060038;
    public static final int ledisk_login_btn=0x7f060039;
    public static final int ledisk_login_error=0x7f06003a;
    public static final int ledisk_login_logout=0x7f06003b;
    public static final int ledisk_login_pwd_back_tips1=0x7f06003c;
    public static final int ledisk_login_pwd_back_tips2=0x7f06003d;
    public static final int ledisk_login_pwd_back_tips3=0x7f06003e;
    public static final int ledisk_login_pwd_back_tips4=0x7f06003f;
    public static final int ledisk_login_pwd_hint=0x7f060040;
    public static final int ledisk_login_short_msg_tips1=0x7f060041;
    public static final int ledisk_login_short_msg_tips2=0x7f060042;
    public static final int ledisk_login_short_msg_tips3=0x7f060043;
    public static final int ledisk_login_short_msg_tips4=0x7f060044;
    public static final int ledisk_login_user_hint=0x7f060045;
    public static final int ledisk_login_zxing_tips=0x7f060046;
    public static final int ledisk_login_zxing_title=0x7f060047;
    public static final int ledisk_menu_tips=0x7f060048;
    public static final int ledisk_menu_txt=0x7f060049;
    public static final int ledisk_menu_view_txt=0x7f06004a;
    public static final int ledisk_mov_file_count_tip1=0x7f06004b;
    public static final int ledisk_mov_file_count_tip2=0x7f06004c;
    public static final int ledisk_mov_group_file_count=0x7f06004d;
    public static final int ledisk_mov_group_tips=0x7f06004e;
    public static final int ledisk_mov_save_tips=0x7f06004f;
    public static final int ledisk_mov_ser=0x7f060050;
    public static final int ledisk_music_player=0x7f060051;
    public static final int ledisk_music_playlist_show=0x7f060052;
    public static final int ledisk_network_error=0x7f060053;
    public static final int ledisk_noapk_error=0x7f060054;
    public static final int ledisk_not_open=0x7f060055;
    public static final int ledisk_not_open_img=0x7f060056;
    public static final int ledisk_password_error1=0x7f060057;
    public static final int ledisk_photo=0x7f060058;
    public static final int ledisk_play_clickAgine_tips=0x7f060059;
    public static final int ledisk_play_loading_tips=0x7f06005a;
    public static final int ledisk_pwd_back_title=0x7f06005b;
    public static final int ledisk_pwd_text=0x7f06005c;
    public static final int ledisk_qq_url=0x7f06005d;
    public static final int ledisk_quit_btn=0x7f06005e;
    public static final int ledisk_quit_content=0x7f06005f;
    public static final int ledisk_relogin_btn=0x7f060060;
    public static final int ledisk_relogin_tips=0x7f060061;
    public static final int ledisk_short_msg_title=0x7f060062;
    public static final int ledisk_space_error=0x7f060063;
    public static final int ledisk_splash_button=0x7f060064;
    public static final int ledisk_tv_low_version=0x7f060065;
    public static final int ledisk_upload=0x7f060066;
    public static final int ledisk_user_name_error1=0x7f060067;
    public static final int ledisk_user_name_text=0x7f060068;
    public static final int ledisk_video=0x7f060069;
    public static final int ledisk_video_loading=0x7f06006a;
    public static final int ledisk_video_playing=0x7f06006b;
    public static final int ledisk_video_record_delete=0x7f06006c;
    public static final int ledisk_video_record_restart=0x7f06006d;
    public static final int ledisk_video_record_resume=0x7f06006e;
    public static final int ledisk_video_tip1=0x7f06006f;
    public static final int ledisk_video_tip2=0x7f060070;
    public static final int ledisk_video_tip3=0x7f060071;
    public static final int ledisk_zxing_title=0x7f060072;
    public static final int md__drawerClosedIndicatorDesc=0x7f060073;
    public static final int md__drawerOpenIndicatorDesc=0x7f060074;
    public static final int new_teaching=0x7f060075;
    public static final int no_permissions=0x7f060076;
    public static final int permission=0x7f060077;
    public static final int quit=0x7f060078;
    public static final int settings=0x7f060079;
    public static final int string_help_text=0x7f06007a;
    public static final int upgrade_already_update=0x7f06007b;
    public static final int upgrade_cancal=0x7f06007c;
    public static final int upgrade_dialog_default_msg=0x7f06007d;
    public static final int upgrade_dialog_default_ok=0x7f06007e;
    public static final int upgrade_dialog_default_title=0x7f06007f;
    public static final int upgrade_dialog_loading_fail=0x7f060080;
    public static final int upgrade_exit=0x7f060081;
    public static final int upgrade_net_null=0x7f060082;
    public static final int upgrade_new_version_upgrade=0x7f060083;
    public static final int upgrade_now=0x7f060084;
    public static final int upgrade_toast_sdcard_lower=0x7f060085;
    public static final int upgrade_update_asynctask_downloading=0x7f060086;
    public static final int upgrade_update_finish=0x7f060087;
    public static final int upgrade_update_finish_install=0x7f060088;
    public static final int upgrade_updatedownload_asynctask=0x7f060089;
    public static final int vip_err_tips1=0x7f06008a;
    public static final int vip_err_tips2=0x7f06008b;
    public static final int vip_err_tips3=0x7f06008c;
    public static final int vip_success=0x7f06008d;
    public static final int vip_tips1=0x7f06008e;
    public static final int vip_tips2=0x7f06008f;
    public static final int vip_verification=0x7f060090;
  }
  public static final class style {
    public static final int AnimationPreview=0x7f0a0000;
    public static final int AppBaseTheme=0x7f0a0001;
    public static final int AppTheme=0x7f0a0002;
    public static final int MediaController_SeekBar=0x7f0a0003;
    public static final int NumberProgressBar_Beauty_Red=0x7f0a0004;
    public static final int NumberProgressBar_Default=0x7f0a0005;
    public static final int NumberProgressBar_Funny_Orange=0x7f0a0006;
    public static final int NumberProgressBar_Grace_Yellow=0x7f0a0007;
    public static final int NumberProgressBar_Passing_Green=0x7f0a0008;
    public static final int NumberProgressBar_Relax_Blue=0x7f0a0009;
    public static final int NumberProgressBar_Twinkle_Night=0x7f0a000a;
    public static final int NumberProgressBar_Warning_Red=0x7f0a000b;
    public static final int ProgressBar_Mini=0x7f0a000c;
    public static final int Theme_Translucent=0x7f0a000d;
    public static final int Transparent=0x7f0a000e;
    public static final int Widget=0x7f0a000f;
    public static final int Widget_MenuDrawer=0x7f0a0010;
    public static final int dialog_Fullscreen=0x7f0a0011;
    public static final int ledisk_dialog_styles=0x7f0a0012;
    public static final int ledisk_gridview=0x7f0a0013;
    public static final int ledisk_loading=0x7f0a0014;
    public static final int ledisk_text_shadow_style=0x7f0a0015;
    public static final int myprogress=0x7f0a0016;
    public static final int upgrade_CenterAnimation=0x7f0a0017;
    public static final int upgrade_CustomCheckboxTheme=0x7f0a0018;
    public static final int upgrade_dialog_style=0x7f0a0019;
  }
  public static final class styleable {
    public static final int[] CircleImageView={
      R.attr.civ_border_width,
      R.attr.civ_border_color,
      R.attr.civ_border_overlay,
      R.attr.civ_fill_color
    };
    public static final int CircleImageView_civ_border_color=1;
    public static final int CircleImageView_civ_border_overlay=2;
    public static final int CircleImageView_civ_border_width=0;
    public static final int CircleImageView_civ_fill_color=3;
    public static final int[] CoverFlow={
      R.attr.orientation
    };
    public static final int CoverFlow_orientation=0;
    public static final int[] DigitalClock={
      R.attr.showDate
    };
    public static final int DigitalClock_showDate=0;
    public static final int[] HorizontalListView={
      android.R.attr.fadingEdgeLength,
      android.R.attr.divider,
      android.R.attr.requiresFadingEdge,
      R.attr.dividerWidth
    };
    public static final int HorizontalListView_android_divider=1;
    public static final int HorizontalListView_android_fadingEdgeLength=0;
    public static final int HorizontalListView_android_requiresFadingEdge=2;
    public static final int HorizontalListView_dividerWidth=3;
    public static final int[] IconRoundCornerProgress={
      R.attr.rcIconSrc,
      R.attr.rcIconSize,
      R.attr.rcIconWidth,
      R.attr.rcIconHeight,
      R.attr.rcIconPadding,
      R.attr.rcIconPaddingLeft,
      R.attr.rcIconPaddingRight,
      R.attr.rcIconPaddingTop,
      R.attr.rcIconPaddingBottom,
      R.attr.rcIconBackgroundColor
    };
    public static final int IconRoundCornerProgress_rcIconBackgroundColor=9;
    public static final int IconRoundCornerProgress_rcIconHeight=3;
    public static final int IconRoundCornerProgress_rcIconPadding=4;
    public static final int IconRoundCornerProgress_rcIconPaddingBottom=8;
    public static final int IconRoundCornerProgress_rcIconPaddingLeft=5;
    public static final int IconRoundCornerProgress_rcIconPaddingRight=6;
    public static final int IconRoundCornerProgress_rcIconPaddingTop=7;
    public static final int IconRoundCornerProgress_rcIconSize=1;
    public static final int IconRoundCornerProgress_rcIconSrc=0;
    public static final int IconRoundCornerProgress_rcIconWidth=2;
    public static final int[] MenuDrawer={
      R.attr.mdContentBackground,
      R.attr.mdMenuBackground,
      R.attr.mdMenuSize,
      R.attr.mdActiveIndicator,
      R.attr.mdDropShadowEnabled,
      R.attr.mdDropShadowSize,
      R.attr.mdDropShadowColor,
      R.attr.mdDropShadow,
      R.attr.mdTouchBezelSize,
      R.attr.mdAllowIndicatorAnimation,
      R.attr.mdMaxAnimationDuration,
      R.attr.mdSlideDrawable,
      R.attr.mdDrawerOpenUpContentDescription,
      R.attr.mdDrawerClosedUpContentDescription,
      R.attr.mdDrawOverlay,
      R.attr.mdPosition
    };
    public static final int MenuDrawer_mdActiveIndicator=3;
    public static final int MenuDrawer_mdAllowIndicatorAnimation=9;
    public static final int MenuDrawer_mdContentBackground=0;
    public static final int MenuDrawer_mdDrawOverlay=14;
    public static final int MenuDrawer_mdDrawerClosedUpContentDescription=13;
    public static final int MenuDrawer_mdDrawerOpenUpContentDescription=12;
    public static final int MenuDrawer_mdDropShadow=7;
    public static final int MenuDrawer_mdDropShadowColor=6;
    public static final int MenuDrawer_mdDropShadowEnabled=4;
    public static final int MenuDrawer_mdDropShadowSize=5;
    public static final int MenuDrawer_mdMaxAnimationDuration=10;
    public static final int MenuDrawer_mdMenuBackground=1;
    public static final int MenuDrawer_mdMenuSize=2;
    public static final int MenuDrawer_mdPosition=15;
    public static final int MenuDrawer_mdSlideDrawable=11;
    public static final int MenuDrawer_mdTouchBezelSize=8;
    public static final int[] NumberProgressBar={
      R.attr.progress_current,
      R.attr.progress_max,
      R.attr.progress_unreached_color,
      R.attr.progress_reached_color,
      R.attr.progress_reached_bar_height,
      R.attr.progress_unreached_bar_height,
      R.attr.progress_text_size,
      R.attr.progress_text_color,
      R.attr.progress_text_offset,
      R.attr.progress_text_visibility
    };
    public static final int NumberProgressBar_progress_current=0;
    public static final int NumberProgressBar_progress_max=1;
    public static final int NumberProgressBar_progress_reached_bar_height=4;
    public static final int NumberProgressBar_progress_reached_color=3;
    public static final int NumberProgressBar_progress_text_color=7;
    public static final int NumberProgressBar_progress_text_offset=8;
    public static final int NumberProgressBar_progress_text_size=6;
    public static final int NumberProgressBar_progress_text_visibility=9;
    public static final int NumberProgressBar_progress_unreached_bar_height=5;
    public static final int NumberProgressBar_progress_unreached_color=2;
    public static final int[] PageGridView={
      R.attr.PageGridView_contentPaddingHorizontal,
      R.attr.PageGridView_contentPaddingVertical,
      R.attr.PageGridView_gridBlockWidth,
      R.attr.PageGridView_gridBlockHeight,
      R.attr.PageGridView_gridColumns,
      R.attr.PageGridView_gridRows,
      R.attr.PageGridView_gridHorizontalSpacing,
      R.attr.PageGridView_gridVerticalSpacing,
      R.attr.PageGridView_pageHorizontalSpacing,
      R.attr.PageGridView_scrollSpeed,
      R.attr.PageGridView_orientation,
      R.attr.PageGridView_gravity,
      R.attr.PageGridView_lastPageGravitySameAsOthers,
      R.attr.PageGridView_headerMarginHorizontal,
      R.attr.PageGridView_headerMarginVertical
    };
    public static final int PageGridView_PageGridView_contentPaddingHorizontal=0;
    public static final int PageGridView_PageGridView_contentPaddingVertical=1;
    public static final int PageGridView_PageGridView_gravity=11;
    public static final int PageGridView_PageGridView_gridBlockHeight=3;
    public static final int PageGridView_PageGridView_gridBlockWidth=2;
    public static final int PageGridView_PageGridView_gridColumns=4;
    public static final int PageGridView_PageGridView_gridHorizontalSpacing=6;
    public static final int PageGridView_PageGridView_gridRows=5;
    public static final int PageGridView_PageGridView_gridVerticalSpacing=7;
    public static final int PageGridView_PageGridView_headerMarginHorizontal=13;
    public static final int PageGridView_PageGridView_headerMarginVertical=14;
    public static final int PageGridView_PageGridView_lastPageGravitySameAsOthers=12;
    public static final int PageGridView_PageGridView_orientation=10;
    public static final int PageGridView_PageGridView_pageHorizontalSpacing=8;
    public static final int PageGridView_PageGridView_scrollSpeed=9;
    public static final int[] PtrClassicHeader={
      R.attr.ptr_rotate_ani_time
    };
    public static final int PtrClassicHeader_ptr_rotate_ani_time=0;
    public static final int[] PtrFrameLayout={
      R.attr.ptr_header,
      R.attr.ptr_content,
      R.attr.ptr_resistance,
      R.attr.ptr_ratio_of_header_height_to_refresh,
      R.attr.ptr_duration_to_close,
      R.attr.ptr_duration_to_close_header,
      R.attr.ptr_pull_to_fresh,
      R.attr.ptr_keep_header_when_refresh
    };
    public static final int PtrFrameLayout_ptr_content=1;
    public static final int PtrFrameLayout_ptr_duration_to_close=4;
    public static final int PtrFrameLayout_ptr_duration_to_close_header=5;
    public static final int PtrFrameLayout_ptr_header=0;
    public static final int PtrFrameLayout_ptr_keep_header_when_refresh=7;
    public static final int PtrFrameLayout_ptr_pull_to_fresh=6;
    public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh=3;
    public static final int PtrFrameLayout_ptr_resistance=2;
    public static final int[] RoundCornerProgress={
      R.attr.rcReverse,
      R.attr.rcProgress,
      R.attr.rcMax,
      R.attr.rcSecondaryProgress,
      R.attr.rcBackgroundPadding,
      R.attr.rcRadius,
      R.attr.rcProgressColor,
      R.attr.rcSecondaryProgressColor,
      R.attr.rcBackgroundColor
    };
    public static final int RoundCornerProgress_rcBackgroundColor=8;
    public static final int RoundCornerProgress_rcBackgroundPadding=4;
    public static final int RoundCornerProgress_rcMax=2;
    public static final int RoundCornerProgress_rcProgress=1;
    public static final int RoundCornerProgress_rcProgressColor=6;
    public static final int RoundCornerProgress_rcRadius=5;
    public static final int RoundCornerProgress_rcReverse=0;
    public static final int RoundCornerProgress_rcSecondaryProgress=3;
    public static final int RoundCornerProgress_rcSecondaryProgressColor=7;
    public static final int[] RoundProgressBarWidthNumber={
      R.attr.radius
    };
    public static final int RoundProgressBarWidthNumber_radius=0;
    public static final int[] TextRoundCornerProgress={
      R.attr.rcTextProgressColor,
      R.attr.rcTextProgressSize,
      R.attr.rcTextProgressMargin,
      R.attr.rcTextProgress
    };
    public static final int TextRoundCornerProgress_rcTextProgress=3;
    public static final int TextRoundCornerProgress_rcTextProgressColor=0;
    public static final int TextRoundCornerProgress_rcTextProgressMargin=2;
    public static final int TextRoundCornerProgress_rcTextProgressSize=1;
    public static final int[] Themes={
      R.attr.numberProgressBarStyle
    };
    public static final int Themes_numberProgressBarStyle=0;
    public static final int[] VideoPlayer={
      R.attr.lockAspectRatioStretch,
      R.attr.silentMode
    };
    public static final int VideoPlayer_lockAspectRatioStretch=0;
    public static final int VideoPlayer_silentMode=1;
    public static final int[] round_angle={
      R.attr.round_angle_corners,
      R.attr.round_angle_onlyClipContentInPadding
    };
    public static final int round_angle_round_angle_corners=0;
    public static final int round_angle_round_angle_onlyClipContentInPadding=1;
  }
}
