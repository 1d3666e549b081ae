/*
 * Holds named int values for icon-style entries, each one worked out once by NPFog.d during class
 * initialization, so they are run-time values and not inlined constants.
 */
package com.evmevo.e;

import app.crypto.NPFog;

public final class R$mipmap {

    public static final int ic_32_48dp = NPFog.d(2130707256);
    public static final int ic_64_48dp = NPFog.d(2130707257);
    public static final int ic_h2_48dp = NPFog.d(2130707258);
    public static final int ic_h4_48dp = NPFog.d(2130707259);
    public static final int ic_hw_48dp = NPFog.d(2130707260);
    public static final int ic_s2_48dp = NPFog.d(2130707261);
    public static final int ic_s4_48dp = NPFog.d(2130707262);
    public static final int ic_sw_48dp = NPFog.d(2130707263);
}
