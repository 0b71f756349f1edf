/*
 * Reply exposing version_name and file_url as public fields, with no accessors.
 */
package com.app.model.protocol;

/**
 * 版本更新信息
 */
public class UpdateP extends BaseProtocol {
    public String version_name;
    public String file_url;
}
