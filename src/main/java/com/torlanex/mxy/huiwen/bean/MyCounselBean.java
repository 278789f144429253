/*
 * Specializes BaseBean with a list of MyConsultItem entries as payload.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class MyCounselBean extends BaseBean<List<MyConsultItem>> {

}
