/*
 * Fluent builder that gathers title, message, button labels, listeners and cancel flags into an
 * AlertParams, then has create() turn them into a configured CustomAlertDialog. Each setter stores
 * one value and returns this for chaining, and no dialog exists until create() is called.
 */
package com.lorbedex.ios11.control.center.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lorbedex.ios11.control.center.R;

public final class CustomAlertDialogBuilder {
   private AlertParams params;

   public CustomAlertDialogBuilder(Context context) {
      this(context, 0);
   }

   private CustomAlertDialogBuilder(Context context, int themeResId) {
      this.params = new AlertParams(context, 0);
   }

   public final CustomAlertDialog create() {
      CustomAlertDialog dialog;
      boolean showButtonContainer = false;
      // A theme of 0 picks the constructor with the default style; any other value is passed on as
      // the theme.
      if (this.params.themeResId == 0) {
         dialog = new CustomAlertDialog(this.params.context);
      } else {
         dialog = new CustomAlertDialog(this.params.context, this.params.themeResId);
      }
      AlertParams alert = this.params;
      // Called even for a null title, so a dialog with no title and no icons collapses its header.
      dialog.setTitle(alert.title);
      if (alert.message != null) dialog.setMessage(alert.message);
      if (alert.positiveButtonText != null) {
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, alert.positiveButtonText, alert.positiveButtonListener);
         showButtonContainer = true;
      } else {
         dialog.hideButton(DialogInterface.BUTTON_POSITIVE);
      }
      if (alert.negativeButtonText != null) {
         dialog.setButton(DialogInterface.BUTTON_NEGATIVE, alert.negativeButtonText, alert.negativeButtonListener);
         showButtonContainer = true;
      } else {
         dialog.hideButton(DialogInterface.BUTTON_NEGATIVE);
      }
      // Example: with only a positive label, the positive button shows, the negative is hidden and
      // the row stays visible; with no labels the whole row is hidden.
      dialog.buttonContainer.setVisibility(showButtonContainer ? View.VISIBLE : View.GONE);
      dialog.showNoPromptCheckBox(false, null);
      // Left null, so handleButtonClick always dismisses after running the listener.
      dialog.interstitialAd = null;
      dialog.setCancelable(this.params.cancelable);
      dialog.setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      // Dialogs that can't be cancelled get BackKeyListener, which swallows Back and Menu.
      if (!this.params.cancelable) {
         dialog.setOnKeyListener(new BackKeyListener(this));
      } else {
         dialog.setOnKeyListener(null);
      }
      return dialog;
   }

   public final CustomAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
      // The label always comes from R.string.common_sure, whatever textId is passed.
      this.params.positiveButtonText = this.params.context.getString(R.string.common_sure);
      this.params.positiveButtonListener = listener;
      return this;
   }

   public final CustomAlertDialogBuilder setTitle(CharSequence title) {
      this.params.title = title;
      return this;
   }

   public final CustomAlertDialogBuilder setCancelable(boolean cancelable) {
      this.params.cancelable = cancelable;
      return this;
   }

   public final CustomAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
      // The label always comes from R.string.common_cancel, read with getText so any styling is
      // kept, whatever textId is passed.
      this.params.negativeButtonText = this.params.context.getText(R.string.common_cancel);
      this.params.negativeButtonListener = listener;
      return this;
   }

   public final CustomAlertDialogBuilder setMessage(CharSequence message) {
      this.params.message = message;
      return this;
   }

   public final CustomAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
      this.params.canceledOnTouchOutside = canceledOnTouchOutside;
      return this;
   }
}
