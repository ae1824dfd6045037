/*
 * Holds a recharge service's id, name, web link and app link; all four are set by the constructor
 * and only read afterwards.
 */
package com.velsario.appdirectory.ds;

public class Recharge {
    private int reid;
    private String service_name = "";
    private String web_link;
    private String app_link = "";

    /**
     * Arguments are stored as passed, with no null or format checks.
     */
    public Recharge(int reid, String service_name, String web_link, String app_link) {
        this.reid = reid;
        this.service_name = service_name;
        this.web_link = web_link;
        this.app_link = app_link;
    }

    public int getRechargeId() {
        return this.reid;
    }

    public String getServiceName() {
        return this.service_name;
    }

    public String getWebLink() {
        return this.web_link;
    }

    public String getAppLink() {
        return this.app_link;
    }
}
