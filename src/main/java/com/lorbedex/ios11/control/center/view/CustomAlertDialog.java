/*
 * Alert dialog that inflates its own layout with title, message, checkbox and two buttons, and
 * rebuilds the usual AlertDialog setters on those views. CustomAlertDialogBuilder creates it,
 * calls setTitle, setMessage and setButton or hideButton, and then sets buttonContainer and
 * interstitialAd directly. Button clicks, dismiss() and the fallback in show() lead to
 * handleButtonClick, which runs the caller's listener and closes the window only when
 * interstitialAd is null or its e() returns true.
 */
package com.lorbedex.ios11.control.center.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbedex.ios11.control.center.R;

public final class CustomAlertDialog extends AlertDialog implements DialogInterface {
   /**
    * Resolved once when the class is initialized and shared by every instance; setCustomTitle uses
    * it as the bottom padding of the title area.
    */
   private static final int titlePaddingBottom = DimensionUtil.getPixelSize(R.dimen.dialog_title_padding_bottom);
   /**
    * Top padding given to messageLayout when setTitle collapses the title area.
    */
   private static final int messagePaddingBottom = DimensionUtil.getPixelSize(R.dimen.dialog_message_padding_bottom);
   private FrameLayout contentContainer;
   private TextView contentText;
   private View customView;
   private TextView negativeButton;
   private FrameLayout titleContainer;
   private ImageView titleDescIcon;
   private ImageView titleIcon;
   private TextView titleText;
   private LinearLayout messageLayout;
   /**
    * Package-private so the builder can hide the whole row when no button has a label.
    */
   LinearLayout buttonContainer;
   private TextView positiveButton;
   private AppCompatCheckBox noPromptCheckBox;

   /**
    * The builder sets this to null; handleButtonClick closes the dialog only while it is null or
    * its e() returns true.
    */
   com.google.android.gms.ads.doubleclick.b interstitialAd;

   public CustomAlertDialog(Context context) {
      this(context, R.style.custom_alter_dialog_style);
   }

   public CustomAlertDialog(Context context, int themeResId) {
      super(context, themeResId);
      // The window dims the content behind it to 40%; dimAmount only takes effect when
      // FLAG_DIM_BEHIND is set.
      WindowManager.LayoutParams lp = this.getWindow().getAttributes();
      lp.dimAmount = 0.4f;
      this.getWindow().setAttributes(lp);
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      View view = LayoutInflater.from(this.getContext()).inflate(R.layout.custom_alert_dialog_layout, null);
      view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      // All the setters below work on these references, so the lookups must finish before any
      // setter runs; setView then makes the inflated tree the dialog's body.
      this.titleContainer = view.findViewById(R.id.title_container);
      this.titleText = view.findViewById(R.id.title_text);
      this.titleIcon = view.findViewById(R.id.title_icon);
      this.titleDescIcon = view.findViewById(R.id.title_desc_icon);
      this.positiveButton = view.findViewById(R.id.btn_positive);
      this.negativeButton = view.findViewById(R.id.btn_negative);
      this.contentContainer = view.findViewById(R.id.content_container);
      this.messageLayout = view.findViewById(R.id.message_layout);
      this.contentText = view.findViewById(R.id.content);
      this.noPromptCheckBox = view.findViewById(R.id.no_promp_checkbox);
      this.buttonContainer = view.findViewById(R.id.btn_container);
      this.setView(view);
   }

   /**
    * Only BUTTON_NEGATIVE and BUTTON_POSITIVE are recognized; any other value changes nothing.
    */
   public final void hideButton(int whichButton) {
      switch (whichButton) {
         case DialogInterface.BUTTON_NEGATIVE :
            this.negativeButton.setVisibility(View.GONE);
            break;
         case DialogInterface.BUTTON_POSITIVE :
            this.positiveButton.setVisibility(View.GONE);
            break;
      }
   }

   public final void handleButtonClick(DialogInterface.OnClickListener onClickListener, int whichButton) {
      if (onClickListener != null) {
         onClickListener.onClick(this, whichButton);
      }
      // Calls super.dismiss rather than dismiss(), because the override of dismiss() comes back
      // here and would recurse without end.
      if (interstitialAd == null || interstitialAd.e()) {
         super.dismiss();
      }
   }

   public final void showNoPromptCheckBox(boolean isChecked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
      // With false nothing changes and the checkbox keeps the layout's visibility; it is unchecked
      // before the listener is attached, so the reset doesn't fire the new listener.
      if (isChecked) {
         noPromptCheckBox.setVisibility(View.VISIBLE);
         noPromptCheckBox.setChecked(false);
         noPromptCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
      }
   }

   @Override
   public final void dismiss() {
      // Every dismissal, including the one that Dialog.cancel triggers, passes the interstitialAd
      // check here with no listener.
      this.handleButtonClick(null, 0);
   }

   @Override
   public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
      // Sets the label and the click handler but not the visibility, so a button hidden by
      // hideButton stays hidden; BUTTON_NEUTRAL is ignored.
      switch (whichButton) {
         case BUTTON_NEGATIVE: {
            this.negativeButton.setText(text);
            this.negativeButton.setOnClickListener(new NegativeClickListener(this, listener, whichButton));
            break;
         }
         case BUTTON_POSITIVE: {
            this.positiveButton.setText(text);
            this.positiveButton.setOnClickListener(new PositiveClickListener(this, listener, whichButton));
            break;
         }
      }
   }

   @Override
   public final void setContentView(int layoutResID) {
      this.setContentView(LayoutInflater.from(this.getContext()).inflate(layoutResID, null));
   }

   @Override
   public final void setContentView(View view) {
      // The view goes into a new full-size FrameLayout that becomes the window content; this local
      // container is separate from the contentContainer field, which stays unchanged.
      this.customView = view;
      FrameLayout contentContainer = new FrameLayout(this.getContext());
      contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      contentContainer.addView(this.customView);
      super.setContentView(contentContainer);
   }

   @Override
   public final void setCustomTitle(View customTitleView) {
      // Drops whatever the container held before adding the new title view and its bottom padding.
      this.titleContainer.removeAllViews();
      this.titleContainer.addView(customTitleView);
      this.titleContainer.setVisibility(View.VISIBLE);
      this.titleContainer.setPadding(0, 0, 0, titlePaddingBottom);
   }

   /**
    * Call this before setTitle: for an empty title, setTitle keeps the title area shown only if an
    * icon is already visible.
    */
   @Override
   public final void setIcon(int resId) {
      this.titleContainer.setVisibility(View.VISIBLE);
      this.titleIcon.setVisibility(View.VISIBLE);
      this.titleIcon.setImageResource(resId);
   }

   @Override
   public final void setIcon(Drawable icon) {
      this.titleContainer.setVisibility(View.VISIBLE);
      this.titleIcon.setVisibility(View.VISIBLE);
      this.titleIcon.setImageDrawable(icon);
   }

   @Override
   public final void setMessage(CharSequence message) {
      // Makes the message area visible; the builder calls this only when the message is not null.
      this.contentContainer.setVisibility(View.VISIBLE);
      this.contentText.setText(message);
   }

   @Override
   public final void setOnDismissListener(OnDismissListener listener) {
      // The wrapper means the superclass always gets a non-null listener, even when null is
      // passed, as the builder does.
      super.setOnDismissListener(new DismissListenerWrapper(this, listener));
   }

   @Override
   public final void setTitle(CharSequence title) {
      // Example: title "" with both icons hidden collapses the header and adds top padding to the
      // message, leaving any earlier text in titleText; title "" with the icon shown keeps the
      // header and sets empty text.
      if (TextUtils.isEmpty(title) && this.titleIcon.getVisibility() != View.VISIBLE &&
              this.titleDescIcon.getVisibility() != View.VISIBLE) {
         this.titleContainer.setVisibility(View.GONE);
         messageLayout.setPadding(0, messagePaddingBottom, 0, 0);
      } else {
         this.titleContainer.setVisibility(View.VISIBLE);
         this.titleText.setText(title);
      }
   }

   @Override
   public final void show() {
      try {
         super.show();
      } catch (Exception e) {
         // The dialog could not be shown: run the positive action if there is one, else dismiss
         if (positiveButton.getVisibility() == View.VISIBLE) {
            // Runs the click handler that setButton attached, if there is one, so the listener
            // gets BUTTON_POSITIVE through handleButtonClick.
            positiveButton.callOnClick();
         }  else {
            dismiss();
         }
      }
   }
}
