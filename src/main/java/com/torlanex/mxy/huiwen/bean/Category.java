/*
 * Serializable category holding a code, a display name and its sub-category tags.
 */
package com.torlanex.mxy.huiwen.bean;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    public String code; //分类code
    public String name; //分类名称
    public List<SubCategory> subCategories; //子分类标签
}
