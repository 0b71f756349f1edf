/*
 * Reply with no fields of its own beyond BaseProtocol's error fields.
 */
package com.app.model.protocol;

public class FishesP extends BaseProtocol {
}
