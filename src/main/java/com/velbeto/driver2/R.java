package com.velbeto.driver2;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050003;
        public static final int blue=0x7f050002;
        public static final int blue_background=0x7f050008;
        public static final int button_color_dark=0x7f05000f;
        public static final int button_color_disabled=0x7f050010;
        public static final int button_color_light=0x7f05000e;
        public static final int button_default_border=0x7f050011;
        public static final int button_disabled_focused_border=0x7f050013;
        public static final int button_focused_border=0x7f050012;
        public static final int color_background=0x7f050007;
        public static final int color_foreground=0x7f050006;
        public static final int color_foreground_inverse=0x7f05000a;
        public static final int default1=0x7f050025;
        public static final int default2=0x7f050026;
        public static final int focused1=0x7f050023;
        public static final int focused2=0x7f050024;
        public static final int green=0x7f050001;
        public static final int list_item_color_dark=0x7f05001b;
        public static final int list_item_color_disabled=0x7f050020;
        public static final int list_item_color_light=0x7f05001a;
        public static final int list_item_pressed_color_dark=0x7f05001f;
        public static final int list_item_pressed_color_light=0x7f05001e;
        public static final int list_item_selected_color_dark=0x7f05001d;
        public static final int list_item_selected_color_light=0x7f05001c;
        public static final int menu_background=0x7f050028;
        public static final int pressed1=0x7f050021;
        public static final int pressed2=0x7f050022;
        public static final int red=0x7f050000;
        public static final int stroke=0x7f050027;
        public static final int textfield_color_dark=0x7f050015;
        public static final int textfield_color_disabled=0x7f050016;
        public static final int textfield_color_light=0x7f050014;
        public static final int textfield_default_border=0x7f050017;
        public static final int textfield_disabled_focused_border=0x7f050019;
        public static final int textfield_focused_border=0x7f050018;
        public static final int title_border=0x7f05000d;
        public static final int title_color_dark=0x7f05000c;
        public static final int title_color_light=0x7f05000b;
        public static final int white=0x7f050004;
        public static final int white_text=0x7f050009;
        public static final int yellow=0x7f050005;
    }
    public static final class drawable {
        public static final int connected_notify=0x7f020000;
        public static final int icon_ftnh=0x7f020001;
        public static final int icon_ftnh1=0x7f020002;
        public static final int intro_ftnh=0x7f020003;
        public static final int main_width=0x7f020004;
        public static final int rounded_edittext_focused=0x7f020005;
        public static final int selector=0x7f020006;
    }
    public static final class id {
        public static final int block_area=0x7f090018;
        public static final int btnCallCatch=0x7f090024;
        public static final int btnCallCatchNo=0x7f090025;
        public static final int button1=0x7f090031;
        public static final int button2=0x7f090032;
        public static final int button3=0x7f090035;
        public static final int button4=0x7f090036;
        public static final int button5=0x7f090033;
        public static final int button6=0x7f090037;
        public static final int buttonMonth=0x7f09001b;
        public static final int button_callcatch_no=0x7f090022;
        public static final int button_callcatch_yes=0x7f090021;
        public static final int button_login_login=0x7f090010;
        public static final int button_login_no=0x7f090011;
        public static final int check=0x7f09000c;
        public static final int check_push=0x7f09002e;
        public static final int editText1=0x7f09000a;
        public static final int editText2=0x7f090009;
        public static final int editText3=0x7f09000b;
        public static final int imageView1=0x7f090007;
        public static final int item1=0x7f09003e;
        public static final int layout_main=0x7f090013;
        public static final int layout_popup_message=0x7f09002c;
        public static final int linearLayout1=0x7f090008;
        public static final int linearLayout2=0x7f09000f;
        public static final int linearLayout5=0x7f090014;
        public static final int menu_area=0x7f090017;
        public static final int menu_center_call_btn=0x7f09002b;
        public static final int menu_center_cancel_btn=0x7f090028;
        public static final int menu_guest_call_btn=0x7f090027;
        public static final int menu_guest_check_btn=0x7f09002a;
        public static final int menu_guest_message_btn=0x7f090026;
        public static final int menu_guest_report_btn=0x7f090029;
        public static final int msg_send=0x7f090001;
        public static final int msg_text=0x7f090000;
        public static final int order_search_btn=0x7f09001c;
        public static final int order_search_menubtn=0x7f09001d;
        public static final int order_search_text=0x7f09001a;
        public static final int order_serach_list=0x7f09001f;
        public static final int popup_menu_root=0x7f090020;
        public static final int popup_message_edit=0x7f09002d;
        public static final int relativeLayout1=0x7f090030;
        public static final int relativeLayout2=0x7f090034;
        public static final int set_delete_btn=0x7f09002f;
        public static final int tableLayout1=0x7f090023;
        public static final int tableRow1=0x7f090002;
        public static final int testView=0x7f090019;
        public static final int textSearchResult=0x7f09001e;
        public static final int textVersion=0x7f090012;
        public static final int textView1=0x7f09000e;
        public static final int text_callplace=0x7f090005;
        public static final int text_check=0x7f09000d;
        public static final int text_givendate=0x7f090003;
        public static final int text_giventime=0x7f090004;
        public static final int text_status=0x7f090006;
        public static final int top_location_btn=0x7f09003b;
        public static final int top_manu_btn=0x7f090039;
        public static final int top_quit_btn=0x7f09003d;
        public static final int top_sound_btn=0x7f09003c;
        public static final int top_wait_btn=0x7f09003a;
        public static final int tvGPS=0x7f090015;
        public static final int tvUpSta=0x7f090016;
        public static final int use_linearLayout=0x7f090038;
    }
    public static final class layout {
        public static final int c2dm=0x7f030000;
        public static final int detail_row=0x7f030001;
        public static final int intro=0x7f030002;
        public static final int login=0x7f030003;
        public static final int main=0x7f030004;
        public static final int order_search=0x7f030005;
        public static final int popup=0x7f030006;
        public static final int popup_button=0x7f030007;
        public static final int popup_menu=0x7f030008;
        public static final int popup_message=0x7f030009;
        public static final int set=0x7f03000a;
        public static final int submain=0x7f03000b;
        public static final int use=0x7f03000c;
        public static final int window_title=0x7f03000d;
    }
    public static final class menu {
        public static final int quick=0x7f080000;
    }
    public static final class raw {
        public static final int alarm=0x7f040000;
        public static final int g100m=0x7f040001;
        public static final int g1km=0x7f040002;
        public static final int g300m=0x7f040003;
        public static final int g3km=0x7f040004;
        public static final int g500m=0x7f040005;
        public static final int gps_alarm=0x7f040006;
        public static final int tada=0x7f040007;
        public static final int test=0x7f040008;
    }
    public static final class string {
        public static final int CallYes=0x7f070018;
        public static final int No=0x7f070016;
        public static final int OK=0x7f070017;
        public static final int ProgramDelete=0x7f07001e;
        public static final int ProgramDeleteTitle=0x7f07001d;
        public static final int ProgramNoPushMessage=0x7f07001c;
        public static final int ProgramNoPushTitle=0x7f07001b;
        public static final int ProgramPushMessage=0x7f07001a;
        public static final int ProgramPushTitle=0x7f070019;
        public static final int Yes=0x7f070015;
        public static final int app_name=0x7f070001;
        public static final int att=0x7f070003;
        public static final int button_CallCatch=0x7f070021;
        public static final int button_soundoff=0x7f070014;
        public static final int button_soundon=0x7f070013;
        public static final int hello=0x7f070000;
        public static final int lat=0x7f070002;
        public static final int no_call_receive=0x7f070022;
        public static final int status_no_gps=0x7f070020;
        public static final int text_call_catch=0x7f07001f;
        public static final int value_status_100=0x7f07000c;
        public static final int value_status_1000=0x7f07000f;
        public static final int value_status_300=0x7f07000d;
        public static final int value_status_3000=0x7f070010;
        public static final int value_status_500=0x7f07000e;
        public static final int value_status_5000=0x7f070011;
        public static final int value_status_7000=0x7f070012;
        public static final int value_status_cancel=0x7f070006;
        public static final int value_status_gps_notfound=0x7f070008;
        public static final int value_status_gps_null=0x7f070009;
        public static final int value_status_gps_null_check=0x7f07000a;
        public static final int value_status_gps_same=0x7f07000b;
        public static final int value_status_long_ready=0x7f070005;
        public static final int value_status_process=0x7f070007;
        public static final int value_status_ready=0x7f070004;
    }
    public static final class style {
        public static final int BasicFont=0x7f060004;
        public static final int BasicFont2=0x7f060005;
        public static final int BasicFont3=0x7f060006;
        public static final int CustomTheme=0x7f060001;
        public static final int CustomWindowTitleBackground=0x7f060000;
        public static final int DetailFont=0x7f060009;
        public static final int LabelFont=0x7f060003;
        public static final int SubTitleFont=0x7f060002;
        public static final int Theme=0x7f060007;
        public static final int Theme_TransparentTest=0x7f060008;
    }
}
