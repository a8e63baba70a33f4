/*
 * Orders StringTriple entries by their first string with String.compareTo, so sorting is
 * case-sensitive and "Zebra" sorts before "apple".
 */
package com.lorbedex.ios11.control.center.main;

import com.lorbedex.ios11.control.center.main.model.StringTriple;

import java.util.Comparator;

final class AppLabelComparator implements Comparator {
   AppLabelComparator(MusicPlayerSettings settings) {
   }

   @Override
   public final int compare(Object object1, Object object2) {
      StringTriple app1 = (StringTriple)object1;
      StringTriple app2 = (StringTriple)object2;
      return app1.first.compareTo(app2.first);
   }
}
