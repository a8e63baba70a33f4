/*
 * RecyclerView adapter that shows a list of StringTriple apps, one row per app: an icon looked up
 * from the triple's second string, a title from its first, and a radio button. It keeps one
 * selected position, where -1 means none. AppViewHolder writes the selected position directly and
 * reads the listener when a row is clicked. The loading tasks call setItems and then
 * setSelectedPosition.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;

import java.util.List;

public final class AppListAdapter extends RecyclerView.Adapter {
   Context context;
   private LayoutInflater inflater;
   List items;
   OnAppSelectedListener listener;
   /**
    * -1 matches no row, so no radio button shows until a position is set.
    */
   int selectedPosition = -1;

   public AppListAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
   }

   public final void setSelectedPosition(int selectedPosition) {
      this.selectedPosition = selectedPosition;
   }

   public final void setOnAppSelectedListener(OnAppSelectedListener listener) {
      this.listener = listener;
   }

   /**
    * Keeps the given list itself, not a copy, and redraws all rows; passing null shows an empty
    * list.
    */
   public final void setItems(List items) {
      this.items = items;
      this.notifyDataSetChanged();
   }

   @Override
   public final int getItemCount() {
      return this.items != null?this.items.size():0;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      AppViewHolder holder = (AppViewHolder)viewHolder;
      StringTriple item = (StringTriple)this.items.get(position);
      holder.iconView.setImageDrawable(holder.loadIcon(item.second));
      // Rows other than the selected one take no space for the radio button.
      holder.radioButton.setVisibility(position == this.selectedPosition?View.VISIBLE:View.GONE);
      holder.titleView.setText(item.first);
      // Remembered for the holder's click handler, which reads items at this index.
      holder.position = position;
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view = this.inflater.inflate(R.layout.item_single_check, null);
      return new AppViewHolder(this, view);
   }
}
