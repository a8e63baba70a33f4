/*
 * Holds one row's icon, title and radio button for AppListAdapter and handles clicks on either the
 * row or its radio button. A click marks the row selected in the adapter and redraws the list, so
 * only that row shows its radio button. It then reports the row's StringTriple to the adapter's
 * listener, if one is set.
 */
package com.lorbedex.ios11.control.center.main;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;

final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
   private AppListAdapter adapter;
   ImageView iconView;
   int position;
   RadioButton radioButton;
   TextView titleView;

   public AppViewHolder(AppListAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      this.iconView = view.findViewById(R.id.imageView);
      this.titleView = view.findViewById(R.id.text);
      this.radioButton = view.findViewById(R.id.radio);
      view.setOnClickListener(this);
      this.radioButton.setOnClickListener(this);
   }

   /**
    * Asks the package manager for the icon of the given package name and falls back to a bundled
    * drawable on any exception, such as a package that is not installed.
    */
   final Drawable loadIcon(String packageName) {
      Drawable icon;
      try {
         icon = this.adapter.context.getPackageManager().getApplicationIcon(packageName);
      } catch (Exception e) {
         icon = this.adapter.context.getResources().getDrawable(R.drawable.action_none_round);
      }

      return icon;
   }

   @Override
   public final void onClick(View view) {
      this.adapter.selectedPosition = this.position;
      this.adapter.notifyDataSetChanged();
      if(this.adapter.listener != null) {
         OnAppSelectedListener listener = this.adapter.listener;
         StringTriple app = (StringTriple)this.adapter.items.get(this.position);
         listener.onAppSelected(app);
      }

   }
}
