/*
 * Stand-in for Tencent MTA's wxop SDK (obfuscated names kept): the report settings an event is
 * made with (StatSpecifyReportedInfo).
 */
package com.tencent.wxop.stat;

public class f {
}
