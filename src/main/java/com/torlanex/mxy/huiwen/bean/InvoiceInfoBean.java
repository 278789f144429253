/*
 * Specializes BaseBean with a single InvoiceInfo object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class InvoiceInfoBean extends BaseBean<InvoiceInfo> {

}
