package com.bravatro.kiwi.anim;

/**
 * 同 com.bravatro.kiwi.util.ViewAnimator.
 */
public class ViewAnimator extends com.bravatro.kiwi.util.ViewAnimator {
}
