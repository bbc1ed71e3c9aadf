/*
 * Top level of the company reply; matches are reached through
 * getResponse().getBody().getResult().getMatches(), and any level may be null.
 */
package com.selsavex.mobileexpress.net.bean;

public class KuaiDiCompanyResponseBean {
    private CompanyResponseBean response;

    public CompanyResponseBean getResponse() {
        return response;
    }

    public void setResponse(CompanyResponseBean response) {
        this.response = response;
    }
}
