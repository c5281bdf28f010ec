/*
 * Holds a fixed table of named int identifiers for drawables, one public static final field per
 * name, with no methods or other state. Most values are compile-time constants, which the Java
 * compiler copies into any class that reads them. The ten media2_widget_ic fields declared without
 * a value are blank finals set once in the static initializer, so code that reads them goes
 * through this class at run time and triggers its initialization first.
 */
package ui.drawable;

/**
 * Being final, the class cannot be subclassed, and code reads each identifier as a static field,
 * for example DrawableIds.abc_btn_radio_material.
 */
public final class DrawableIds {

    /**
     * One declaration covers every field, so each name shares the public static final int
     * modifiers. Values rise in the order the names appear but leave gaps: abc_vector_test is
     * 2131230812 while the next name, btn_checkbox_checked_mtrl, is 2131230862, a jump of 50. The
     * media2 and media_session names form an unbroken run from 2131231217 to 2131231243 once the
     * static block fills its holes. Nothing here rejects a duplicate value, so a new entry needs a
     * number not already listed.
     */
    public static final int
            abc_ab_share_pack_mtrl_alpha = 2131230727,
            abc_action_bar_item_background_material = 2131230728,
            abc_btn_borderless_material = 2131230729,
            abc_btn_check_material = 2131230730,
            abc_btn_check_material_anim = 2131230731,
            abc_btn_check_to_on_mtrl_000 = 2131230732,
            abc_btn_check_to_on_mtrl_015 = 2131230733,
            abc_btn_colored_material = 2131230734,
            abc_btn_default_mtrl_shape = 2131230735,
            abc_btn_radio_material = 2131230736,
            abc_btn_radio_material_anim = 2131230737,
            abc_btn_radio_to_on_mtrl_000 = 2131230738,
            abc_btn_radio_to_on_mtrl_015 = 2131230739,
            abc_btn_switch_to_on_mtrl_00001 = 2131230740,
            abc_btn_switch_to_on_mtrl_00012 = 2131230741,
            abc_cab_background_internal_bg = 2131230742,
            abc_cab_background_top_material = 2131230743,
            abc_cab_background_top_mtrl_alpha = 2131230744,
            abc_control_background_material = 2131230745,
            abc_dialog_material_background = 2131230746,
            abc_edit_text_material = 2131230747,
            abc_ic_ab_back_material = 2131230748,
            abc_ic_arrow_drop_right_black_24dp = 2131230749,
            abc_ic_clear_material = 2131230750,
            abc_ic_commit_search_api_mtrl_alpha = 2131230751,
            abc_ic_go_search_api_material = 2131230752,
            abc_ic_menu_copy_mtrl_am_alpha = 2131230753,
            abc_ic_menu_cut_mtrl_alpha = 2131230754,
            abc_ic_menu_overflow_material = 2131230755,
            abc_ic_menu_paste_mtrl_am_alpha = 2131230756,
            abc_ic_menu_selectall_mtrl_alpha = 2131230757,
            abc_ic_menu_share_mtrl_alpha = 2131230758,
            abc_ic_search_api_material = 2131230759,
            abc_ic_star_black_16dp = 2131230760,
            abc_ic_star_black_36dp = 2131230761,
            abc_ic_star_black_48dp = 2131230762,
            abc_ic_star_half_black_16dp = 2131230763,
            abc_ic_star_half_black_36dp = 2131230764,
            abc_ic_star_half_black_48dp = 2131230765,
            abc_ic_voice_search_api_material = 2131230766,
            abc_item_background_holo_dark = 2131230767,
            abc_item_background_holo_light = 2131230768,
            abc_list_divider_material = 2131230769,
            abc_list_divider_mtrl_alpha = 2131230770,
            abc_list_focused_holo = 2131230771,
            abc_list_longpressed_holo = 2131230772,
            abc_list_pressed_holo_dark = 2131230773,
            abc_list_pressed_holo_light = 2131230774,
            abc_list_selector_background_transition_holo_dark = 2131230775,
            abc_list_selector_background_transition_holo_light = 2131230776,
            abc_list_selector_disabled_holo_dark = 2131230777,
            abc_list_selector_disabled_holo_light = 2131230778,
            abc_list_selector_holo_dark = 2131230779,
            abc_list_selector_holo_light = 2131230780,
            abc_menu_hardkey_panel_mtrl_mult = 2131230781,
            abc_popup_background_mtrl_mult = 2131230782,
            abc_ratingbar_indicator_material = 2131230783,
            abc_ratingbar_material = 2131230784,
            abc_ratingbar_small_material = 2131230785,
            abc_scrubber_control_off_mtrl_alpha = 2131230786,
            abc_scrubber_control_to_pressed_mtrl_000 = 2131230787,
            abc_scrubber_control_to_pressed_mtrl_005 = 2131230788,
            abc_scrubber_primary_mtrl_alpha = 2131230789,
            abc_scrubber_track_mtrl_alpha = 2131230790,
            abc_seekbar_thumb_material = 2131230791,
            abc_seekbar_tick_mark_material = 2131230792,
            abc_seekbar_track_material = 2131230793,
            abc_spinner_mtrl_am_alpha = 2131230794,
            abc_spinner_textfield_background_material = 2131230795,
            abc_switch_thumb_material = 2131230796,
            abc_switch_track_mtrl_alpha = 2131230797,
            abc_tab_indicator_material = 2131230798,
            abc_tab_indicator_mtrl_alpha = 2131230799,
            abc_text_cursor_material = 2131230800,
            abc_text_select_handle_left_mtrl_dark = 2131230801,
            abc_text_select_handle_left_mtrl_light = 2131230802,
            abc_text_select_handle_middle_mtrl_dark = 2131230803,
            abc_text_select_handle_middle_mtrl_light = 2131230804,
            abc_text_select_handle_right_mtrl_dark = 2131230805,
            abc_text_select_handle_right_mtrl_light = 2131230806,
            abc_textfield_activated_mtrl_alpha = 2131230807,
            abc_textfield_default_mtrl_alpha = 2131230808,
            abc_textfield_search_activated_mtrl_alpha = 2131230809,
            abc_textfield_search_default_mtrl_alpha = 2131230810,
            abc_textfield_search_material = 2131230811,
            abc_vector_test = 2131230812,
            btn_checkbox_checked_mtrl = 2131230862,
            btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230863,
            btn_checkbox_unchecked_mtrl = 2131230864,
            btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230865,
            btn_radio_off_mtrl = 2131230866,
            btn_radio_off_to_on_mtrl_animation = 2131230867,
            btn_radio_on_mtrl = 2131230868,
            btn_radio_on_to_off_mtrl_animation = 2131230869,
            media2_widget_custom_progress = 2131231217,
            media2_widget_custom_progress_thumb = 2131231218,
            media2_widget_ic_audiotrack,
            media2_widget_ic_check = 2131231220,
            media2_widget_ic_chevron_left = 2131231221,
            media2_widget_ic_chevron_right = 2131231222,
            media2_widget_ic_default_album_image,
            media2_widget_ic_forward_30 = 2131231224,
            media2_widget_ic_fullscreen,
            media2_widget_ic_fullscreen_exit,
            media2_widget_ic_launch = 2131231227,
            media2_widget_ic_pause_circle_filled,
            media2_widget_ic_play_circle_filled,
            media2_widget_ic_replay_circle_filled,
            media2_widget_ic_rewind_10 = 2131231231,
            media2_widget_ic_settings = 2131231232,
            media2_widget_ic_skip_next = 2131231233,
            media2_widget_ic_skip_previous = 2131231234,
            media2_widget_ic_speed,
            media2_widget_ic_subtitle_off,
            media2_widget_ic_subtitle_on,
            media2_widget_title_bar_gradient = 2131231238,
            media_session_service_notification_ic_music_note = 2131231239,
            media_session_service_notification_ic_pause = 2131231240,
            media_session_service_notification_ic_play = 2131231241,
            media_session_service_notification_ic_skip_to_next = 2131231242,
            media_session_service_notification_ic_skip_to_previous = 2131231243,
            notification_action_background = 2131231261,
            notification_bg = 2131231264,
            notification_bg_low = 2131231265,
            notification_bg_low_normal = 2131231266,
            notification_bg_low_pressed = 2131231267,
            notification_bg_normal = 2131231268,
            notification_bg_normal_pressed = 2131231269,
            notification_icon_background = 2131231270,
            notification_template_icon_bg = 2131231272,
            notification_template_icon_low_bg = 2131231273,
            notification_tile_bg = 2131231274,
            notify_panel_notification_icon_bg = 2131231275,
            tooltip_frame_dark = 2131231356,
            tooltip_frame_light = 2131231357;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // Each blank final must be assigned exactly once before class initialization ends, so
        // dropping or repeating one of these lines is a compile error. Because the values come
        // from this block, these ten fields cannot appear as switch case labels or annotation
        // values. This value fills the slot between media2_widget_custom_progress_thumb
        // (2131231218) and media2_widget_ic_check (2131231220).
        media2_widget_ic_audiotrack = 2131231219;
        // Sits between media2_widget_ic_chevron_right at 2131231222 and
        // media2_widget_ic_forward_30 at 2131231224.
        media2_widget_ic_default_album_image = 2131231223;
        // This line and the next take 2131231225 and 2131231226, the two values between
        // media2_widget_ic_forward_30 (2131231224) and media2_widget_ic_launch (2131231227).
        media2_widget_ic_fullscreen = 2131231225;
        media2_widget_ic_fullscreen_exit = 2131231226;
        // Pause, play and replay take the three consecutive values after media2_widget_ic_launch
        // (2131231227), ending just below media2_widget_ic_rewind_10 at 2131231231.
        media2_widget_ic_pause_circle_filled = 2131231228;
        media2_widget_ic_play_circle_filled = 2131231229;
        media2_widget_ic_replay_circle_filled = 2131231230;
        // Speed and the two subtitle values, 2131231235 through 2131231237, follow
        // media2_widget_ic_skip_previous (2131231234) and stop one below
        // media2_widget_title_bar_gradient (2131231238).
        media2_widget_ic_speed = 2131231235;
        media2_widget_ic_subtitle_off = 2131231236;
        media2_widget_ic_subtitle_on = 2131231237;
    }
}
