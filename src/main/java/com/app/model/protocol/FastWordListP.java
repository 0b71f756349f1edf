package com.app.model.protocol;

/**
 * 常用语列表
 */
public class FastWordListP extends CoreListProtocol {
}
