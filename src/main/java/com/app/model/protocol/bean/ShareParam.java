/*
 * Extends Form with two string fields, id and type, each set and read through a plain accessor
 * pair.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class ShareParam extends Form {
    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
