package com.weldanix.app.tools;

import java.util.HashMap;

/**
 * Throttles repeated actions per key. Timestamps live in a static map shared by all callers for
 * the life of the process.
 */
public class DoubleClickController {

    public static final long DELAY_DEFAULT = 3*1000;
    public static final long DELAY_SHORT = 1000;
    public static final long DELAY_LONG = 5000;

    private static HashMap<String, Long> mList = new HashMap<String, Long>();
    
    /*
     * 判断指定key的刷新是否允许
     * @method allow
     * @param key 需要判断的key
     * @param delayMS 刷新间隔
     * @return true:允许通过，false:不允许通过
     */
    public static boolean allow(String key, long delayMS) {
        // A null or empty key is never throttled.
        if (key == null || key.isEmpty()) return true;
        long clickTime = System.currentTimeMillis();
        if (!mList.containsKey(key)) {
            mList.put(key, clickTime);
            return true;
        }

        long lastTime = mList.get(key);
        // A rejected call does not update the timestamp, so the interval counts from the last
        // allowed call. With 3000 ms: allowed at 0, rejected at 2000, allowed at 3000.
        if (clickTime - lastTime < delayMS) return false;

        mList.put(key, clickTime);
        return true;
    }

    /*
     * 使用默认刷新间隔判断指定key的刷新是否允许
     * @method allow
     * @param key 需要判断的key
     * @return true:允许通过，false:不允许通过
     */
    public static boolean allow(String key) {
        return allow(key, DELAY_DEFAULT);
    }

    /*
     * 重置指定key的刷新状态
     * @method reset
     * @param key 需要重置的key
     */
    public static void reset(String key) {
        // After a reset, the next allow for this key passes at once.
        if (mList.containsKey(key)) mList.remove(key);
    }
}
