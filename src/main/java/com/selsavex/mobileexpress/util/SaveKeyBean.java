/*
 * Gathers the string keys under which settings are stored and read back: notification, start and
 * end times, history, detail and search time limits, the update flag and default sound and
 * vibration choices.
 */
package com.selsavex.mobileexpress.util;

public class SaveKeyBean {

    public static final String endTime = "endTime";// 结束时间
    /**
     * Several keys differ in case from their field names, for example startTime maps to
     * "starttime", so writers and readers must both go through these constants to match.
     */
    public static final String startTime = "starttime";// 开始时间
    public static final String Time = "notificationTime";// 通知时间
    public static final String maxTime = "maxtime";// 历史记录可以看到的最大时间

    public static final String detailMaxTime = "detailMaxTime";
    // 详情的那个快递可以看到的总时间


    public static final String numMaxTime = "numMaxTime";
    // 在搜索查询界面查询的时候可以看到的时间


    public static final String update = "update";// 是否要从更新配置信息
    public static final String defaultSound = "defaultSound";//默认短信提醒声音
    public static final String defaultShock = "defaultShock";//默认短信提醒震动
    public static final String Default = "default";
}
