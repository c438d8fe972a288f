/*
 * Endpoint constants built by appending a path segment to one shared base address, so changing ip
 * moves every endpoint together.
 */
package com.yc.healthcare.http;

public class Url {

    protected final static String ip = "https://app.healthcare-api.example/api/v1/";

    /**
    * @Description: 分类
    */
    public final static String yangshenClass = ip + "yangshen-class";

    /**
    * @Description: 获取列表
    */
    public final static String yangshenList = ip + "yangshen-list";

    /**
    * @Description: 音频地址
    */
    public final static String music = ip + "music";
}
