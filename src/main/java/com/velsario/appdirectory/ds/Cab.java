/*
 * Holds one cab service's details, fixed through the constructor and read back through getters;
 * the class has no setters.
 */
package com.velsario.appdirectory.ds;

public class Cab {
    private int cabid;
    private String service_name = "";
    private String web_link;
    private String app_link = "";
    private String phone_no = "";
    private String economy_tariff = "";
    private String luxury_tariff = "";
    private String location = "";

    /**
     * Argument order differs from field order, since phone_no comes before web_link. Every field
     * is assigned here, so each keeps exactly what is passed, null included.
     */
    public Cab(int cabid, String service_name, String phone_no, String web_link, String app_link,
               String economy_tariff, String luxury_tariff, String location) {
        this.cabid = cabid;
        this.service_name = service_name;
        this.phone_no = phone_no;
        this.web_link = web_link;
        this.app_link = app_link;
        this.economy_tariff = economy_tariff;
        this.luxury_tariff = luxury_tariff;
        this.location = location;
    }

    public int getCabId() {
        return this.cabid;
    }

    public String getServiceName() {
        return this.service_name;
    }


    /**
     * Splits the stored comma-separated numbers on each call without trimming them. For example,
     * "111, 222," gives ["111", " 222"], because trailing empty entries are dropped.
     */
    public String[] getPhoneNumber() {
        String[] phonenumber = phone_no.split(",");
        return phonenumber;
    }

    public String getWebLink() {
        return this.web_link;
    }

    public String getAppLink() {
        return this.app_link;
    }

    public String getEconomyTariff() {
        return this.economy_tariff;
    }

    public String getLuxuryTariff() {
        return this.luxury_tariff;
    }

    public String getLocation() {
        return this.location;
    }

}
