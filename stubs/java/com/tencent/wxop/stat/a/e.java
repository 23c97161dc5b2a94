/* Stand-in for Tencent MTA's wxop SDK (obfuscated names kept): the kinds of event. */
package com.tencent.wxop.stat.a;

public enum e {
    CUSTOM
}
