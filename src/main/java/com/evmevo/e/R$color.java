/*
 * Holds integer identifiers for 35 colours, grouped by name prefix as they stand: daemon_, file_,
 * key_, pointer_, process_, region_ and type_. Every field is a public static final int set from
 * NPFog.d during class initialization. The values are therefore produced at run time, in textual
 * order, the first time any field of the class is read, rather than being constants fixed when
 * callers compile.
 */
package com.evmevo.e;

import app.crypto.NPFog;

/**
 * The fields are not constant expressions, so they cannot appear as switch case labels or
 * annotation values. Other classes read them through this class at run time instead of having the
 * value copied in at compile time.
 */
public final class R$color {

    /**
     * If NPFog.d throws here or in any later field, class initialization fails with
     * ExceptionInInitializerError, and every later access to this class throws
     * NoClassDefFoundError.
     */
    public static final int address = NPFog.d(2131297083);
    public static final int alert = NPFog.d(2131297065);
    public static final int daemon_bad = NPFog.d(2131297056);
    public static final int daemon_root = NPFog.d(2131297058);
    public static final int daemon_user = NPFog.d(2131297059);
    public static final int daemon_vroot = NPFog.d(2131297060);
    public static final int daemon_wait = NPFog.d(2131297057);
    public static final int file_lasm = NPFog.d(2131297050);
    public static final int file_lua = NPFog.d(2131297048);
    public static final int file_txt = NPFog.d(2131297049);
    public static final int key_background_lxx_dark = NPFog.d(2131297081);
    public static final int key_background_pressed_lxx_dark = NPFog.d(2131297082);
    public static final int key_text_color_lxx_dark = NPFog.d(2131297080);
    public static final int pointer_executable = NPFog.d(2131297078);
    public static final int pointer_executable_writable = NPFog.d(2131297077);
    public static final int pointer_readable = NPFog.d(2131297064);
    public static final int pointer_unknown = NPFog.d(2131297076);
    public static final int pointer_writable = NPFog.d(2131297079);
    public static final int process_name = NPFog.d(2131297062);
    public static final int process_pid = NPFog.d(2131297061);
    public static final int process_size = NPFog.d(2131297063);
    public static final int region_bad = NPFog.d(2131297067);
    public static final int region_code = NPFog.d(2131297068);
    public static final int region_good = NPFog.d(2131297066);
    public static final int region_other = NPFog.d(2131297070);
    public static final int region_slow = NPFog.d(2131297071);
    public static final int region_system_code = NPFog.d(2131297069);
    public static final int type_byte = NPFog.d(2131297085);
    public static final int type_double = NPFog.d(2131297075);
    public static final int type_dword = NPFog.d(2131297087);
    public static final int type_float = NPFog.d(2131297074);
    public static final int type_qword = NPFog.d(2131297072);
    public static final int type_unknown = NPFog.d(2131297084);
    public static final int type_word = NPFog.d(2131297086);
    public static final int type_xor = NPFog.d(2131297073);
}
