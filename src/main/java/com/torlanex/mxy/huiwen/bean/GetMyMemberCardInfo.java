/*
 * Membership summary holding the balance, an invoice-info flag and the list of VIP cards.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetMyMemberCardInfo {
    public double balance;
    public boolean invoiceInfoExists;
    public List<VipCardInfo> cards;
}
