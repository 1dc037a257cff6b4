/*
 * Process-wide mutable status flags and an unread counter, held in static fields.
 */
package cn.com.evteria.walitalk;

public class AppFlags {
    public static boolean inForeground = false;
    public static boolean connecting = false;
    public static int unreadCount = 0;
    public static boolean silentMode = false;
}
