package com.welnovia.pipcamera.utility.utils;

/**
 * Small string helpers.
 */
public class UtilFunctions {

    /**
     * True when the string holds at least one character other than white space.
     */
    public static boolean stringIsNotEmpty(String string) {
        return string != null && string.trim().length() > 0;
    }
}
