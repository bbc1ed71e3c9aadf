/*
 * Holds one entry of the CompanyResultBean matches map: a contact mobile, contact person, address
 * detail and shop name, all as strings.
 */
package com.selsavex.mobileexpress.net.bean;

public class CompanyResultInfoBean {
    /**
     * All four fields start as null and stay null until set, so callers should check each one
     * before using it.
     */
    private String contact_mobile;
    private String contact_person;
    private String address_detail;
    private String index_shop_name;

    public String getContact_mobile() {
        return contact_mobile;
    }

    public void setContact_mobile(String contact_mobile) {
        this.contact_mobile = contact_mobile;
    }

    public String getContact_person() {
        return contact_person;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getAddress_detail() {
        return address_detail;
    }

    public void setAddress_detail(String address_detail) {
        this.address_detail = address_detail;
    }

    public String getIndex_shop_name() {
        return index_shop_name;
    }

    public void setIndex_shop_name(String index_shop_name) {
        this.index_shop_name = index_shop_name;
    }
}
