/*
 * Holds four dimension identifiers, each set from NPFog.d when the class is first initialized.
 */
package com.evmevo.e;

import app.crypto.NPFog;

public final class R$dimen {

    public static final int button_text_size = NPFog.d(2131428152);
    public static final int checkbox_item_width = NPFog.d(2131428155);
    public static final int key_height = NPFog.d(2131428154);
    public static final int key_width = NPFog.d(2131428153);
}
