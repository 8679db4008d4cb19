/*
 * Holds one public static string that other classes read and extend.
 */
package com.talvelor.Model;

public class Utils {
    /**
     * Store-page link prefix. MainActivityV appends the package name to make the shared link.
     */
    public static String package_name = "https://play.google.com/store/apps/details?id=";
}
