/*
 * Profile card texts for a user: height and weight, location, matching degree and occupation.
 * Every field is a display string, including matching degree, so numeric comparison needs parsing
 * first, and unset fields stay null.
 */
package com.app.model.protocol.bean;

public class InfoCard {
    private String height_weight_text;
    private String location_text;
    private String matching_degree;
    private String occupation_text;

    public String getHeight_weight_text() {
        return height_weight_text;
    }

    public void setHeight_weight_text(String height_weight_text) {
        this.height_weight_text = height_weight_text;
    }

    public String getLocation_text() {
        return location_text;
    }

    public void setLocation_text(String location_text) {
        this.location_text = location_text;
    }

    public String getMatching_degree() {
        return matching_degree;
    }

    public void setMatching_degree(String matching_degree) {
        this.matching_degree = matching_degree;
    }

    public String getOccupation_text() {
        return occupation_text;
    }

    public void setOccupation_text(String occupation_text) {
        this.occupation_text = occupation_text;
    }
}
