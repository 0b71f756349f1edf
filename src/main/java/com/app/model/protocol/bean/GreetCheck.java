/*
 * Result of a greeting check: besides BaseProtocol, it carries only the default greeting text.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class GreetCheck extends BaseProtocol {
    private String default_greet;

    public String getDefault_greet() {
        return default_greet;
    }

    public void setDefault_greet(String default_greet) {
        this.default_greet = default_greet;
    }
}
