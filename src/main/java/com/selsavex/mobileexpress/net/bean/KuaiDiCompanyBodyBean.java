/*
 * Middle layer of the company reply, sitting between CompanyResponseBean and the CompanyResultBean
 * that holds the matches.
 */
package com.selsavex.mobileexpress.net.bean;

public class KuaiDiCompanyBodyBean {
    private CompanyResultBean result;

    public CompanyResultBean getResult() {
        return result;
    }

    public void setResult(CompanyResultBean result) {
        this.result = result;
    }
}
