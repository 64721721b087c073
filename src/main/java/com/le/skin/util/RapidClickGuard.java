/*
 * Rejects calls that arrive within 700 ms of the last accepted call, using one static timestamp
 * shared by every caller.
 */
package com.le.skin.util;

public class RapidClickGuard {
    private static long lastCallTime;
    private static long intervalMillis = 700;

    public static boolean isRapidCall() {
        long now = System.currentTimeMillis();
        long diff = now - lastCallTime;
        // A rejected call leaves the timestamp unchanged, and a zero or negative gap is accepted.
        if(0L < diff && diff < intervalMillis) {
            return true;
        } else {
            lastCallTime = now;
            return false;
        }
    }
}
