/*
 * Reply with no fields of its own; it relies entirely on BaseProtocol's error fields.
 */
package com.app.model.protocol;

public class SelectNumberP extends BaseProtocol {
}
