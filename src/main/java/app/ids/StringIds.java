/*
 * Declares named int constants, each public, static and final and set to a literal, so each is a
 * compile-time constant and reading one does not trigger class initialisation. The values rise
 * strictly from top to bottom with no repeats, but the sequence has gaps, so a value cannot be
 * worked out from a name's position. Nothing in the class computes or reads these values. Java
 * copies constant values into each calling class when that class is compiled, so a changed value
 * here reaches a caller only once the caller is recompiled.
 */
package app.ids;

/**
 * Declared final, so it cannot be subclassed. It has no explicit constructor, so Java supplies a
 * public no-argument one, but the class holds no instance state and every member is reached
 * through the class name. Because all values are distinct constants, any of them can serve as a
 * case label in the same switch without a duplicate-label compile error.
 */
public final class StringIds {

    /**
     * The abc_ block runs from 2131820544 to 2131820570 in steps of one with no gap, so its 27
     * constants take 27 consecutive values in line order.
     */
    public static final int abc_action_bar_home_description = 2131820544;
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * After abc_toolbar_collapse_description the sequence skips 2131820571, so
     * ads_fraud_limit_click_by_number_of_seconds is two above its predecessor rather than one; the
     * five ads_fraud_ constants then continue consecutively to 2131820576.
     */
    public static final int ads_fraud_limit_click_by_number_of_seconds = 2131820572;
    public static final int ads_fraud_limit_click_count = 2131820573;
    public static final int ads_fraud_limit_click_count_key = 2131820574;
    public static final int ads_fraud_limit_click_time_key = 2131820575;
    public static final int ads_fraud_strike_count_key = 2131820576;

    /**
     * ads_ready_date, ads_ready_date_gmt_pattern, ads_ready_time and ads_ready_zone hold
     * 2131820577 to 2131820580 in a row; the blank lines between them have no effect on the
     * values.
     */
    public static final int ads_ready_date = 2131820577;

    public static final int ads_ready_date_gmt_pattern = 2131820578;


    public static final int ads_ready_time = 2131820579;

    public static final int ads_ready_zone = 2131820580;


    /**
     * The values here are irregular: androidx_startup is 2131820581, then 2131820582 and
     * 2131820584 are skipped around appbar_scrolling_view_behavior and bottom_sheet_behavior, and
     * two more values are skipped after bottomsheet_action_expand_halfway.
     */
    public static final int androidx_startup = 2131820581;
    public static final int appbar_scrolling_view_behavior = 2131820583;
    public static final int bottom_sheet_behavior = 2131820585;
    public static final int bottomsheet_action_expand_halfway = 2131820586;
    /**
     * The three character_counter_ constants and chip_text take 2131820589 to 2131820592
     * consecutively, after which clear_text_end_icon_content_description jumps by three to
     * 2131820595.
     */
    public static final int character_counter_content_description = 2131820589;
    public static final int character_counter_overflowed_content_description = 2131820590;
    public static final int character_counter_pattern = 2131820591;
    public static final int chip_text = 2131820592;
    public static final int clear_text_end_icon_content_description = 2131820595;
    /**
     * The common_ block is one of the longer unbroken runs: 2131820597 through 2131820614 cover
     * eighteen names, and copy follows directly at 2131820615.
     */
    public static final int common_google_play_services_enable_button = 2131820597;
    public static final int common_google_play_services_enable_text = 2131820598;
    public static final int common_google_play_services_enable_title = 2131820599;
    public static final int common_google_play_services_install_button = 2131820600;
    public static final int common_google_play_services_install_text = 2131820601;
    public static final int common_google_play_services_install_title = 2131820602;
    public static final int common_google_play_services_notification_channel_name = 2131820603;
    public static final int common_google_play_services_notification_ticker = 2131820604;
    public static final int common_google_play_services_unknown_issue = 2131820605;
    public static final int common_google_play_services_unsupported_text = 2131820606;
    public static final int common_google_play_services_update_button = 2131820607;
    public static final int common_google_play_services_update_text = 2131820608;
    public static final int common_google_play_services_update_title = 2131820609;
    public static final int common_google_play_services_updating_text = 2131820610;
    public static final int common_google_play_services_wear_update_text = 2131820611;
    public static final int common_open_on_phone = 2131820612;
    public static final int common_signin_button_text = 2131820613;
    public static final int common_signin_button_text_long = 2131820614;
    public static final int copy = 2131820615;
    /**
     * From here to item_view_role_description the gaps widen: error_icon_content_description is
     * eleven above copy, and expand_button_title, hide_bottom_view_on_scroll_behavior and
     * icon_content_description each come after a skipped range.
     */
    public static final int error_icon_content_description = 2131820626;
    public static final int expand_button_title = 2131820629;
    public static final int exposed_dropdown_menu_content_description = 2131820630;
    public static final int fab_transformation_scrim_behavior = 2131820631;
    public static final int fab_transformation_sheet_behavior = 2131820632;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820639;
    public static final int icon_content_description = 2131820649;
    public static final int item_view_role_description = 2131820651;

    /**
     * live_admob_application_id and live_admob_unit_id are adjacent at 2131820652 and 2131820653.
     * Their counterparts test_admob_application_id and test_admob_unit_id near the end are
     * likewise adjacent. Nothing in this class chooses between the two pairs.
     */
    public static final int live_admob_application_id = 2131820652;
    public static final int live_admob_unit_id = 2131820653;


    /**
     * The material_ constants run from 2131820654 to 2131820673 without a gap, twenty names in a
     * row, and mtrl_ resumes after six skipped values.
     */
    public static final int material_clock_display_divider = 2131820654;
    public static final int material_clock_toggle_content_description = 2131820655;
    public static final int material_hour_selection = 2131820656;
    public static final int material_hour_suffix = 2131820657;
    public static final int material_minute_selection = 2131820658;
    public static final int material_minute_suffix = 2131820659;
    public static final int material_motion_easing_accelerated = 2131820660;
    public static final int material_motion_easing_decelerated = 2131820661;
    public static final int material_motion_easing_emphasized = 2131820662;
    public static final int material_motion_easing_linear = 2131820663;
    public static final int material_motion_easing_standard = 2131820664;
    public static final int material_slider_range_end = 2131820665;
    public static final int material_slider_range_start = 2131820666;
    public static final int material_timepicker_am = 2131820667;
    public static final int material_timepicker_clock_mode_description = 2131820668;
    public static final int material_timepicker_hour = 2131820669;
    public static final int material_timepicker_minute = 2131820670;
    public static final int material_timepicker_pm = 2131820671;
    public static final int material_timepicker_select_time = 2131820672;
    public static final int material_timepicker_text_input_mode_description = 2131820673;
    /**
     * The mtrl_ block is another unbroken run, 2131820680 through 2131820714, thirty-five
     * constants whose values follow their line order exactly.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820680;
    public static final int mtrl_chip_close_icon_content_description = 2131820681;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820682;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820683;
    public static final int mtrl_picker_a11y_next_month = 2131820684;
    public static final int mtrl_picker_a11y_prev_month = 2131820685;
    public static final int mtrl_picker_announce_current_selection = 2131820686;
    public static final int mtrl_picker_cancel = 2131820687;
    public static final int mtrl_picker_confirm = 2131820688;
    public static final int mtrl_picker_date_header_selected = 2131820689;
    public static final int mtrl_picker_date_header_title = 2131820690;
    public static final int mtrl_picker_date_header_unselected = 2131820691;
    public static final int mtrl_picker_day_of_week_column_header = 2131820692;
    public static final int mtrl_picker_invalid_format = 2131820693;
    public static final int mtrl_picker_invalid_format_example = 2131820694;
    public static final int mtrl_picker_invalid_format_use = 2131820695;
    public static final int mtrl_picker_invalid_range = 2131820696;
    public static final int mtrl_picker_navigate_to_year_description = 2131820697;
    public static final int mtrl_picker_out_of_range = 2131820698;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820699;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820700;
    public static final int mtrl_picker_range_header_selected = 2131820701;
    public static final int mtrl_picker_range_header_title = 2131820702;
    public static final int mtrl_picker_range_header_unselected = 2131820703;
    public static final int mtrl_picker_save = 2131820704;
    public static final int mtrl_picker_text_input_date_hint = 2131820705;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820706;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820707;
    public static final int mtrl_picker_text_input_day_abbr = 2131820708;
    public static final int mtrl_picker_text_input_month_abbr = 2131820709;
    public static final int mtrl_picker_text_input_year_abbr = 2131820710;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820711;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820712;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820713;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820714;
    /**
     * After one skipped value, the nav_, not_set, offline_, password_ and path_ names continue
     * consecutively from 2131820716 to 2131820730.
     */
    public static final int nav_app_bar_navigate_up_description = 2131820716;
    public static final int nav_app_bar_open_drawer_description = 2131820717;
    public static final int not_set = 2131820718;
    public static final int offline_notification_text = 2131820719;
    public static final int offline_notification_title = 2131820720;
    public static final int offline_opt_in_confirm = 2131820721;
    public static final int offline_opt_in_confirmation = 2131820722;
    public static final int offline_opt_in_decline = 2131820723;
    public static final int offline_opt_in_message = 2131820724;
    public static final int offline_opt_in_title = 2131820725;
    public static final int password_toggle_content_description = 2131820726;
    public static final int path_password_eye = 2131820727;
    public static final int path_password_eye_mask_strike_through = 2131820728;
    public static final int path_password_eye_mask_visible = 2131820729;
    public static final int path_password_strike_through = 2131820730;
    /**
     * preference_copied comes after nine skipped values, and the rta_dialog_ group starts after
     * two more skipped values, running consecutively to 2131820747.
     */
    public static final int preference_copied = 2131820740;
    public static final int rta_dialog_cancel = 2131820743;
    public static final int rta_dialog_message = 2131820744;
    public static final int rta_dialog_no = 2131820745;
    public static final int rta_dialog_ok = 2131820746;
    public static final int rta_dialog_title = 2131820747;
    /**
     * s1 through s7 occupy seven consecutive values, 2131820748 to 2131820754, directly between
     * rta_dialog_title and search_menu_title.
     */
    public static final int s1 = 2131820748;
    public static final int s2 = 2131820749;
    public static final int s3 = 2131820750;
    public static final int s4 = 2131820751;
    public static final int s5 = 2131820752;
    public static final int s6 = 2131820753;
    public static final int s7 = 2131820754;
    public static final int search_menu_title = 2131820755;
    /**
     * status_bar_notification_info_overflow and summary_collapsed_preference_list each follow a
     * skipped range, of three values and one value respectively.
     */
    public static final int status_bar_notification_info_overflow = 2131820759;
    public static final int summary_collapsed_preference_list = 2131820761;

    /**
     * test_admob_application_id and test_admob_unit_id follow summary_collapsed_preference_list
     * with no gap, at 2131820762 and 2131820763.
     */
    public static final int test_admob_application_id = 2131820762;
    public static final int test_admob_unit_id = 2131820763;


    /**
     * The final pair jumps over twelve values to 2131820776 and 2131820777, so 2131820777 is the
     * largest value in the class and 2131820544 the smallest.
     */
    public static final int v7_preference_off = 2131820776;
    public static final int v7_preference_on = 2131820777;


}
