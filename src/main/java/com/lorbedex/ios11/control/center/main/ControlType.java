/*
 * Three control kinds; ControlTypeSwitchMap maps each ordinal to a case number.
 */
package com.lorbedex.ios11.control.center.main;

public enum ControlType {
    CAMERA_TYPE,
    CLOCK_TYPE,
    CALCULATOR_TYPE;
}
