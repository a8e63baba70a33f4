/*
 * Settings screen, loaded from the donate_remove_ads_settings XML, that routes clicks on its rate
 * item and privacy-policy item to one handler in this fragment. onCreatePreferences must run
 * first, because it looks up both items and keeps them, and onPreferenceClick tells them apart by
 * reference. Rating is handed to AppHelper, and the policy page opens in whatever viewer the
 * system picks.
 */
package com.lorbedex.ios11.control.center.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.common.helper.AppHelper;

public class DonateRemoveAdsSettingsFragment extends PreferenceFragmentCompat implements
        Preference.OnPreferenceClickListener {

    private Preference ratePreference;
    private Preference privacyPolicyPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.donate_remove_ads_settings);
        ratePreference = findPreference("preference_rate");
        ratePreference.setOnPreferenceClickListener(this);
        privacyPolicyPreference = findPreference("preference_policy");
        privacyPolicyPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == ratePreference) {
            AppHelper.rateApp(getActivity());
        } else if (preference == privacyPolicyPreference) {
            openPrivacyPolicy();
        }
        // Returning false leaves the click unconsumed, so the preference's own default click
        // handling still runs.
        return false;
    }

    private void openPrivacyPolicy() {
        // If no activity can handle ACTION_VIEW for the link, startActivity throws, and a short
        // application-not-found toast is shown instead.
        try {
            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/privacy/README.md"));
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        } catch (Throwable e) {
            Toast.makeText(getActivity(), R.string.application_not_found, Toast.LENGTH_SHORT).show();
        }
    }

}
