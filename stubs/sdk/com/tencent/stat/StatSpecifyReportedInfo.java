/* Stand-in for the analytics SDK's per-report settings, which the events hand to their base. */
package com.tencent.stat;

public class StatSpecifyReportedInfo {
}
