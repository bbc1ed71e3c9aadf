/*
 * Maps numeric express-tracking states to Chinese labels and decides when a shipment's tracking is
 * finished, either from its state code or from keywords in its progress text.
 */
package com.selsavex.mobileexpress.util;

public class StringUtil {
    public static String getExpressState(int state) {
        String result = "";
        switch (state) {
            case 0:
                result = "在途";
                break;
            case 1:
                result = "揽件";
                break;
            case 2:
                result = "疑难";
                break;
            case 3:
                result = "签收";
                break;
            case 4:
                result = "退签";
                break;
            case 5:
                result = "派件";
                break;
            // Any code outside 0 to 5, including negatives, lands here and is labelled 退回.
            default:
                result = "退回";
                break;
        }
        return result;
    }


    //如果快递进度出现这些字眼，之后更新的时候就不在查询了

    public static boolean kuaidiIsFinish(String cc) {
        // Substrings match anywhere in the text, so "快件已被前台签收" returns true through the 签收 plus 已被
        // pair; a null cc throws NullPointerException.
        if (cc.contains("签收人")
                || (cc.contains("签收") && cc.contains("已被"))
                || cc.contains("妥投") || cc.contains("已签收")
                ) {
            return true;
        }
        return false;
    }

    // 快递终结：签收、退签
    public static boolean expressIsEnd(int state) {
        // Only 3 (签收) and 4 (退签) end tracking; every other code, including 5, returns false.
        if (state == 3
                || state == 4) {
            return true;
        }
        return false;
    }
}
