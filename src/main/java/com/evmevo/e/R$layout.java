/*
 * Holds named int values for the layouts, each one worked out once by passing an int literal to
 * NPFog.d when the class is first initialized. Nothing here changes the fields after that.
 */
package com.evmevo.e;

import app.crypto.NPFog;

/**
 * Being final with only static fields, the class is used just through its field names, such as
 * R$layout.main.
 */
public final class R$layout {

    /**
     * Because these initializers are method calls, the fields are not compile-time constants, so
     * they cannot be switch case labels or annotation values, and other classes read them at run
     * time instead of inlining them.
     */
    public static final int alloc            = NPFog.d(2131166008);
    public static final int dialog_title     = NPFog.d(2131166009);
    public static final int dump             = NPFog.d(2131166010);
    public static final int execute          = NPFog.d(2131166011);
    public static final int history_item     = NPFog.d(2131166012);
    public static final int hot_point_view   = NPFog.d(2131166013);
    public static final int keyboard         = NPFog.d(2131166014);
    public static final int list_speeds_config = NPFog.d(2131166015);
    /**
     * The literals here do not rise in declaration order, so never work out one field's value from
     * its neighbour's; always go through NPFog.d.
     */
    public static final int logcat           = NPFog.d(2131166000);
    public static final int main             = NPFog.d(2131166001);
    public static final int main_new_version = NPFog.d(2131166002);
    public static final int memory_copy      = NPFog.d(2131166003);
    public static final int memory_filter    = NPFog.d(2131166004);
    public static final int memory_range     = NPFog.d(2131166005);
    public static final int option_edit      = NPFog.d(2131166006);
    public static final int option_seek      = NPFog.d(2131166007);
    public static final int path_item        = NPFog.d(2131165992);
    public static final int path_selector    = NPFog.d(2131165993);
    public static final int path_suggestion  = NPFog.d(2131165994);
    public static final int prompt           = NPFog.d(2131165995);
    public static final int prompt_item      = NPFog.d(2131165996);
    public static final int save             = NPFog.d(2131165997);
    public static final int select_dialog_item = NPFog.d(2131165998);
    public static final int service_address_editor = NPFog.d(2131165999);
    public static final int service_address_item = NPFog.d(2131165984);
    public static final int service_busy_dialog = NPFog.d(2131165985);
    public static final int service_config   = NPFog.d(2131165986);
    public static final int service_config_hide = NPFog.d(2131165987);
    public static final int service_config_icon = NPFog.d(2131165988);
    public static final int service_dialog   = NPFog.d(2131165989);
    public static final int service_editor   = NPFog.d(2131165990);
    public static final int service_filter_search = NPFog.d(2131165991);
    public static final int service_fuzzy_equal = NPFog.d(2131165976);
    public static final int service_goto     = NPFog.d(2131165977);
    public static final int service_memory_item = NPFog.d(2131165978);
    public static final int service_offset   = NPFog.d(2131165979);
    public static final int service_saved_item = NPFog.d(2131165980);
    public static final int service_searcher = NPFog.d(2131165981);
    public static final int show_app         = NPFog.d(2131165982);
    public static final int tab_indicator_holo = NPFog.d(2131165983);
    public static final int temp_path_config = NPFog.d(2131165968);
    public static final int time_jump        = NPFog.d(2131165969);
    public static final int time_jump_panel  = NPFog.d(2131165970);
    public static final int timer_header     = NPFog.d(2131165971);
    public static final int timer_row        = NPFog.d(2131165972);
    public static final int timer_table      = NPFog.d(2131165973);
    /**
     * If any NPFog.d call above throws, the class fails to initialize with
     * ExceptionInInitializerError, and every later use of this class then fails with
     * NoClassDefFoundError.
     */
    public static final int unrand           = NPFog.d(2131165974);
}
