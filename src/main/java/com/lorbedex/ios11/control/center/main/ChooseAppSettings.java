/*
 * Lets the user pick which installed app a control-center shortcut opens, with one screen for each
 * ControlType (camera, clock or calculator) passed in the launching intent. onCreate reads the
 * type, sets the title and the list, then starts AppLoadTask. loadInstalledApps builds the sorted
 * list of launchable apps, selectedIndexOf finds the app already stored in Preferences, and
 * showLoading and dismissLoading manage the blocking dialog. A tap arrives through onAppSelected,
 * which writes the chosen package name to the preference that matches the type.
 */
package com.lorbedex.ios11.control.center.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lorbedex.ios11.control.center.R;
import com.lorbedex.ios11.control.center.main.model.StringTriple;
import com.lorbedex.ios11.control.center.settings.Preferences;
import com.lorbedex.ios11.control.center.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChooseAppSettings extends AppCompatActivity implements OnAppSelectedListener {
    ControlType type;
    AppListAdapter adapter;
    LoadingDialog loadingDialog;
    private RecyclerView appList;
    /**
     * Index of the currently stored app in the list; -1 means none.
     */
    int selectedIndex = -1;

    /**
     * Looks up the package stored for the screen's type and returns the position of the first
     * entry whose second field equals it. For example, if the stored camera package matches the
     * third item, the result is 2. A null or empty list, an unstored package or a type with no
     * preference gives -1.
     */
    static int selectedIndexOf(ChooseAppSettings settings, List list) {
        if (list != null && list.size() > 0) {
            String packageName;
            switch (settings.type) {
                case CAMERA_TYPE:
                    packageName = Preferences.getInstance().getCameraApplication();
                    break;
                case CLOCK_TYPE:
                    packageName = Preferences.getInstance().getClockApplication();
                    break;
                case CALCULATOR_TYPE:
                    packageName = Preferences.getInstance().getCalculatorApplication();
                    break;
                default:
                    packageName = "";
                    break;
            }
            if (!TextUtils.isEmpty(packageName)) {
                for (int i = 0; i < list.size(); i++) {
                    if (packageName.equals(((StringTriple) list.get(i)).second)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Keeps only packages that have a launch intent, storing the app label as first and the
     * package name as second, then sorts the result. When nothing is found, the empty list is
     * still returned; any exception returns null instead. Both cases queue a toast task through
     * runOnUiThread, so the toast reaches the main thread even when this method runs on another
     * thread.
     */
    final List loadInstalledApps() {
        List list;
        try {
            PackageManager pm = this.getPackageManager();
            Iterator<PackageInfo> iterator = pm.getInstalledPackages(0).iterator();
            list = new ArrayList();
            while (iterator.hasNext()) {
                PackageInfo info = iterator.next();
                if (pm.getLaunchIntentForPackage(info.packageName) != null
                        && !pm.getLaunchIntentForPackage(info.packageName).toString().isEmpty()) {
                    StringTriple triple = new StringTriple();
                    triple.first = info.applicationInfo.loadLabel(pm).toString();
                    triple.second = info.packageName;
                    list.add(triple);
                }
            }
            if (list.isEmpty()) {
                this.runOnUiThread(new AppNotFoundToastTask(this));
            } else {
                Collections.sort(list, new AppNameComparator(this));
            }
        } catch (Throwable e) {
            this.runOnUiThread(new AppNotFoundToastRunner(this));
            list = null;
        }

        return list;
    }

    public static void start(Context context, ControlType type) {
        Intent intent = new Intent(context, ChooseAppSettings.class);
        intent.putExtra("app_type", type);
        // A new task is needed when the context is not an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Creates the dialog on first use only and makes it non-cancelable, so later calls reuse the
     * same instance.
     */
    static void showLoading(ChooseAppSettings settings) {
        if (settings.loadingDialog == null) {
            settings.loadingDialog = new LoadingDialog(settings);
            settings.loadingDialog.setCancelable(false);
        }
        settings.loadingDialog.show();
    }

    /**
     * The isShowing check lets this be called when the dialog was never shown or is already
     * closed.
     */
    final void dismissLoading() {
        if(this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }

    }

    @Override
    public final void onAppSelected(StringTriple triple) {
        // Types without a preference are ignored, so nothing is saved for them.
        switch(type) {
            case CAMERA_TYPE:
                Preferences.getInstance().setCameraApplication(triple.second);
                break;
            case CLOCK_TYPE:
                Preferences.getInstance().setClockApplication(triple.second);
                break;
            case CALCULATOR_TYPE:
                Preferences.getInstance().setCalculatorApplication(triple.second);
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_application_settings);
        // Reads back the type that start put under "app_type".
        type = (ControlType)this.getIntent().getSerializableExtra("app_type");
        String title = "";
        switch(type) {
            case CAMERA_TYPE:
                title = this.getString(R.string.choose_camera_app);
                break;
            case CLOCK_TYPE:
                title = this.getString(R.string.choose_clock_app);
                break;
            case CALCULATOR_TYPE:
                title = this.getString(R.string.choose_calculator_app);
                break;
        }

        this.setTitle(title);
        this.appList = this.findViewById(R.id.list_player);
        this.appList.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new AppListAdapter(this);
        this.adapter.setOnAppSelectedListener(this);
        this.appList.setAdapter(this.adapter);
        new AppLoadTask(this).execute();
    }

    /**
     * Dismissing first keeps the loading dialog from staying attached to the window of a destroyed
     * activity.
     */
    protected void onDestroy() {
        this.dismissLoading();
        super.onDestroy();
    }
}
