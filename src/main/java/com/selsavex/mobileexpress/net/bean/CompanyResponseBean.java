/*
 * Holds the body object of a company query reply, one level inside KuaiDiCompanyResponseBean.
 */
package com.selsavex.mobileexpress.net.bean;

public class CompanyResponseBean {
    private KuaiDiCompanyBodyBean body;

    public KuaiDiCompanyBodyBean getBody() {
        return body;
    }

    public void setBody(KuaiDiCompanyBodyBean body) {
        this.body = body;
    }
}
