/*
 * Lists the broadcast receivers that handle media-button intents and stores the one the user picks
 * in Preferences as a JSON object. onCreate sets up the list and starts MusicLoadTask.
 * loadMediaReceivers builds the sorted entries, selectedIndexOf finds the stored entry by receiver
 * class name, and onAppSelected saves a new choice. The options menu offers an explanation of
 * notification-listener access while this package is not an enabled listener.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.CustomAlertDialogBuilder;
import com.lorbedex.ios11.control.center.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MusicPlayerSettings extends AppCompatActivity implements OnAppSelectedListener {
    AppListAdapter adapter;
    LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    int selectedIndex = -1;

    /**
     * The activity argument is not used; the lookup depends only on the list and the stored
     * choice.
     */
    static int selectedIndexOf(MusicPlayerSettings settings, List list) {
        return findSelectedIndex(list);
    }

    /**
     * Parses the stored JSON and compares its "name" value with each entry's third field, the
     * receiver class name, returning the index of the first match. An empty store, a null or empty
     * list, no match or unparsable JSON gives -1. A missing "name" is read by optString as an
     * empty string.
     */
    private static int findSelectedIndex(List list) {
        try {
            if (list != null && list.size() > 0) {
                String str = Preferences.getInstance().getMusicPlayer();
                if (!TextUtils.isEmpty(str)) {
                    JSONObject jsonObject = new JSONObject(str);
                    str = jsonObject.optString("name");
                    for (int i = 0; i < list.size(); i++) {
                        if (str.equals(((StringTriple) list.get(i)).third)) {
                            return i;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Each receiver becomes one entry holding its label, package and class name, so an app with
     * several media-button receivers appears several times. The list is sorted only when it is
     * non-empty. An empty list is still returned after a toast is queued, while an exception
     * returns null.
     */
    final List loadMediaReceivers() {
        List receiver;
        try {
            Intent receiverIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            List<ResolveInfo> receiverList = getPackageManager().queryBroadcastReceivers(receiverIntent, 0);
            receiver = new ArrayList();
            if (receiverList != null && receiverList.size() > 0) {
                ResolveInfo resolveInfo = null;
                StringTriple triple = null;
                for (Iterator iterator = receiverList.iterator(); iterator.hasNext(); ) {
                    resolveInfo = ((ResolveInfo) iterator.next());
                    triple = new StringTriple();
                    triple.first = resolveInfo.loadLabel(getPackageManager()).toString();
                    triple.second = resolveInfo.activityInfo.packageName;
                    triple.third = resolveInfo.activityInfo.name;
                    receiver.add(triple);
                }
                Collections.sort(receiver, new AppLabelComparator(this));
            }
            if (receiver.isEmpty()) {
                runOnUiThread(new MusicNotFoundToastTask(this));
            }
        } catch (Throwable e) {
            runOnUiThread(new MusicNotFoundToastRunner(this));
            receiver = null;
        }
        return receiver;
    }

    static void showLoading(MusicPlayerSettings settings) {
        if (settings.loadingDialog == null) {
            settings.loadingDialog = new LoadingDialog(settings);
            settings.loadingDialog.setCancelable(false);
        }
        settings.loadingDialog.show();
    }

    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Stores the label, package and receiver class under "app", "pkg" and "name";
     * findSelectedIndex later reads back only "name".
     */
    @Override
    public final void onAppSelected(StringTriple triple) {
        try {
            JSONObject json = new JSONObject();
            json.put("app", triple.first);
            json.put("pkg", triple.second);
            json.put("name", triple.third);
            Preferences.getInstance().setMusicPlayer(json.toString());
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_application_settings);
        recyclerView = findViewById(R.id.list_player);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppListAdapter(this);
        adapter.setOnAppSelectedListener(this);
        recyclerView.setAdapter(adapter);
        new MusicLoadTask(this).execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is added only on Lollipop or later and only while this package is missing from
        // the enabled notification-listener packages.
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getMenuInflater().inflate(R.menu.music_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dismissing first keeps the loading dialog from staying attached to the window of a destroyed
     * activity.
     */
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.music_detail:
                String title = getString(R.string.notification_listener_service);
                String message = getString(R.string.notification_listener_service_explanation);
                // The dialog can be closed with back or by touching outside it; the cancel button
                // uses EmptyClickListener and the confirm button uses
                // NotificationAccessClickListener.
                new CustomAlertDialogBuilder(this).setTitle(title).setMessage(message).setCancelable(true).setCanceledOnTouchOutside(true).setNegativeButton(R.string.common_cancel, new EmptyClickListener(this)).setPositiveButton(R.string.common_sure, new NotificationAccessClickListener(this)).create().show();
                return true;
            default:
                return false;
        }
    }
}
