package com.app.model.protocol.bean;

/**
 * 第三方登录
 */
public class ThirdLogin {
}
