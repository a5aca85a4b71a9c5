/*
 * Stand-in for Tencent TRTC's TRTCStatistics: the statistics report type, named only in the app's
 * callback signatures.
 */
package com.tencent.trtc;

public class TRTCStatistics {
}
