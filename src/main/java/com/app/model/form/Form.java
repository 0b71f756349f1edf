/*
 * Serializable base whose toString renders any subclass's properties as fastjson JSON.
 */
package com.app.model.form;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

/**
 * 界面之间传递的参数的基类。
 */
public class Form implements Serializable {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
