/*
 * Holds a default search string and a list of hot search words.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class SearchSettings {

    public String defaultSearch;
    public List<String> hotWords;


}
