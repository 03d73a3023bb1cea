/*
 * Models a province with its name and a list of cities, each City having a name and a list of area
 * names, and gives the name to a picker through IPickerViewData.
 */
package com.cytalix.tutor.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class Province implements IPickerViewData {

    private String name;
    private List<City> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getCityList() {
        return city;
    }

    public void setCityList(List<City> city) {
        this.city = city;
    }

    /**
     * Returns the name unchanged, so a province with no name set gives null here.
     */
    @Override
    public String getPickerViewText() {
        return this.name;
    }

    /**
     * City is static, so it can be created without a Province instance.
     */
    public static class City {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }


}
