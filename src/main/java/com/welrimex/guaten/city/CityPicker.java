/*
 * Shows three side-by-side number pickers for province, city and district, fed by a province list
 * and two maps from a parent id to its child list. Changing the province rebuilds the city list
 * and then the district list. Changing the city rebuilds only the district list, and each rebuilt
 * picker resets to its first entry. cityList and districtList hold the lists on screen, so the
 * getters can map a picker index back to a Cityinfo.
 */
package com.welrimex.guaten.city;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 省、市、区县三级联动选择：换了省就换市的列表，换了市就换区县的列表
 */
public class CityPicker extends LinearLayout {

    private final List<Cityinfo> provinces;
    /**
     * Maps a province id to its cities; districts below maps a city id to its districts.
     */
    private final HashMap<String, List<Cityinfo>> cities;
    private final HashMap<String, List<Cityinfo>> districts;
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker districtPicker;
    private List<Cityinfo> cityList = new ArrayList<Cityinfo>();
    private List<Cityinfo> districtList = new ArrayList<Cityinfo>();

    public CityPicker(Context context, List<Cityinfo> provinces,
                      HashMap<String, List<Cityinfo>> cities, HashMap<String, List<Cityinfo>> districts) {
        super(context);
        this.provinces = provinces;
        this.cities = cities;
        this.districts = districts;
        provincePicker = addPicker(context);
        cityPicker = addPicker(context);
        districtPicker = addPicker(context);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts();
            }
        });
        // Provinces must be shown first so that selected can read the province picker's value;
        // showCities then fills both lower pickers.
        show(provincePicker, provinces);
        showCities();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Blocks focus on the picker's inner text field, so values are chosen by scrolling rather
        // than typed.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void show(NumberPicker picker, List<Cityinfo> list) {
        // An empty list still gets one blank entry because a picker needs at least one value;
        // otherwise the loop overwrites index 0.
        String[] names = new String[Math.max(list.size(), 1)];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getCity_name();
        }
        // Clearing the old names before changing the range keeps the picker from checking the new
        // range against the previous list's array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(0);
    }

    private void showCities() {
        cityList = selected(cities, provinces, provincePicker);
        show(cityPicker, cityList);
        showDistricts();
    }

    private void showDistricts() {
        districtList = selected(districts, cityList, cityPicker);
        show(districtPicker, districtList);
    }

    private static List<Cityinfo> selected(HashMap<String, List<Cityinfo>> children,
                                           List<Cityinfo> parents, NumberPicker picker) {
        // Takes the parent under the picker's index and returns its children by id; with provinces
        // at value 2 this is cities.get(provinces.get(2).getId()).
        List<Cityinfo> list = parents.isEmpty() ? null : children.get(parents.get(picker.getValue()).getId());
        // A missing key gives a fresh empty list, so the child picker shows one blank entry.
        return list == null ? new ArrayList<Cityinfo>() : list;
    }

    private static Cityinfo current(List<Cityinfo> list, NumberPicker picker) {
        // An empty list means the picker shows only the blank padding entry, so no Cityinfo is
        // returned and the getters give "".
        return list.isEmpty() ? null : list.get(picker.getValue());
    }

    public String getProvince_name() {
        Cityinfo c = current(provinces, provincePicker);
        return c == null ? "" : c.getCity_name();
    }

    public String getProvince_code() {
        Cityinfo c = current(provinces, provincePicker);
        return c == null ? "" : c.getId();
    }

    public String getCity_name() {
        Cityinfo c = current(cityList, cityPicker);
        return c == null ? "" : c.getCity_name();
    }

    public String getCity_code() {
        Cityinfo c = current(cityList, cityPicker);
        return c == null ? "" : c.getId();
    }

    public String getDistrict_name() {
        Cityinfo c = current(districtList, districtPicker);
        return c == null ? "" : c.getCity_name();
    }

    public String getDistrict_code() {
        Cityinfo c = current(districtList, districtPicker);
        return c == null ? "" : c.getId();
    }
}
