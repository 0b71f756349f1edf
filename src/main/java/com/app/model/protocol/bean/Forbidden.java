package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 禁言结果
 */
public class Forbidden extends BaseProtocol {
}
