/*
 * Holds card data plus a needInvoice flag kept behind accessors.
 */
package com.torlanex.mxy.huiwen.bean;

public class VipCardInfo {

    public String cardId;
    public double amount;
    public String name;
    public String photo;
    public String descriptions;
    /**
     * Starts false; only setNeedInvoice changes it, and isNeedInvoice reads it back.
     */
    private boolean needInvoice = false;

    public boolean isNeedInvoice() {
        return needInvoice;
    }

    public void setNeedInvoice(boolean needInvoice) {
        this.needInvoice = needInvoice;
    }
}
