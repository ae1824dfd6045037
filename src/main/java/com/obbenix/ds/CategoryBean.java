/*
 * Holds one category as mutable fields: its name, a Vector of sub-category names, an icon, a class
 * number, a hide flag, a row number, two ids and local and server update times. Unlike
 * AddTransactionBean, it does not implement Serializable.
 */
package com.obbenix.ds;

import android.graphics.Bitmap;

import java.sql.Timestamp;
import java.util.Vector;

public class CategoryBean {

    public CategoryBean() {

    }

    /**
     * category starts as an empty string, while transactionId and tokenId start as null.
     */
    private String category = "", transactionId, tokenId;
    private Timestamp updation_date, server_updation_date;
    /**
     * Null until setSubCtageories runs, so callers must check before iterating. The setter keeps
     * the caller's Vector reference, so later changes to that Vector appear here.
     */
    private Vector<String> subCtageories;
    /**
     * Defaults to 1, and hideStatus below defaults to 0.
     */
    private int categoryClass = 1;
    private int hideStatus = 0;
    /**
     * An int here, unlike the long rowId in AddTransactionBean, so values above 2147483647 cannot
     * be held.
     */
    private int rowId = 0;
    private Bitmap icon;

    public Timestamp getUpdation_date() {
        return updation_date;
    }

    public void setUpdation_date(Timestamp updation_date) {
        this.updation_date = updation_date;
    }

    public Timestamp getServer_updation_date() {
        return server_updation_date;
    }

    public void setServer_updation_date(Timestamp server_updation_date) {
        this.server_updation_date = server_updation_date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Vector<String> getSubCtageories() {
        return subCtageories;
    }

    public void setSubCtageories(Vector<String> subCtageories) {
        this.subCtageories = subCtageories;
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public int getHideStatus() {
        return hideStatus;
    }

    public void setHideStatus(int hideStatus) {
        this.hideStatus = hideStatus;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getCategoryClass() {
        return categoryClass;
    }

    public void setCategoryClass(int categoryClass) {
        this.categoryClass = categoryClass;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
