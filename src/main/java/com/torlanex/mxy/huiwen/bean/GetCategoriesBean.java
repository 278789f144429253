/*
 * Response envelope whose data is a list of Category entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetCategoriesBean extends BaseBean<List<Category>> {
}
