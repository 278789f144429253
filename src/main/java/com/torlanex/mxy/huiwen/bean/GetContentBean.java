/*
 * Response envelope whose nested GetContent holds title, reading time as an int, word count,
 * content and a favorite flag.
 */
package com.torlanex.mxy.huiwen.bean;

public class GetContentBean extends BaseBean<GetContentBean.GetContent> {
    public static class GetContent {
        public String title;
        public int readingTime;
        public int words;
        public String content;
        public boolean favorite;
    }
}
