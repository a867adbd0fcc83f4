package com.bradaro.logoquiz;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {

    public static final class attr {
        public static final int confirm_logout = 0x7f01000c;
        public static final int done_button_background = 0x7f010006;
        public static final int done_button_text = 0x7f010004;
        public static final int extra_fields = 0x7f010001;
        public static final int fetch_user_info = 0x7f01000d;
        public static final int is_cropped = 0x7f010011;
        public static final int login_text = 0x7f01000e;
        public static final int logout_text = 0x7f01000f;
        public static final int multi_select = 0x7f010007;
        public static final int preset_size = 0x7f010010;
        public static final int radius_in_meters = 0x7f010008;
        public static final int results_limit = 0x7f010009;
        public static final int search_text = 0x7f01000a;
        public static final int show_pictures = 0x7f010000;
        public static final int show_search_box = 0x7f01000b;
        public static final int show_title_bar = 0x7f010002;
        public static final int title_bar_background = 0x7f010005;
        public static final int title_text = 0x7f010003;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking = 0x7f0b0000;
        public static final int ga_reportUncaughtExceptions = 0x7f0b0001;
        public static final int ga_debug = 0x7f0b0002;
    }
    public static final class color {
        public static final int al_background=0x7f060006;
        public static final int al_btn_green_end=0x7f060009;
        public static final int al_btn_grey=0x7f06000a;
        public static final int al_game_list_new_ribbon_bg=0x7f06000b;
        public static final int al_global_black=0x7f060002;
        public static final int al_global_dark_grey=0x7f060005;
        public static final int al_global_light_grey=0x7f060003;
        public static final int al_global_orange=0x7f060000;
        public static final int al_global_white=0x7f060001;
        public static final int al_global_white_transparent=0x7f060004;
        public static final int al_shadow_dark=0x7f060008;
        public static final int al_shadow_normal=0x7f060007;
        public static final int al_slots_button_color=0x7f06000c;
        public static final int al_slots_text_color=0x7f06000d;
        public static final int com_facebook_blue=0x7f060010;
        public static final int com_facebook_loginview_text_color=0x7f060014;
        public static final int com_facebook_picker_search_bar_background=0x7f06000e;
        public static final int com_facebook_picker_search_bar_text=0x7f06000f;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060012;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060011;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060013;
        public static final int proposition_letter=0x7f060016;
        public static final int proposition_letter_hightlight=0x7f060017;
        public static final int revelead_letter=0x7f060018;
        public static final int wrong_answer=0x7f060015;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070020;
        public static final int activity_vertical_margin=0x7f070021;
        public static final int al_game_row_download_margin=0x7f070012;
        public static final int al_game_row_height=0x7f07000c;
        public static final int al_game_row_image_margin_horizontal=0x7f07000f;
        public static final int al_game_row_image_margin_vertical=0x7f07000e;
        public static final int al_game_row_image_side=0x7f07000d;
        public static final int al_game_row_name_margin=0x7f070010;
        public static final int al_game_row_price_margin=0x7f070011;
        public static final int al_memory_cell_size=0x7f07000b;
        public static final int al_scratch_screen_hole_radius=0x7f07000a;
        public static final int al_slot_machine_button_bottom_margin=0x7f070009;
        public static final int al_slot_machine_button_height=0x7f070008;
        public static final int al_slot_machine_button_width=0x7f070007;
        public static final int al_slot_machine_icon_size=0x7f070005;
        public static final int al_slot_machine_icon_spacing=0x7f070006;
        public static final int al_slot_machine_side_margin=0x7f070001;
        public static final int al_slot_machine_title_width=0x7f070002;
        public static final int al_slot_machine_top_margin=0x7f070000;
        public static final int al_slot_machine_wheel_spacing=0x7f070004;
        public static final int al_slot_machine_wheels_top_margin=0x7f070003;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f07001b;
        public static final int com_facebook_loginview_padding_bottom=0x7f07001a;
        public static final int com_facebook_loginview_padding_left=0x7f070017;
        public static final int com_facebook_loginview_padding_right=0x7f070018;
        public static final int com_facebook_loginview_padding_top=0x7f070019;
        public static final int com_facebook_loginview_text_size=0x7f07001c;
        public static final int com_facebook_picker_divider_width=0x7f070014;
        public static final int com_facebook_picker_place_image_size=0x7f070013;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f07001f;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f07001e;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f07001d;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f070016;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f070015;
    }
    public static final class drawable {
        public static final int al_arrow_right=0x7f020000;
        public static final int al_btn_close=0x7f020001;
        public static final int al_bulb=0x7f020002;
        public static final int al_bulb_off=0x7f020003;
        public static final int al_bulb_on=0x7f020004;
        public static final int al_daily_footer=0x7f020005;
        public static final int al_daily_info_button=0x7f020006;
        public static final int al_dark_grey_box=0x7f020007;
        public static final int al_free_label_shape=0x7f020008;
        public static final int al_game_name_shape=0x7f020009;
        public static final int al_large_light_grey_box=0x7f02000a;
        public static final int al_light_grey_box=0x7f02000b;
        public static final int al_memory_backgrnd=0x7f02000c;
        public static final int al_play_store_icon_small=0x7f02000d;
        public static final int al_shape_tag=0x7f02000e;
        public static final int al_slot_bckg_tile=0x7f02000f;
        public static final int al_slot_machine_background=0x7f020010;
        public static final int al_slots_banana=0x7f020011;
        public static final int al_slots_button_shape=0x7f020012;
        public static final int al_slots_cherry=0x7f020013;
        public static final int al_slots_frame=0x7f020014;
        public static final int al_slots_seven=0x7f020015;
        public static final int al_slots_status_shape=0x7f020016;
        public static final int al_wheel_bg=0x7f020017;
        public static final int al_wheel_val=0x7f020018;
        public static final int arrow=0x7f020019;
        public static final int arrow2=0x7f02001a;
        public static final int arrow_black=0x7f02001b;
        public static final int arrow_credits=0x7f02001c;
        public static final int bg=0x7f02001d;
        public static final int bg_joker=0x7f02001e;
        public static final int close_cross=0x7f02001f;
        public static final int close_view=0x7f020020;
        public static final int close_view_hover=0x7f020021;
        public static final int close_view_normal=0x7f020022;
        public static final int coin=0x7f020023;
        public static final int coin2=0x7f020024;
        public static final int coins=0x7f020025;
        public static final int coins_32=0x7f020026;
        public static final int coins_heap=0x7f020027;
        public static final int com_facebook_button_blue=0x7f020028;
        public static final int com_facebook_button_blue_focused=0x7f020029;
        public static final int com_facebook_button_blue_normal=0x7f02002a;
        public static final int com_facebook_button_blue_pressed=0x7f02002b;
        public static final int com_facebook_button_check=0x7f02002c;
        public static final int com_facebook_button_check_off=0x7f02002d;
        public static final int com_facebook_button_check_on=0x7f02002e;
        public static final int com_facebook_button_grey_focused=0x7f02002f;
        public static final int com_facebook_button_grey_normal=0x7f020030;
        public static final int com_facebook_button_grey_pressed=0x7f020031;
        public static final int com_facebook_close=0x7f020032;
        public static final int com_facebook_inverse_icon=0x7f020033;
        public static final int com_facebook_list_divider=0x7f020034;
        public static final int com_facebook_list_section_header_background=0x7f020035;
        public static final int com_facebook_loginbutton_silver=0x7f020036;
        public static final int com_facebook_logo=0x7f020037;
        public static final int com_facebook_picker_default_separator_color=0x7f02006c;
        public static final int com_facebook_picker_item_background=0x7f020038;
        public static final int com_facebook_picker_list_focused=0x7f020039;
        public static final int com_facebook_picker_list_longpressed=0x7f02003a;
        public static final int com_facebook_picker_list_pressed=0x7f02003b;
        public static final int com_facebook_picker_list_selector=0x7f02003c;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f02003d;
        public static final int com_facebook_picker_list_selector_disabled=0x7f02003e;
        public static final int com_facebook_picker_magnifier=0x7f02003f;
        public static final int com_facebook_picker_top_button=0x7f020040;
        public static final int com_facebook_place_default_icon=0x7f020041;
        public static final int com_facebook_profile_default_icon=0x7f020042;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020043;
        public static final int com_facebook_profile_picture_blank_square=0x7f020044;
        public static final int com_facebook_top_background=0x7f020045;
        public static final int com_facebook_top_button=0x7f020046;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020047;
        public static final int dot_credits=0x7f020048;
        public static final int gift_box=0x7f020049;
        public static final int green_bt=0x7f02004a;
        public static final int green_bt_hover=0x7f02004b;
        public static final int green_bt_normal=0x7f02004c;
        public static final int ic_launcher=0x7f02004d;
        public static final int icon_blue=0x7f02004e;
        public static final int img_border=0x7f02004f;
        public static final int joker_box=0x7f020050;
        public static final int joker_box1=0x7f020051;
        public static final int layer_bt=0x7f020052;
        public static final int layer_bt_hover=0x7f020053;
        public static final int layer_bt_normal=0x7f020054;
        public static final int letter_box=0x7f020055;
        public static final int letter_box_hover=0x7f020056;
        public static final int letter_box_normal=0x7f020057;
        public static final int letter_box_win=0x7f020058;
        public static final int line_bonus=0x7f020059;
        public static final int logo=0x7f02005a;
        public static final int logo_notif=0x7f02005b;
        public static final int logoquiz=0x7f02005c;
        public static final int lvl=0x7f02005d;
        public static final int next_level_bg=0x7f02005e;
        public static final int next_level_bg_hover=0x7f02005f;
        public static final int next_level_bg_normal=0x7f020060;
        public static final int no_bt=0x7f020061;
        public static final int no_bt_hover=0x7f020062;
        public static final int no_bt_normal=0x7f020063;
        public static final int rack_box=0x7f020064;
        public static final int rack_box_hover=0x7f020065;
        public static final int rack_box_normal=0x7f020066;
        public static final int separator=0x7f020067;
        public static final int top_bar=0x7f020068;
        public static final int versioning_indicator=0x7f020069;
        public static final int versioning_indicator_stretch=0x7f02006a;
        public static final int win_bg=0x7f02006b;
    }
    public static final class string {
        public static final int All_bonus_used = 0x7f080034;
        public static final int Close = 0x7f08003d;
        public static final int Discover_our_other_application = 0x7f080051;
        public static final int DoNotAskAgain = 0x7f08005a;
        public static final int Download_an_app = 0x7f080041;
        public static final int Error_not_enough_credit = 0x7f08003a;
        public static final int Error_on_downloading_data = 0x7f080036;
        public static final int Facebook_Invit_and_win = 0x7f080035;
        public static final int Facebook_Share_and_win = 0x7f080055;
        public static final int Finish_game = 0x7f08004a;
        public static final int Free = 0x7f080052;
        public static final int InappNotSupported = 0x7f080044;
        public static final int InvalidPurchase = 0x7f080043;
        public static final int Invit_on_Facebook = 0x7f080033;
        public static final int Later = 0x7f080059;
        public static final int Level = 0x7f08004f;
        public static final int Network_problem = 0x7f080038;
        public static final int Network_problem_video_not_available = 0x7f080039;
        public static final int Next = 0x7f080042;
        public static final int No = 0x7f080031;
        public static final int Play = 0x7f080050;
        public static final int Promo_credit_content = 0x7f080047;
        public static final int Promo_credit_no_message = 0x7f080049;
        public static final int Promo_credit_title = 0x7f080046;
        public static final int Promo_credit_yes_message = 0x7f080048;
        public static final int Promo_rate_app_content = 0x7f080057;
        public static final int Promo_rate_app_title = 0x7f080056;
        public static final int Quit_game = 0x7f08002f;
        public static final int Rate = 0x7f080058;
        public static final int Rate_the_app = 0x7f08003e;
        public static final int Remove_letters = 0x7f08003b;
        public static final int Reveal_a_letter = 0x7f08003c;
        public static final int Share_on_Facebook = 0x7f080040;
        public static final int Watch_a_video = 0x7f08003f;
        public static final int Won_credit_incentive = 0x7f080037;
        public static final int Yes = 0x7f080030;
        public static final int You_need_to_invite_3_friends_at_least = 0x7f080032;
        public static final int al_download = 0x7f080001;
        public static final int al_free = 0x7f080000;
        public static final int al_slots_spin = 0x7f080002;
        public static final int al_slots_spin_to_win = 0x7f080003;
        public static final int al_you_win = 0x7f080004;
        public static final int app_addcolony_id = 0x7f080023;
        public static final int app_addcolony_zone_id = 0x7f080024;
        public static final int app_chartboost_app_signature = 0x7f080026;
        public static final int app_chartboost_id = 0x7f080025;
        public static final int app_id = 0x7f08002c;
        public static final int app_id_zaldenia = 0x7f080029;
        public static final int app_id_flurry = 0x7f080022;
        public static final int app_id_quiz = 0x7f080021;
        public static final int app_incentive_url = 0x7f080028;
        public static final int app_mopub_id = 0x7f080027;
        public static final int app_name = 0x7f08002d;
        public static final int app_url_cross_promo = 0x7f08001f;
        public static final int app_url_mms = 0x7f080020;
        public static final int zaldenia_playads = 0x7f08002a;
        public static final int zaldenia_playads_token = 0x7f08002b;
        public static final int com_facebook_choose_friends = 0x7f080014;
        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f080005;
        public static final int com_facebook_internet_permission_error_message = 0x7f080018;
        public static final int com_facebook_internet_permission_error_title = 0x7f080017;
        public static final int com_facebook_loading = 0x7f080016;
        public static final int com_facebook_loginview_cancel_action = 0x7f08000b;
        public static final int com_facebook_loginview_log_in_button = 0x7f080007;
        public static final int com_facebook_loginview_log_out_action = 0x7f08000a;
        public static final int com_facebook_loginview_log_out_button = 0x7f080006;
        public static final int com_facebook_loginview_logged_in_as = 0x7f080008;
        public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f080009;
        public static final int com_facebook_logo_content_description = 0x7f08000c;
        public static final int com_facebook_nearby = 0x7f080015;
        public static final int com_facebook_picker_done_button_text = 0x7f080013;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f080011;
        public static final int com_facebook_placepicker_subtitle_format = 0x7f080010;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f080012;
        public static final int com_facebook_requesterror_password_changed = 0x7f08001b;
        public static final int com_facebook_requesterror_permissions = 0x7f08001d;
        public static final int com_facebook_requesterror_reconnect = 0x7f08001c;
        public static final int com_facebook_requesterror_relogin = 0x7f08001a;
        public static final int com_facebook_requesterror_web_login = 0x7f080019;
        public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f08000d;
        public static final int com_facebook_usersettingsfragment_logged_in = 0x7f08000e;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f08000f;
        public static final int facebook_invit_message = 0x7f080053;
        public static final int facebook_stuck_message = 0x7f080054;
        public static final int ga_trackingId = 0x7f08001e;
        public static final int notification_desc_one = 0x7f08004e;
        public static final int notification_desc_three = 0x7f08004c;
        public static final int notification_desc_two = 0x7f08004d;
        public static final int notification_title = 0x7f08004b;
        public static final int pourcent_progress = 0x7f080045;
        public static final int quit_menu = 0x7f08002e;
    }
    public static final class style {
        public static final int AL_DailyButtonStyle = 0x7f09000a;
        public static final int AL_DailyCurrentPrice = 0x7f090007;
        public static final int AL_DailyInfoBox = 0x7f09000b;
        public static final int AL_DailyTileText = 0x7f090008;
        public static final int AL_GameListCurrentPriceStyle = 0x7f090004;
        public static final int AL_GameListDownloadButtonStyle = 0x7f090005;
        public static final int AL_GameListNameStyle = 0x7f090003;
        public static final int AL_GameListRowIcon = 0x7f090006;
        public static final int AL_TagTextStyle = 0x7f090009;
        public static final int AppBaseTheme = 0x7f09000e;
        public static final int AppTheme = 0x7f09000f;
        public static final int Theme_PlayAds = 0x7f090000;
        public static final int _AL_DarkShadedTextStyle = 0x7f090001;
        public static final int _AL_ShadedTextStyle = 0x7f090002;
        public static final int com_facebook_loginview_default_style = 0x7f09000c;
        public static final int com_facebook_loginview_silver_style = 0x7f09000d;
    }
    public static final class id {
        public static final int ImageView1 = 0x7f0a0045;
        public static final int al_memory_cell_cover = 0x7f0a003c;
        public static final int al_memory_center_icon = 0x7f0a0026;
        public static final int al_memory_center_text = 0x7f0a0027;
        public static final int al_memory_flipper = 0x7f0a0039;
        public static final int al_memory_game_grid = 0x7f0a0025;
        public static final int al_memory_image_back = 0x7f0a003b;
        public static final int al_memory_image_front = 0x7f0a003a;
        public static final int al_slide_flipper = 0x7f0a0029;
        public static final int answer_layout = 0x7f0a0052;
        public static final int answer_letter_letter = 0x7f0a0053;
        public static final int btn_close = 0x7f0a0024;
        public static final int btn_spin = 0x7f0a0037;
        public static final int btn_version = 0x7f0a0044;
        public static final int com_facebook_login_activity_progress_bar = 0x7f0a0056;
        public static final int com_facebook_picker_activity_circle = 0x7f0a0055;
        public static final int com_facebook_picker_checkbox = 0x7f0a0058;
        public static final int com_facebook_picker_checkbox_stub = 0x7f0a005c;
        public static final int com_facebook_picker_divider = 0x7f0a0060;
        public static final int com_facebook_picker_done_button = 0x7f0a005f;
        public static final int com_facebook_picker_image = 0x7f0a0059;
        public static final int com_facebook_picker_list_section_header = 0x7f0a005d;
        public static final int com_facebook_picker_list_view = 0x7f0a0054;
        public static final int com_facebook_picker_profile_pic_stub = 0x7f0a005a;
        public static final int com_facebook_picker_row_activity_circle = 0x7f0a0057;
        public static final int com_facebook_picker_search_text = 0x7f0a0065;
        public static final int com_facebook_picker_title = 0x7f0a005b;
        public static final int com_facebook_picker_title_bar = 0x7f0a0062;
        public static final int com_facebook_picker_title_bar_stub = 0x7f0a0061;
        public static final int com_facebook_picker_top_bar = 0x7f0a005e;
        public static final int com_facebook_search_bar_view = 0x7f0a0064;
        public static final int com_facebook_usersettingsfragment_login_button = 0x7f0a0068;
        public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0a0066;
        public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0a0067;
        public static final int cover_gallery = 0x7f0a001d;
        public static final int credit_list_arrow = 0x7f0a006a;
        public static final int credit_list_credit = 0x7f0a006b;
        public static final int credit_list_image = 0x7f0a0069;
        public static final int credit_list_price = 0x7f0a006c;
        public static final int credit_popup_close = 0x7f0a006d;
        public static final int credit_popup_error_network = 0x7f0a0070;
        public static final int credit_popup_list = 0x7f0a006e;
        public static final int credit_popup_progress_bar = 0x7f0a006f;
        public static final int daily_free_label = 0x7f0a004c;
        public static final int daily_game_image = 0x7f0a0046;
        public static final int daily_info_bot = 0x7f0a004a;
        public static final int daily_info_box = 0x7f0a0050;
        public static final int daily_info_top = 0x7f0a0049;
        public static final int daily_name = 0x7f0a004b;
        public static final int daily_price = 0x7f0a004e;
        public static final int daily_showinfo_btn = 0x7f0a004f;
        public static final int daily_store_btn = 0x7f0a0047;
        public static final int daily_tag = 0x7f0a004d;
        public static final int download_btn = 0x7f0a001e;
        public static final int end_list = 0x7f0a0071;
        public static final int game_list_header = 0x7f0a001f;
        public static final int game_list_header_image = 0x7f0a0020;
        public static final int game_title = 0x7f0a001c;
        public static final int home_activity_discover = 0x7f0a000a;
        public static final int home_activity_image_play = 0x7f0a0008;
        public static final int home_activity_level = 0x7f0a0007;
        public static final int home_activity_list = 0x7f0a000c;
        public static final int home_activity_separator = 0x7f0a000b;
        public static final int home_list_element_description = 0x7f0a0077;
        public static final int home_list_element_play_layout = 0x7f0a0073;
        public static final int home_list_element_text_layout = 0x7f0a0075;
        public static final int home_list_element_title = 0x7f0a0076;
        public static final int home_list_free_tv = 0x7f0a0074;
        public static final int home_list_logo = 0x7f0a0072;
        public static final int home_play_tv = 0x7f0a0009;
        public static final int home_quit_layout = 0x7f0a000d;
        public static final int home_quiz_logo_image = 0x7f0a0005;
        public static final int home_view_flipper = 0x7f0a0003;
        public static final int joker_popup_close = 0x7f0a0083;
        public static final int joker_popup_icon_blue = 0x7f0a0079;
        public static final int joker_popup_image_price = 0x7f0a007d;
        public static final int joker_popup_layout = 0x7f0a0078;
        public static final int joker_popup_remove = 0x7f0a007a;
        public static final int joker_popup_remove_price = 0x7f0a007c;
        public static final int joker_popup_remove_txt = 0x7f0a007b;
        public static final int joker_popup_reveal = 0x7f0a007e;
        public static final int joker_popup_reveal_price = 0x7f0a0081;
        public static final int joker_popup_reveal_price_image = 0x7f0a0080;
        public static final int joker_popup_reveal_txt = 0x7f0a007f;
        public static final int joker_popup_text = 0x7f0a0082;
        public static final int large = 0x7f0a0002;
        public static final int layout_letter_answer = 0x7f0a0016;
        public static final int linear = 0x7f0a0004;
        public static final int list = 0x7f0a0021;
        public static final int main_table_layout = 0x7f0a0013;
        public static final int menu__quit = 0x7f0a00b7;
        public static final int normal = 0x7f0a0001;
        public static final int picker_subtitle = 0x7f0a0063;
        public static final int popup_win_next_image = 0x7f0a00b3;
        public static final int popup_win_next_layout = 0x7f0a00b2;
        public static final int popup_win_next_tv = 0x7f0a00b4;
        public static final int popup_win_rack_bg = 0x7f0a00b0;
        public static final int popup_win_rack_layout = 0x7f0a00b1;
        public static final int popup_win_rack_root_layout = 0x7f0a00af;
        public static final int presents_background = 0x7f0a0022;
        public static final int propisition_letter_letter = 0x7f0a0084;
        public static final int quit_layout_adview = 0x7f0a0085;
        public static final int quit_layout_middle_screen = 0x7f0a0086;
        public static final int quit_layout_no_button = 0x7f0a008c;
        public static final int quit_layout_no_button_hide = 0x7f0a008b;
        public static final int quit_layout_text = 0x7f0a0087;
        public static final int quit_layout_text_quit_game = 0x7f0a0088;
        public static final int quit_layout_yes_button = 0x7f0a008a;
        public static final int quit_layout_yes_button_hide = 0x7f0a0089;
        public static final int quiz_bar_layer_coins = 0x7f0a0092;
        public static final int quiz_bar_layout_piece = 0x7f0a0091;
        public static final int quiz_bar_next_arrow = 0x7f0a0098;
        public static final int quiz_bar_next_level_area = 0x7f0a0096;
        public static final int quiz_bar_next_level_layout = 0x7f0a0095;
        public static final int quiz_bar_next_txt = 0x7f0a0097;
        public static final int quiz_bar_title_coins_image = 0x7f0a0094;
        public static final int quiz_bar_title_layout = 0x7f0a008f;
        public static final int quiz_bar_title_number_coins = 0x7f0a0093;
        public static final int quiz_bar_title_text = 0x7f0a0090;
        public static final int quiz_dialog_rate_box = 0x7f0a008e;
        public static final int quiz_end_layout = 0x7f0a0018;
        public static final int quiz_gift = 0x7f0a0015;
        public static final int quiz_joker = 0x7f0a0014;
        public static final int quiz_logoImg = 0x7f0a0012;
        public static final int quiz_logo_layout = 0x7f0a0011;
        public static final int quiz_quit_layout = 0x7f0a0017;
        public static final int quiz_root = 0x7f0a000e;
        public static final int quiz_title_bar = 0x7f0a0010;
        public static final int quiz_view_flipper = 0x7f0a000f;
        public static final int relativeLayout = 0x7f0a0006;
        public static final int row_game_download = 0x7f0a0041;
        public static final int row_game_image = 0x7f0a003e;
        public static final int row_game_name = 0x7f0a003f;
        public static final int row_game_price = 0x7f0a0040;
        public static final int row_game_root = 0x7f0a003d;
        public static final int scratch_framelayout = 0x7f0a0028;
        public static final int scratch_view = 0x7f0a002a;
        public static final int shadow = 0x7f0a0048;
        public static final int shape_game_name = 0x7f0a00b5;
        public static final int shape_slots_button = 0x7f0a00b6;
        public static final int slots_info_bar = 0x7f0a002b;
        public static final int small = 0x7f0a0000;
        public static final int social_bonus_download_app = 0x7f0a00a7;
        public static final int social_bonus_facebook = 0x7f0a00a3;
        public static final int social_bonus_popup_close = 0x7f0a00ac;
        public static final int social_bonus_popup_download_app_image_price = 0x7f0a00aa;
        public static final int social_bonus_popup_download_app_price = 0x7f0a00a9;
        public static final int social_bonus_popup_download_app_txt = 0x7f0a00a8;
        public static final int social_bonus_popup_facebook_image_price = 0x7f0a00a6;
        public static final int social_bonus_popup_facebook_price = 0x7f0a00a5;
        public static final int social_bonus_popup_facebook_txt = 0x7f0a00a4;
        public static final int social_bonus_popup_icon_blue = 0x7f0a009a;
        public static final int social_bonus_popup_image_rate_price = 0x7f0a009e;
        public static final int social_bonus_popup_layout = 0x7f0a0099;
        public static final int social_bonus_popup_rate = 0x7f0a009b;
        public static final int social_bonus_popup_rate_price = 0x7f0a009d;
        public static final int social_bonus_popup_rate_txt = 0x7f0a009c;
        public static final int social_bonus_popup_text = 0x7f0a00ab;
        public static final int social_bonus_popup_video = 0x7f0a009f;
        public static final int social_bonus_popup_video_image_price = 0x7f0a00a2;
        public static final int social_bonus_popup_video_price = 0x7f0a00a1;
        public static final int social_bonus_popup_video_txt = 0x7f0a00a0;
        public static final int textView1 = 0x7f0a008d;
        public static final int view_background = 0x7f0a0019;
        public static final int view_bg = 0x7f0a001b;
        public static final int view_branding = 0x7f0a0042;
        public static final int view_bulb_1 = 0x7f0a002f;
        public static final int view_bulb_2 = 0x7f0a0030;
        public static final int view_bulb_3 = 0x7f0a0031;
        public static final int view_bulb_4 = 0x7f0a0032;
        public static final int view_bulb_5 = 0x7f0a0033;
        public static final int view_bulb_6 = 0x7f0a0034;
        public static final int view_bulb_7 = 0x7f0a0035;
        public static final int view_bulb_8 = 0x7f0a0036;
        public static final int view_content = 0x7f0a001a;
        public static final int view_image = 0x7f0a0023;
        public static final int view_img = 0x7f0a0051;
        public static final int view_progress = 0x7f0a0038;
        public static final int view_version = 0x7f0a0043;
        public static final int view_wheel_1 = 0x7f0a002c;
        public static final int view_wheel_2 = 0x7f0a002d;
        public static final int view_wheel_3 = 0x7f0a002e;
        public static final int win_letter = 0x7f0a00ae;
        public static final int win_letter_layout = 0x7f0a00ad;
    }
    public static final class anim {
        public static final int al_alpha_sine = 0x7f040000;
        public static final int al_arrow_mirror = 0x7f040001;
        public static final int al_fade_in = 0x7f040002;
        public static final int al_fade_out = 0x7f040003;
        public static final int al_slide_next_in = 0x7f040004;
        public static final int al_slide_next_out = 0x7f040005;
        public static final int al_slide_prev_in = 0x7f040006;
        public static final int al_slide_prev_out = 0x7f040007;
    }
    public static final class array {
        public static final int credit_array = 0x7f0c0000;
    }

    public static final class layout {
        public static final int activity_home = 0x7f030000;
        public static final int activity_quiz = 0x7f030001;
        public static final int al_activity_cover_flow = 0x7f030002;
        public static final int al_activity_game_list = 0x7f030003;
        public static final int al_activity_gift_screen = 0x7f030004;
        public static final int al_activity_light_weight = 0x7f030005;
        public static final int al_activity_memory_game = 0x7f030006;
        public static final int al_activity_scratch_screen = 0x7f030007;
        public static final int al_activity_slot_machine = 0x7f030008;
        public static final int al_dialog_loading = 0x7f030009;
        public static final int al_memory_game_cell = 0x7f03000a;
        public static final int al_row_game = 0x7f03000b;
        public static final int al_view_activity_overlay = 0x7f03000c;
        public static final int al_view_branding = 0x7f03000d;
        public static final int al_view_cover_flow_item = 0x7f03000e;
        public static final int al_view_scratch_back = 0x7f03000f;
        public static final int al_view_slot_img = 0x7f030010;
        public static final int answer_letter_layout = 0x7f030011;
        public static final int com_facebook_friendpickerfragment = 0x7f030012;
        public static final int com_facebook_login_activity_layout = 0x7f030013;
        public static final int com_facebook_picker_activity_circle_row = 0x7f030014;
        public static final int com_facebook_picker_checkbox = 0x7f030015;
        public static final int com_facebook_picker_image = 0x7f030016;
        public static final int com_facebook_picker_list_row = 0x7f030017;
        public static final int com_facebook_picker_list_section_header = 0x7f030018;
        public static final int com_facebook_picker_search_box = 0x7f030019;
        public static final int com_facebook_picker_title_bar = 0x7f03001a;
        public static final int com_facebook_picker_title_bar_stub = 0x7f03001b;
        public static final int com_facebook_placepickerfragment = 0x7f03001c;
        public static final int com_facebook_placepickerfragment_list_row = 0x7f03001d;
        public static final int com_facebook_search_bar_layout = 0x7f03001e;
        public static final int com_facebook_usersettingsfragment = 0x7f03001f;
        public static final int credit_list_element = 0x7f030020;
        public static final int credit_popup = 0x7f030021;
        public static final int end_layout = 0x7f030022;
        public static final int home_list_element = 0x7f030023;
        public static final int joker_popup = 0x7f030024;
        public static final int proposition_letter_layout = 0x7f030025;
        public static final int quit_layout = 0x7f030026;
        public static final int quiz_dialog_rate = 0x7f030027;
        public static final int quiz_title_bar = 0x7f030028;
        public static final int social_bonus_popup = 0x7f030029;
        public static final int win_letter_layout = 0x7f03002a;
        public static final int win_popup = 0x7f03002b;
    }

    public static final class menu {
        public static final int main = 0x7f0d0000;
    }

    public static final class raw {
        public static final int coin = 0x7f050000;
        public static final int keyboard_tap = 0x7f050001;
        public static final int rack_tap = 0x7f050002;
        public static final int win = 0x7f050003;
    }

    public static final class styleable {
        /** Attributes that can be used with a com_facebook_friend_picker_fragment.
           @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment = {
            0x7f010007
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#multi_select}
          attribute's value can be found in the {@link #com_facebook_friend_picker_fragment} array.
        */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /** Attributes that can be used with a com_facebook_login_view.
           @see #com_facebook_login_view_confirm_logout
           @see #com_facebook_login_view_fetch_user_info
           @see #com_facebook_login_view_login_text
           @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view = {
            0x7f01000c,
            0x7f01000d,
            0x7f01000e,
            0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#confirm_logout}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
        */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#fetch_user_info}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
        */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#login_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
        */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#logout_text}
          attribute's value can be found in the {@link #com_facebook_login_view} array.
        */
        public static final int com_facebook_login_view_logout_text = 3;
        /** Attributes that can be used with a com_facebook_picker_fragment.
           @see #com_facebook_picker_fragment_done_button_background
           @see #com_facebook_picker_fragment_done_button_text
           @see #com_facebook_picker_fragment_extra_fields
           @see #com_facebook_picker_fragment_show_pictures
           @see #com_facebook_picker_fragment_show_title_bar
           @see #com_facebook_picker_fragment_title_bar_background
           @see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment = {
            0x7f010000,
            0x7f010001,
            0x7f010002,
            0x7f010003,
            0x7f010004,
            0x7f010005,
            0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#done_button_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          <p>This symbol is the offset where the {@link R.attr#done_button_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          <p>This symbol is the offset where the {@link R.attr#extra_fields}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_pictures}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_title_bar}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#title_bar_background}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          <p>This symbol is the offset where the {@link R.attr#title_text}
          attribute's value can be found in the {@link #com_facebook_picker_fragment} array.
        */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /** Attributes that can be used with a com_facebook_place_picker_fragment.
           @see #com_facebook_place_picker_fragment_radius_in_meters
           @see #com_facebook_place_picker_fragment_results_limit
           @see #com_facebook_place_picker_fragment_search_text
           @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment = {
            0x7f010008,
            0x7f010009,
            0x7f01000a,
            0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#radius_in_meters}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          <p>This symbol is the offset where the {@link R.attr#results_limit}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
        */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#search_text}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
        */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          <p>This symbol is the offset where the {@link R.attr#show_search_box}
          attribute's value can be found in the {@link #com_facebook_place_picker_fragment} array.
        */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /** Attributes that can be used with a com_facebook_profile_picture_view.
           @see #com_facebook_profile_picture_view_is_cropped
           @see #com_facebook_profile_picture_view_preset_size
        */
        public static final int[] com_facebook_profile_picture_view = {
            0x7f010010,
            0x7f010011
        };
        /**
          <p>This symbol is the offset where the {@link R.attr#is_cropped}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
        */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          <p>This symbol is the offset where the {@link R.attr#preset_size}
          attribute's value can be found in the {@link #com_facebook_profile_picture_view} array.
        */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
    };
}
