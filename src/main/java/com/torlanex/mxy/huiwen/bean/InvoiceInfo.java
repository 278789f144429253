/*
 * Holds invoice and mailing details as public mutable strings with no checks, so any field may be
 * null or empty when read.
 */
package com.torlanex.mxy.huiwen.bean;

public class InvoiceInfo {

    public String invoiceTitle;
    public String dutyParagraph;
    public String companyAddress;
    public String phone;
    public String depositBank;
    public String recipient;
    public String recipientMobile;
    public String recipientAddress;
    public String postcode;
    public String bankAccount;//银行账号
}
