/*
 * Camera, clock and calculator get 1, 2 and 3 in their ordinal slots. Each write has its own try,
 * so a constant missing at runtime leaves its slot at 0 without stopping the others.
 */
package com.lorbedex.ios11.control.center.main;

// Maps ControlType ordinals to switch case indices.
final class ControlTypeSwitchMap {
   static final int[] typeMap;

   static {
      typeMap = new int[ControlType.values().length];

      try {
         typeMap[ControlType.CAMERA_TYPE.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         typeMap[ControlType.CLOCK_TYPE.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         typeMap[ControlType.CALCULATOR_TYPE.ordinal()] = 3;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
