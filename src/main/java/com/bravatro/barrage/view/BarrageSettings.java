/*
 * Read-only source of the barrage entry interval and repeat count.
 */
package com.bravatro.barrage.view;

public interface BarrageSettings {
    long getInterval();
    int getRepeat();
}
