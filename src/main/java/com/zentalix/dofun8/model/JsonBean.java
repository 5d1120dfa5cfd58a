package com.zentalix.dofun8.model;

import java.util.List;

/**
 * A province of the profile's region picker data: its name (state) and its cities.
 */
public class JsonBean {
    private String state;
    private List<String> cities;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public List<String> getCities() {
        return cities;
    }

    public void setCities(List<String> cities) {
        this.cities = cities;
    }
}
