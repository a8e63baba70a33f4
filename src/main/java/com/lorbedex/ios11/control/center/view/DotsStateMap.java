/*
 * Lookup table that turns each DotsState constant into a case number from 1 to 4 for the switch
 * statements in FourDotsDrawable.
 */
package com.lorbedex.ios11.control.center.view;

final class DotsStateMap {

    /**
     * Indexed by a state value minus one; a slot whose assignment throws NoSuchFieldError keeps 0,
     * which those switches send to their default branch.
     */
    static final int stateMap[] = new int[DotsState.values().length];

    static {
        try {
            DotsStateMap.stateMap[DotsState.FIRST - 1] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {}
        try {
            DotsStateMap.stateMap[DotsState.SECOND - 1] = 2;
        } catch (NoSuchFieldError nosuchfielderror1) {}
        try {
            DotsStateMap.stateMap[DotsState.THIRD - 1] = 3;
        } catch (NoSuchFieldError nosuchfielderror2) {}
        try {
            DotsStateMap.stateMap[DotsState.FOURTH - 1] = 4;
        } catch (NoSuchFieldError nosuchfielderror3) {
        }
    }
}
