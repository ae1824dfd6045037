/*
 * Holds one entertainment service's id, name, web link and app link, fixed at construction and
 * exposed only through getters.
 */
package com.velsario.appdirectory.ds;

public class Entertainment {
    private int enterid;
    private String service_name = "";
    private String web_link;
    private String app_link = "";

    /**
     * Arguments are stored as given, so a null app_link stays null despite its empty-string
     * initializer.
     */
    public Entertainment(int enterid, String service_name, String web_link, String app_link) {
        this.enterid = enterid;
        this.service_name = service_name;
        this.web_link = web_link;
        this.app_link = app_link;
    }

    public int getEntertainmentId() {
        return this.enterid;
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
