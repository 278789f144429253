package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.model.IPickerViewData (not served by the
 * registries): an item that gives the text an options picker shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
