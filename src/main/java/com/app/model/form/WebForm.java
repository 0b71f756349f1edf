package com.app.model.form;

/**
 * 网页界面的参数。
 */
public class WebForm extends Form {
}
