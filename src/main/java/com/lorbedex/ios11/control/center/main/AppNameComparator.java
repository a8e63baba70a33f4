/*
 * Sorts StringTriple apps by their first string using case-sensitive String.compareTo, so
 * uppercase initials come before lowercase ones.
 */
package com.lorbedex.ios11.control.center.main;

import com.lorbedex.ios11.control.center.main.model.StringTriple;

import java.util.Comparator;

final class AppNameComparator implements Comparator {
   AppNameComparator(ChooseAppSettings settings) {}

   @Override
   public final int compare(Object object1, Object object2) {
      StringTriple app1 = (StringTriple)object1;
      StringTriple app2 = (StringTriple)object2;
      return app1.first.compareTo(app2.first);
   }
}
