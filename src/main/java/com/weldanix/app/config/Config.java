package com.weldanix.app.config;

/**
 * 工程配置文件
 */
public class Config {
    /** 接口路径 **/
    public static final String SERVER_API = "Interfaces/MC.aspx";
}
