package com.torlanex.mxy.huiwen.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of assets/province.json: {"name": "...", "city": [{"name": "..."}, ...]}. The
 * location picker shows getPickerViewText() in its first column.
 */
public class ProvinceBean implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    /**
     * Never null: a province without a "city" key has no cities.
     */
    public List<CityBean> getCity() {
        if (city == null) {
            city = new ArrayList<>();
        }
        return city;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
