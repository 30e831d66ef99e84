/*
 * Carries the settings of several payment gateways fetched from one database node, all as nullable
 * strings with plain get/set pairs. The mapper matches child keys to these property names, so
 * renaming a field or an accessor leaves that value null without any error. A gateway whose keys
 * are absent simply has null fields; nothing here checks or trims the values.
 */
package com.drarivik.Model;

/** Firebase node GATEWAY: the payment gateways' keys. */
public class GatewayModel {
    /**
     * Razorpay pair. Each value is whatever text the node holds.
     */
    private String razorpayKey;
    private String razorpaySalt;
    /**
     * PayUmoney pair. A null here does not affect the other gateways' fields.
     */
    private String payumoneyKey;
    private String payumoneySalt;
    /**
     * Three PhonePe values. The salt index is text as well, so any numeric use needs parsing, and
     * a missing child leaves it null rather than zero.
     */
    private String phonePaySalt;
    private String phonePayMerchantId;
    private String phonePaySaltIndex;
    /**
     * Four CCAvenue values. Their property names, digit suffixes included, must match the node's
     * keys exactly.
     */
    private String ccavenueRsaKeyUrl;
    private String ccavenueAccessCode1;
    private String ccavenueSecretKey1;
    private String ccavenueMerchantId;
    /**
     * Cashfree client pair. Declaration order does not matter to the mapper, which matches by
     * name.
     */
    private String cashFreeClientSecret;
    private String cashFreeClientId;
    /**
     * Instamojo client pair, mapped by name like the rest.
     */
    private String instamojoClientId;
    private String instamojoClientSecret;

    /**
     * The mapper needs this constructor: it creates the object empty and then calls the setters.
     */
    public GatewayModel() {
    }

    public String getRazorpayKey() {
        return razorpayKey;
    }

    public void setRazorpayKey(String razorpayKey) {
        this.razorpayKey = razorpayKey;
    }

    public String getRazorpaySalt() {
        return razorpaySalt;
    }

    public void setRazorpaySalt(String razorpaySalt) {
        this.razorpaySalt = razorpaySalt;
    }

    public String getPayumoneyKey() {
        return payumoneyKey;
    }

    public void setPayumoneyKey(String payumoneyKey) {
        this.payumoneyKey = payumoneyKey;
    }

    public String getPayumoneySalt() {
        return payumoneySalt;
    }

    public void setPayumoneySalt(String payumoneySalt) {
        this.payumoneySalt = payumoneySalt;
    }

    public String getPhonePaySalt() {
        return phonePaySalt;
    }

    public void setPhonePaySalt(String phonePaySalt) {
        this.phonePaySalt = phonePaySalt;
    }

    public String getPhonePayMerchantId() {
        return phonePayMerchantId;
    }

    public void setPhonePayMerchantId(String phonePayMerchantId) {
        this.phonePayMerchantId = phonePayMerchantId;
    }

    public String getPhonePaySaltIndex() {
        return phonePaySaltIndex;
    }

    public void setPhonePaySaltIndex(String phonePaySaltIndex) {
        this.phonePaySaltIndex = phonePaySaltIndex;
    }

    public String getCcavenueRsaKeyUrl() {
        return ccavenueRsaKeyUrl;
    }

    public void setCcavenueRsaKeyUrl(String ccavenueRsaKeyUrl) {
        this.ccavenueRsaKeyUrl = ccavenueRsaKeyUrl;
    }

    public String getCcavenueAccessCode1() {
        return ccavenueAccessCode1;
    }

    public void setCcavenueAccessCode1(String ccavenueAccessCode1) {
        this.ccavenueAccessCode1 = ccavenueAccessCode1;
    }

    public String getCcavenueSecretKey1() {
        return ccavenueSecretKey1;
    }

    public void setCcavenueSecretKey1(String ccavenueSecretKey1) {
        this.ccavenueSecretKey1 = ccavenueSecretKey1;
    }

    public String getCcavenueMerchantId() {
        return ccavenueMerchantId;
    }

    public void setCcavenueMerchantId(String ccavenueMerchantId) {
        this.ccavenueMerchantId = ccavenueMerchantId;
    }

    public String getCashFreeClientSecret() {
        return cashFreeClientSecret;
    }

    public void setCashFreeClientSecret(String cashFreeClientSecret) {
        this.cashFreeClientSecret = cashFreeClientSecret;
    }

    public String getCashFreeClientId() {
        return cashFreeClientId;
    }

    public void setCashFreeClientId(String cashFreeClientId) {
        this.cashFreeClientId = cashFreeClientId;
    }

    public String getInstamojoClientId() {
        return instamojoClientId;
    }

    public void setInstamojoClientId(String instamojoClientId) {
        this.instamojoClientId = instamojoClientId;
    }

    public String getInstamojoClientSecret() {
        return instamojoClientSecret;
    }

    public void setInstamojoClientSecret(String instamojoClientSecret) {
        this.instamojoClientSecret = instamojoClientSecret;
    }
}
