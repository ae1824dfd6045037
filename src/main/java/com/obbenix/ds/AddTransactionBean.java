/*
 * Holds one transaction as mutable fields with getters and setters, plus public string constants
 * that serve as keys for those values. Four Timestamps record the entry date, a warranty date, a
 * local update time and a server update time. Some fields start with non-null defaults (empty
 * strings, "0", 1 or 0), and the rest stay null until a setter runs. The class is Serializable
 * with a fixed version id.
 */
package com.obbenix.ds;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.sql.Timestamp;

public class AddTransactionBean implements Serializable {

    /**
     * Fixed at 1L so serialized instances keep matching this class while its serializable fields
     * stay compatible; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;
    /**
     * All four start as null and nothing here fills them, so a reader of a fresh bean must handle
     * null dates.
     */
    private Timestamp date, warranty, updation_date, server_updation_date;
    private double amount;
    /**
     * withperson and currency start as empty strings, while category, subCategory, paymentmode,
     * location and picDescription start as null.
     */
    private String category, subCategory, withperson = "", paymentmode, location, currency = "", picDescription;
    private Bitmap b;
    /**
     * A long here, unlike the int rowId in CategoryBean; it is 0 until set.
     */
    private long rowId;
    private String tokenID, transactionId;
    /**
     * Defaults to 1, not 0, so getTransactionType returns 1 on a bean whose type was never set.
     */
    private int transactionType = 1;
    private int hideStatusCategory = 0;
    /**
     * Most keys share a field's name; for example, COL_TRANSACTION_UPDATION_TIME is
     * "updation_date". As compile-time constants, their values are inlined into code compiled
     * against them, so changing one means recompiling that code.
     */
    public static final String COL_ID = "id";
    public static final String COL_AMOUNT = "amount";
    public static final String COL_CATEGORY = "category";
    public static final String COL_SUBCATEGORY = "sub_category";
    public static final String COL_WITHPERSON = "with_person";
    public static final String COL_PAYMENTMODE = "paymentMode";
    public static final String COL_WARRANTY = "warranty";
    public static final String COL_LOCATION = "location";
    public static final String COL_CURRENCY = "currency";
    public static final String COL_TRANSACTION_TYPE = "transaction_type";
    public static final String COL_PIC = "pic";
    public static final String COL_PIC_DESCRIPTION = "description";
    public static final String COL_DATE = "date";
    public static final String TOKEN_ID = "token_id";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String COL_TRANSACTION_UPDATION_TIME = "updation_date";
    public static final String COL_UPDATED_FROM_SERVER = "server_updation_date";
    public static final String SHOWN_ON_HOMESCREEN = "shown_on_homescreen";
    public static final String COL_USER_TOKEN_ID = "user_token_id";
    public static final String TRANSACTION_INSERTED_FROM = "transaction_inserted_from";
    public static final String TRANSACTION_REFERENCE_ID = "transaction_reference_id";

    /**
     * Both hide flags start at 0, and their setters store any int without a range check.
     */
    private int hideStatusPmode = 0;
    private int shown_on_homescreen = 0;
    private int transaction_inserted_from = 0;
    /**
     * Defaults to the string "0" rather than null, so getTransactionReferenceId returns "0" on a
     * fresh bean.
     */
    private String transaction_reference_id = "0";


    /**
     * Null until setTokenID runs.
     */
    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    /**
     * Leaves every field at its declared default; callers fill the bean one setter at a time.
     */
    public AddTransactionBean() {

    }

    public Timestamp getDate() {
        return date;
    }

    /**
     * Stores the given reference without copying it, and Timestamp is mutable, so later changes to
     * the passed object show through getDate.
     */
    public void setDate(Timestamp date) {
        this.date = date;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Timestamp getWarranty() {
        return warranty;
    }

    public void setWarranty(Timestamp warranty) {
        this.warranty = warranty;
    }

    public String getWithperson() {
        return withperson;
    }

    public void setWithperson(String withperson) {
        this.withperson = withperson;
    }

    public String getPaymentmode() {
        return paymentmode;
    }

    public void setPaymentmode(String paymentmode) {
        this.paymentmode = paymentmode;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * No check: negative or zero amounts are stored unchanged.
     */
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        // Accepts null, which replaces the empty-string default.
        this.currency = currency;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Bitmap getB() {
        return b;
    }

    public void setB(Bitmap b) {
        this.b = b;
    }


    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getPicDescription() {
        return picDescription;
    }

    public void setPicDescription(String picDescription) {
        this.picDescription = picDescription;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public int getHideStatusCategory() {
        return hideStatusCategory;
    }

    public void setHideStatusCategory(int hideStatusCategory) {
        this.hideStatusCategory = hideStatusCategory;
    }

    public int getHideStatusPmode() {
        return hideStatusPmode;
    }

    public void setHideStatusPmode(int hideStatusPmode) {
        this.hideStatusPmode = hideStatusPmode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionReferenceId() {
        return transaction_reference_id;
    }

    /**
     * The parameter name differs from the field. Any string, including null, replaces the "0"
     * default.
     */
    public void setTransactionReferenceId(String transaction_referenceId) {
        this.transaction_reference_id = transaction_referenceId;
    }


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

    public int getTransactionType() {
        return transactionType;
    }

    /**
     * Any int is accepted; nothing ties it to the default of 1.
     */
    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public int getShown_on_homescreen() {
        return shown_on_homescreen;
    }

    public void setShown_on_homescreen(int shown_on_homescreen) {
        this.shown_on_homescreen = shown_on_homescreen;
    }

    public int getTransaction_inserted_from() {
        return transaction_inserted_from;
    }

    /**
     * Stores any int over the default of 0 without validation.
     */
    public void setTransaction_inserted_from(int transaction_inserted_from) {
        this.transaction_inserted_from = transaction_inserted_from;
    }


}
