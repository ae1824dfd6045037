/*
 * Carries one shopping service's id, name and two links, fixed by the constructor and exposed
 * read-only.
 */
package com.velsario.appdirectory.ds;

public class Shopping {
    private int shopid;
    private String service_name = "";
    private String web_link;
    private String app_link = "";

    /**
     * Stores each argument unchanged, so a null passes straight through to the matching getter.
     */
    public Shopping(int shopid, String service_name, String web_link, String app_link) {
        this.shopid = shopid;
        this.service_name = service_name;
        this.web_link = web_link;
        this.app_link = app_link;
    }

    public int getShoppingId() {
        return this.shopid;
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
