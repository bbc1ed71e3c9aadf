/*
 * Groups constant values meant for configuring a Baidu LocationClientOption; nothing here builds
 * that option, so each value must be copied into it by whoever creates the client.
 */
package com.selsavex.mobileexpress.util;

import com.baidu.location.LocationClientOption;

public class LocationUtil {

    public static final boolean location_direction = false;

    public static final int location_scan_time = 0;

    public static final boolean location_sequence = false;

    /**
     * 设置定位类型,默认高精度
     */
    public static final LocationClientOption.LocationMode location_mode = LocationClientOption.LocationMode.Hight_Accuracy;

    /**
     * 开关参数,设置是否需要地址信息
     */
    public static final boolean geocoding_type = false;

    /**
     * 坐标类型，bd09ll
     */
    public static final String location_coord_type_for_other = "bd09ll";
}
