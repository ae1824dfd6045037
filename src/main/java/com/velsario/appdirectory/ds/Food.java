/*
 * Holds one food service's id, name, phone numbers, links and location, set by the constructor and
 * read through getters.
 */
package com.velsario.appdirectory.ds;

public class Food {
    private int foodid;
    private String service_name = "";
    private String web_link;
    private String app_link = "";
    private String phone_no = "";
    private String location = "";

    /**
     * Phone comes before web link in the argument list, unlike the field order.
     */
    public Food(int foodid, String service_name, String phone_no, String web_link, String app_link, String location) {
        this.foodid = foodid;
        this.service_name = service_name;
        this.phone_no = phone_no;
        this.web_link = web_link;
        this.app_link = app_link;
        this.location = location;
    }

    public int getFoodId() {
        return this.foodid;
    }

    public String getServiceName() {
        return this.service_name;
    }


    /**
     * Splits the stored numbers on commas on each call and keeps any spaces, so "1, 2" gives ["1",
     * " 2"]. A null phone_no throws here.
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

    public String getLocation() {
        return this.location;
    }

}
