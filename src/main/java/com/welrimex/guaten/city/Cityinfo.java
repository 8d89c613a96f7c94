/*
 * Holds one region of any level (province, city or district) with its id, display name and parent
 * id; CityPicker keys child lists by the id and displays the name.
 */
package com.welrimex.guaten.city;

/**
 * 一个省、市或区县：地区id、名称和上级id
 */
public class Cityinfo {

    private String id;
    private String city_name;
    private String parent_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }
}
