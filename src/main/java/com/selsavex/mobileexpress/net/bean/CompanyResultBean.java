/*
 * Holds a company query result as a reported match count and a map of match entries keyed by
 * string.
 */
package com.selsavex.mobileexpress.net.bean;

import java.util.Map;

public class CompanyResultBean {
    /**
     * Stored as its own field; nothing here checks it against the size of matches.
     */
    private int matches_count;
    private Map<String, CompanyResultInfoBean> matches;

    public int getMatches_count() {
        return matches_count;
    }

    public void setMatches_count(int matches_count) {
        this.matches_count = matches_count;
    }

    public Map<String, CompanyResultInfoBean> getMatches() {
        return matches;
    }

    public void setMatches(Map<String, CompanyResultInfoBean> matches) {
        this.matches = matches;
    }
}
