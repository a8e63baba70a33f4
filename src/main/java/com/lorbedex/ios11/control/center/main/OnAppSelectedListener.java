/*
 * Callback that AppViewHolder invokes with the clicked row's StringTriple.
 */
package com.lorbedex.ios11.control.center.main;

import com.lorbedex.ios11.control.center.main.model.StringTriple;

interface OnAppSelectedListener {
   void onAppSelected(StringTriple app);
}
