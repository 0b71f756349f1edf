/*
 * Reply with no fields of its own; only BaseProtocol's error fields and tests apply.
 */
package com.app.model.protocol;

public class InviteShareP extends BaseProtocol {
}
