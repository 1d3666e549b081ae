/*
 * Holds integer identifiers for 107 drawables, each a public static final int assigned from
 * NPFog.d. As named, the fields form groups: lxx_dark keyboard-key and button backgrounds, a long
 * run of ic_ icons, popup_ backgrounds, tab_ states and a few others at the end. All 107 calls run
 * once, in declaration order, when the class is first initialized, which happens on the first read
 * of any one field. After that each field keeps its value for the life of the class.
 */
package com.evmevo.e;

import app.crypto.NPFog;

/**
 * The values are not compile-time constants, so other classes read them through this class at run
 * time. They also cannot be used as switch case labels or annotation values.
 */
public final class R$drawable {

    /**
     * An exception thrown by NPFog.d while setting this or any following field aborts class
     * initialization, and every later access to the class then throws NoClassDefFoundError.
     */
    public static final int abc_textfield_default_mtrl_alpha = NPFog.d(2130772792);
    public static final int btn_background_lxx_dark = NPFog.d(2130772793);
    public static final int btn_default_normal_holo_dark = NPFog.d(2130772794);
    /**
     * The btn_keyboard_key_ entries split by name into active, normal and pressed variants with on
     * or off suffixes. Nothing in this class links them, so each variant is reached only through
     * its own field name.
     */
    public static final int btn_keyboard_key_active_lxx_dark = NPFog.d(2130772795);
    public static final int btn_keyboard_key_active_pressed_lxx_dark = NPFog.d(2130772796);
    public static final int btn_keyboard_key_lxx_dark = NPFog.d(2130772797);
    public static final int btn_keyboard_key_normal_off_lxx_dark = NPFog.d(2130772798);
    public static final int btn_keyboard_key_normal_on_lxx_dark = NPFog.d(2130772799);
    public static final int btn_keyboard_key_pressed_off_lxx_dark = NPFog.d(2130772784);
    public static final int btn_keyboard_key_pressed_on_lxx_dark = NPFog.d(2130772785);
    public static final int counter = NPFog.d(2130772786);
    public static final int empty = NPFog.d(2130772787);
    /**
     * From here the ic_ icons run in alphabetical order of name. Several occur more than once with
     * only the size suffix differing, such as ic_help_circle_outline_white at 12dp, 18dp and 24dp,
     * and each size is a separate field with its own NPFog.d result.
     */
    public static final int ic_arrow_down_drop_circle_white_24dp = NPFog.d(2130772788);
    public static final int ic_backspace_rev_white_24dp = NPFog.d(2130772789);
    public static final int ic_backspace_white_24dp = NPFog.d(2130772790);
    public static final int ic_between_24dp = NPFog.d(2130772791);
    public static final int ic_calculator_white_24dp = NPFog.d(2130772776);
    public static final int ic_cellphone_screenshot_black_32dp = NPFog.d(2130772777);
    public static final int ic_cellphone_screenshot_white_24dp = NPFog.d(2130772778);
    public static final int ic_cellphone_screenshot_white_32dp = NPFog.d(2130772779);
    public static final int ic_close_white_24dp = NPFog.d(2130772780);
    public static final int ic_code_braces_white_24dp = NPFog.d(2130772781);
    public static final int ic_content_copy_white_24dp = NPFog.d(2130772782);
    public static final int ic_content_duplicate_white_24dp = NPFog.d(2130772783);
    public static final int ic_content_save_white_24dp = NPFog.d(2130772768);
    public static final int ic_cursor_mover_white_24dp = NPFog.d(2130772769);
    public static final int ic_delete_white_18dp = NPFog.d(2130772770);
    public static final int ic_delete_white_24dp = NPFog.d(2130772771);
    public static final int ic_dice_multiple_white_24dp = NPFog.d(2130772772);
    public static final int ic_down_24dp = NPFog.d(2130772773);
    public static final int ic_download_checked_white_24dp = NPFog.d(2130772774);
    public static final int ic_download_white_24dp = NPFog.d(2130772775);
    public static final int ic_equal_24dp = NPFog.d(2130772760);
    /**
     * ic_fast_forward_white exists at both 24dp and 48dp, while ic_rewind_white appears further
     * down only at 48dp, so this class has no 24dp rewind identifier.
     */
    public static final int ic_fast_forward_white_24dp = NPFog.d(2130772761);
    public static final int ic_fast_forward_white_48dp = NPFog.d(2130772762);
    public static final int ic_file_white_24dp = NPFog.d(2130772763);
    public static final int ic_filter_white_24dp = NPFog.d(2130772764);
    public static final int ic_folder_download_white_24dp = NPFog.d(2130772765);
    public static final int ic_folder_outline_white_24dp = NPFog.d(2130772766);
    public static final int ic_folder_plus_white_24dp = NPFog.d(2130772767);
    public static final int ic_folder_upload_white_24dp = NPFog.d(2130772752);
    public static final int ic_format_list_bulleted_white_24dp = NPFog.d(2130772753);
    public static final int ic_forward_white_24dp = NPFog.d(2130772754);
    public static final int ic_fuzzy_white_24dp = NPFog.d(2130772755);
    public static final int ic_gg_48dp = NPFog.d(2130772756);
    public static final int ic_help_circle_outline_white_12dp = NPFog.d(2130772757);
    public static final int ic_help_circle_outline_white_18dp = NPFog.d(2130772758);
    public static final int ic_help_circle_outline_white_24dp = NPFog.d(2130772759);
    public static final int ic_history_back_24dp = NPFog.d(2130772744);
    public static final int ic_history_forward_24dp = NPFog.d(2130772745);
    public static final int ic_history_white_24dp = NPFog.d(2130772746);
    public static final int ic_information_white_12dp = NPFog.d(2130772747);
    public static final int ic_magnify_white_24dp = NPFog.d(2130772748);
    public static final int ic_mask_white_24dp = NPFog.d(2130772749);
    public static final int ic_menu_white_18dp = NPFog.d(2130772750);
    public static final int ic_menu_white_24dp = NPFog.d(2130772751);
    public static final int ic_nolock_24dp = NPFog.d(2130772736);
    public static final int ic_notify = NPFog.d(2130772737);
    public static final int ic_pause_white_18dp = NPFog.d(2130772738);
    public static final int ic_pin_off_white_24dp = NPFog.d(2130772739);
    public static final int ic_pin_white_24dp = NPFog.d(2130772740);
    public static final int ic_play_arrow_white_18dp = NPFog.d(2130772741);
    public static final int ic_play_white_24dp = NPFog.d(2130772742);
    public static final int ic_playlist_check_white_24dp = NPFog.d(2130772743);
    public static final int ic_pointer_white_24dp = NPFog.d(2130772856);
    public static final int ic_record_white_24dp = NPFog.d(2130772857);
    public static final int ic_refresh_white_18dp = NPFog.d(2130772858);
    public static final int ic_remove_red_eye_white_18dp = NPFog.d(2130772859);
    public static final int ic_rewind_white_48dp = NPFog.d(2130772860);
    public static final int ic_search_changed_white_24dp = NPFog.d(2130772861);
    public static final int ic_search_nearby_white_24dp = NPFog.d(2130772862);
    public static final int ic_search_selected_white_24dp = NPFog.d(2130772863);
    public static final int ic_select_all_white_24dp = NPFog.d(2130772848);
    public static final int ic_select_inverse_white_24dp = NPFog.d(2130772849);
    public static final int ic_select_off_white_24dp = NPFog.d(2130772850);
    public static final int ic_sort_date_white_24dp = NPFog.d(2130772851);
    public static final int ic_sort_name_white_24dp = NPFog.d(2130772852);
    public static final int ic_speedometer_white_24dp = NPFog.d(2130772853);
    public static final int ic_stop_white_24dp = NPFog.d(2130772854);
    public static final int ic_tooltip_edit_white_24dp = NPFog.d(2130772855);
    public static final int ic_tune_white_24dp = NPFog.d(2130772840);
    public static final int ic_ui_button_24dp = NPFog.d(2130772841);
    public static final int ic_undo_variant_white_24dp = NPFog.d(2130772842);
    /**
     * ic_unfold_less_ and ic_unfold_more_ each come in horizontal and vertical forms, four fields
     * in all, so a caller picks one by both name parts.
     */
    public static final int ic_unfold_less_horizontal_white_24dp = NPFog.d(2130772843);
    public static final int ic_unfold_less_vertical_white_24dp = NPFog.d(2130772844);
    public static final int ic_unfold_more_horizontal_white_24dp = NPFog.d(2130772845);
    public static final int ic_unfold_more_vertical_white_24dp = NPFog.d(2130772846);
    public static final int ic_up_24dp = NPFog.d(2130772847);
    public static final int ic_upload_white_24dp = NPFog.d(2130772832);
    public static final int ic_vector_difference_white_24dp = NPFog.d(2130772833);
    /**
     * keyboard_background_lxx_dark shares the lxx_dark suffix with the key drawables near the top,
     * but it sits here in its alphabetical place after the icons.
     */
    public static final int keyboard_background_lxx_dark = NPFog.d(2130772834);
    /**
     * The four popup_ backgrounds are named bottom, center, full and top, and each is a separate
     * identifier.
     */
    public static final int popup_bottom_dark = NPFog.d(2130772835);
    public static final int popup_center_dark = NPFog.d(2130772836);
    public static final int popup_full_dark = NPFog.d(2130772837);
    public static final int popup_top_dark = NPFog.d(2130772838);
    /**
     * tab_indicator_holo is followed by two matching sets, tab_selected and tab_unselected. Each
     * set has a bare form plus focused_holo, holo and pressed_holo forms, eight fields in all.
     */
    public static final int tab_indicator_holo = NPFog.d(2130772839);
    public static final int tab_selected = NPFog.d(2130772824);
    public static final int tab_selected_focused_holo = NPFog.d(2130772825);
    public static final int tab_selected_holo = NPFog.d(2130772826);
    public static final int tab_selected_pressed_holo = NPFog.d(2130772827);
    public static final int tab_unselected = NPFog.d(2130772828);
    public static final int tab_unselected_focused_holo = NPFog.d(2130772829);
    public static final int tab_unselected_holo = NPFog.d(2130772830);
    public static final int tab_unselected_pressed_holo = NPFog.d(2130772831);
    /**
     * tv_hw, tv_sw and txt_bg close the table. As the last fields, they are assigned only after
     * all 104 earlier NPFog.d calls have returned.
     */
    public static final int tv_hw = NPFog.d(2130772816);
    public static final int tv_sw = NPFog.d(2130772817);
    public static final int txt_bg = NPFog.d(2130772818);
}
