/*
 * Limits how often an action keyed by a string may run, keeping the time of each key's last
 * allowed call in one static map.
 */
package com.weldanix.app.tools;

import java.util.HashMap;

/**
 * 这个类是 点击事件限制
 */
public final class ClickThrottle {
    private static HashMap<String, Long> lastRequestTimes = new HashMap<>();

    public static boolean isAllowed(String key, long intervalTime) {
        boolean flag;
        // Null or empty keys are always allowed and never recorded.
        if (key == null || key.isEmpty()) {
            flag = true;
        } else {
            long l = System.currentTimeMillis();
            if (!lastRequestTimes.containsKey(key)) {
                lastRequestTimes.put(key, l);
                flag = true;
            } else if (l - lastRequestTimes.get(key) < intervalTime) {
                flag = false;
            } else {
                lastRequestTimes.put(key, l);
                flag = true;
            }
        }
        return flag;
    }

    public static boolean isAllowedDefault(String s) {
        return isAllowed(s, 3000L);
    }

    /**
     * Forgets the key, so its next call is allowed at once.
     */
    public static void remove(String s) {
        if (lastRequestTimes.containsKey(s)) {
            lastRequestTimes.remove(s);
        }
    }
}
