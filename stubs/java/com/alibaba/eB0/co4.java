// Stand-in for outside code: fastjson (com.alibaba.fastjson), obfuscated names the app uses. Own code, not the library's.
package com.alibaba.eB0;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for fastjson's {@code com.alibaba.fastjson.JSONObject}, which the app also imports
 * under this obfuscated name. It adds nothing: every member is the served fastjson class's.
 */
public class co4 extends JSONObject {

    public co4() {
        super();
    }

    public co4(Map<String, Object> map) {
        super(map);
    }
}
