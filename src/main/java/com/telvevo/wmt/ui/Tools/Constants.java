/*
 * Holds one public, mutable static string, the default country number.
 */
package com.telvevo.wmt.ui.Tools;

public class Constants {

    public static String COUNTRYNUMBER = "+86";

}
