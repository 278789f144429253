/*
 * Holds one order's full detail: shared order fields plus five nested detail holders for consults,
 * member cards, case analyses, reward asks and reward-ask learning. Nothing here sets the holders,
 * so any of them stays null unless filled in.
 */
package com.torlanex.mxy.huiwen.bean;

public class OrderDetail {

    public String orderNum;
    public String descriptions;
    public DetailsConsult detailsConsult;
    public DetailsMembercard detailsMembercard;
    public DetailsCaseAnalysis detailsCaseAnalysis;
    public DetailsRewardAsk detailsRewardAsk;
    public DetailsRewardAskLearn detailsRewardAskLearn;
    /**
     * Amount is a double here, while OrderInfo and OrderListItem keep amount as a string.
     */
    public double amount;
    public String createTime;
    public String typeName;
    public int type;
    public int status;
    public String goodsName;
    public int number;
    public String payTime;
    public String payMode;

    /**
     * Unlike the other four nested types this one is non-static, so creating an instance outside
     * OrderDetail needs an enclosing OrderDetail object.
     */
    public class DetailsConsult {
        public String photos;
        public String question;
    }

    public static class DetailsCaseAnalysis {
        public String title;
        public String intro;
        public String price;
        public int salesVolume;
        public int praiseNumber;
        public int words;
    }

    public static class DetailsRewardAsk {
        public String content;
        public String photos;
    }

    public static class DetailsRewardAskLearn {
        public String content;
        public String nickname;

    }

    public static class DetailsMembercard {

        public String name;
        public String photo;
        public String descriptions;

    }
}
