package com.lorbedex.ios11.control.center.settings;

/**
 * Logging stub; its methods do not write any output.
 */
public final class Logger {

    /**
     * The constant tag for the logger
     */
    private static String tag = "popo";

    /**
     * Flag for whether logging is enabled
     */
    private static boolean enabled = false;

    /**
     * Logging method with one parameter; writes nothing
     *
     * @param content The param
     */
    public static void log(String content) {
    }

    /**
     * Logging method with content and tag; writes nothing
     *
     * @param tag     The first param
     * @param content The second param
     */
    public static void logWithTag(String tag, String content) {
    }
}
