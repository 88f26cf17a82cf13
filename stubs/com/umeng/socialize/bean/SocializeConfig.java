// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig; that SDK is not served by any registry.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one share configuration of the process: offered platforms, registered post listeners,
 * SSO handlers by request code and custom platforms by keyword.
 */
public class SocializeConfig {
    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final List<SHARE_MEDIA> platforms = new CopyOnWriteArrayList<>();
    private final List<SocializeListeners.SnsPostListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, UMSsoHandler> ssoHandlers = new ConcurrentHashMap<>();
    private final Map<String, CustomPlatform> customPlatforms = new ConcurrentHashMap<>();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    /** Whether the SMS platform checks for a SIM card first: yes. */
    public boolean isCheckSIM() {
        return true;
    }

    /** Whether handlers may show toasts: yes. */
    public boolean isShowToast() {
        return true;
    }

    /** The platforms the share panel offers, in this order. */
    public void setPlatforms(SHARE_MEDIA... offered) {
        platforms.clear();
        platforms.addAll(Arrays.asList(offered));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return new ArrayList<>(platforms);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Calls onStart on every registered listener that is an instance of type. */
    public void fireAllListenersOnStart(Class<?> type) {
        for (SocializeListeners.SnsPostListener l : listeners) {
            if (type == null || type.isInstance(l)) {
                l.onStart();
            }
        }
    }

    /** Calls onComplete on every registered listener that is an instance of type. */
    public void fireAllListenersOnComplete(Class<?> type, SHARE_MEDIA platform, int status, SocializeEntity entity) {
        for (SocializeListeners.SnsPostListener l : listeners) {
            if (type == null || type.isInstance(l)) {
                l.onComplete(platform, status, entity);
            }
        }
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequstCode(), handler);
    }

    /** The handler registered for this request code, or null. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.put(platform.mKeyWord, platform);
    }

    /** The custom platform whose keyword is the platform's keyword (e.g. "sms"), or null. */
    public CustomPlatform getCustomPlatform(SHARE_MEDIA platform) {
        return platform == null ? null : customPlatforms.get(platform.toString());
    }
}
