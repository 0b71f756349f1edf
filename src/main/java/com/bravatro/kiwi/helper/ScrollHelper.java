package com.bravatro.kiwi.helper;

/**
 * 同 com.bravatro.kiwi.util.ScrollHelper.
 */
public class ScrollHelper extends com.bravatro.kiwi.util.ScrollHelper {
}
