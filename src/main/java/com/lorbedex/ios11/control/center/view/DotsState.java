package com.lorbedex.ios11.control.center.view;

/**
 * The four phases of FourDotsDrawable, numbered from 1.
 */
final class DotsState {
    static final int FIRST = 1;
    static final int SECOND = 2;
    static final int THIRD = 3;
    static final int FOURTH = 4;

    /**
     * A new array on each call, so a caller may change it freely.
     */
    static int[] values() {
        return new int[]{FIRST, SECOND, THIRD, FOURTH};
    }
}
