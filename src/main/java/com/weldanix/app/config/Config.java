package com.weldanix.app.config;

/**
 * 工程配置文件
 */
public class Config {
    /** 接口路径 **/
    public static final String SERVER_API = "Interfaces/MC.aspx";

    /**
     * The server address setting. With the system property {@code weldanix.server} set (for example
     * {@code http://127.0.0.1:8080}), returns that address followed by the path of {@code given}:
     * "https://www.app-server.example/info" becomes "http://127.0.0.1:8080/info". Without it,
     * returns {@code given} unchanged.
     */
    public static String server(String given) {
        String base = System.getProperty("weldanix.server");
        if (base == null || base.trim().isEmpty() || given == null) {
            return given;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String path;
        try {
            java.net.URI uri = new java.net.URI(given);
            path = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
        } catch (java.net.URISyntaxException e) {
            int scheme = given.indexOf("://");
            int slash = given.indexOf('/', scheme < 0 ? 0 : scheme + 3);
            path = slash < 0 ? "" : given.substring(slash);
        }
        return base + path;
    }
}
