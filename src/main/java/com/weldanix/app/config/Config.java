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
        if (base == null || base.trim().isEmpty()) {
            return given;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + java.net.URI.create(given).getRawPath();
    }
}
