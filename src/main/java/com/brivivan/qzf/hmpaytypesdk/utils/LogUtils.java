package com.brivivan.qzf.hmpaytypesdk.utils;

/**
 * Keeps the last message the plug-in logged.
 */
public class LogUtils {
    /**
     * Static, so one value for the whole process; it stays null until something sets it.
     */
    public static String lastMessage;
}
