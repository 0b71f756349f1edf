package com.app.model.protocol;

/**
 * 只带结果的通用应答。
 */
public class GeneralResultP extends BaseProtocol {
}
