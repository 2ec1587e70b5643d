/*
 * Builds a settings page that shows the app version, opens the privacy screen on tap, and keeps
 * two on/off switches in the "switch_settings" preferences file, both on by default. onCreateView
 * reads each stored value into its switch before attaching that switch's listener. It then loads a
 * banner into the ad container. onResume loads the banner again once the time stored under
 * "show_native_ad_time" is older than the ad interval.
 */
package com.lorbevik.simple.messenger.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.moudles.ads.config.AdConfig;
import com.lorbevik.moudles.ads.manager.AdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseFragment;
import com.lorbevik.simple.messenger.superacitvity.OPrivacySuperActivity;

public class SettingsFragment extends BaseFragment {

    private TextView versionText;
    private RelativeLayout privacyLayout;
    private SwitchCompat notificationSwitch;
    private SwitchCompat screenSwitch;
    /**
     * Both switch listeners share this file and the single editor below, so one commit path serves
     * both keys.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_settings, container, false);
        versionText = view.findViewById(R.id.text_version_name);
        privacyLayout = view.findViewById(R.id.relative_priacy_policy);
        notificationSwitch = view.findViewById(R.id.switch_notification);
        screenSwitch = view.findViewById(R.id.switch_screen);
        // 广告
        adContainer = view.findViewById(R.id.relative_ad_13);
        // Shows "v" followed by the package's versionName, or nothing if the lookup failed.
        versionText.setText(getVersionName());
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), OPrivacySuperActivity.class);
                startActivity(intent);
            }
        });

        // 开关
        prefs = getActivity().getSharedPreferences("switch_settings", Context.MODE_PRIVATE);
        // One editor is created here and reused by both listeners. Each change is written with
        // apply, which saves in the background without blocking the click.
        prefsEditor = prefs.edit();
        boolean notificationSwitchChecked = prefs.getBoolean("switch_notification", true);
        // The stored value is set before the listener is attached, so restoring it does not write
        // it back.
        notificationSwitch.setChecked(notificationSwitchChecked);
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                prefsEditor.putBoolean("switch_notification", checked);
                prefsEditor.apply();
                // The switch already holds this value, so CompoundButton ignores the call and no
                // second callback fires.
                notificationSwitch.setChecked(checked);
            }
        });
        boolean screenSwitchChecked = prefs.getBoolean("switch_screen", true);
        screenSwitch.setChecked(screenSwitchChecked);
        screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                prefsEditor.putBoolean("switch_screen", checked);
                prefsEditor.apply();
                screenSwitch.setChecked(checked);
            }
        });
        AdManager.getInstance().loadBanner(getActivity(), adContainer, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showAdTime = preferences.getLong("show_native_ad_time", 0L);
        // A stored time of 0 means no time was recorded, so nothing reloads. With an interval of
        // "30", the limit is 30 * 1000 = 30000 ms, so an ad shown 45000 ms ago is reloaded.
        if (showAdTime != 0 && System.currentTimeMillis() - showAdTime > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            // 广告过期
            try {
                // A failing reload is ignored and the page keeps its current ad container.
                AdManager.getInstance().loadBanner(getActivity(), adContainer, 0);
            } catch (Exception e) {}
        }
    }

    /**
     * Returns, for example, "v1.2" for versionName "1.2". Any exception in the package lookup
     * leaves the empty string.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version = "v" + pi.versionName;

        } catch (Exception e) {
        }
        return version;
    }
}
