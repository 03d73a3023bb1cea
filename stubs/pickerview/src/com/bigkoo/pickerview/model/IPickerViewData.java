// Stand-in for bigkoo Android-PickerView 3.2.x: model.IPickerViewData, an item that gives its own text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
