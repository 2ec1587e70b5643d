/*
 * Shows per-app launch counts as a pie chart, a list and a total, using data from a bound service.
 * onCreateView binds to the service, and onServiceConnected loads the app list and calls
 * refreshView, which rebuilds the pie parts, total, list adapter and native ad. Each row shows a
 * last-used time from the app bean, or from a time saved in the "click_app" preferences when the
 * one-year usage query comes back empty. onResume reloads the list only after the service has
 * connected. Tapping a row records the click, rebinds the rows and asks the ad manager to show an
 * ad for that package.
 */
package com.lorbevik.simple.messenger.pages;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.moudles.ads.config.AdConfig;
import com.lorbevik.moudles.ads.manager.AdManager;
import com.lorbevik.moudles.ads.manager.NativeAdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseFragment;
import com.lorbevik.simple.messenger.basesuper.BaseRecyclerAdapter;
import com.lorbevik.simple.messenger.apps.AppClickTracker;
import com.lorbevik.simple.messenger.superservice.AAppEasyService;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;
import com.lorbevik.simple.messenger.utilsuper.TimeFormatter;
import com.lorbevik.simple.messenger.viewsuper.EasyPieView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UsageStatsFragment extends BaseFragment {

    private EasyPieView pieView;
    private RecyclerView appRecyclerView;
    private TextView clickCountView;
    /**
     * Replaced whole by the service on each load. Its order sets both the pie slices and the list
     * rows, so slice i and row i are the same app.
     */
    private List<ChatAppBean> appBeans = new ArrayList<>();
    private long totalClicks;
    private BaseRecyclerAdapter adapter;
    private UsageStatsManager usageStatsManager;
    private SharedPreferences prefs;
    private RelativeLayout adContainer;
    private AAppEasyService usageService;
    private ServiceConnection serviceConnection;
    private Handler handler = new Handler();

    /**
     * Builds one count per app in list order, e.g. launch counts 3, 5, 2 give {3, 5, 2}. An empty
     * list gives an empty array.
     */
    private long[] getClickCounts() {
        long[] counts = new long[appBeans.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = appBeans.get(i).getLaunchCount();
        }
        return counts;
    }

    private UsageStatsManager getUsageStatsManager() {
        return (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
    }

    /**
     * Sums the launch counts shown in clickCountView, for example counts 3, 5 and 2 give 10. It
     * resets first because refreshView runs on every connect and every resume.
     */
    private void sumClickCounts() {
        totalClicks = 0;
        for (ChatAppBean bean : appBeans) {
            totalClicks += bean.getLaunchCount();
        }
    }

    /**
     * Runs on every connect and every resume. Each call makes a new layout manager and adapter
     * instead of updating the old ones.
     */
    private void refreshView() {
        sumClickCounts();
        pieView.setParts(getClickCounts());
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        appRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseRecyclerAdapter(appBeans, R.layout.item_app_click) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem((BaseRecyclerAdapter.ViewHolder) holder, position);
            }

            public void bindItem(BaseRecyclerAdapter.ViewHolder holder, int position) {
                ImageView img = (ImageView) holder.getView(R.id.iv_app);
                TextView name = (TextView) holder.getView(R.id.tv_name);
                TextView count = (TextView) holder.getView(R.id.tv_count);
                TextView time = (TextView) holder.getView(R.id.tv_times);
                // Reads the appBeans field at bind time rather than a copy held by the adapter.
                ChatAppBean bean = appBeans.get(position);
                if (bean != null) {
                    img.setImageDrawable(bean.getIcon());
                    name.setText(bean.getLabel());
                    count.setText(" x" + bean.getLaunchCount());
                    // The preferences handle is fetched again for each row that is bound.
                    prefs = getActivity().getSharedPreferences("click_app", Context.MODE_PRIVATE);
                    // Without usage stats, fall back to the locally recorded click time
                    if (queryUsageStats().isEmpty()) {
                        // The key is the package name with "time" appended, e.g. "com.example.app"
                        // becomes "com.example.apptime". A value of 0 means no click was saved,
                        // and the time text is left untouched.
                        if (prefs.getLong(bean.getPackageName() + "time", 0L) != 0) {
                            time.setText(TimeFormatter.formatTime(prefs.getLong(bean.getPackageName() + "time", 0L)));
                        }
                    } else {
                        // A last-used time of 0 is treated as "no usage seen", and the time text
                        // is not set.
                        if (bean.getLastTimeUsed() != 0) {
                            time.setText(TimeFormatter.formatTime(bean.getLastTimeUsed()));
                        }
                    }
                }
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the current appBeans, the same list the row was bound from.
                String pkgName = appBeans.get(position).getPackageName();
                AppClickTracker.recordClick(getContext(), pkgName);
                // Rebinds every row, so counts and times are read again from appBeans and the
                // "click_app" preferences.
                adapter.notifyDataSetChanged();
                AdManager.getInstance().showAd(getContext(), 0, pkgName);
            }
        });

        appRecyclerView.setAdapter(adapter);
        // Set only after sumClickCounts at the top of this method has recomputed the total.
        clickCountView.setText(String.valueOf(totalClicks));
        NativeAdManager.getInstance().loadNativeAd(getContext(), adContainer);
    }

    /**
     * Runs the query with daily buckets over the year ending now. Row binding treats an empty
     * result as "no usage stats" and falls back to preferences.
     */
    private List<UsageStats> queryUsageStats() {
        usageStatsManager = getUsageStatsManager();
        Calendar calendar = Calendar.getInstance();
        long end = calendar.getTimeInMillis();
        // Moves back one calendar year from the same moment to set the start of the window.
        calendar.add(Calendar.YEAR, -1);
        long start = calendar.getTimeInMillis();
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, end);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_statistic, container, false);
        pieView = view.findViewById(R.id.pv_content);
        appRecyclerView = view.findViewById(R.id.rv_click_apps);
        clickCountView = view.findViewById(R.id.tv_click_count);
        adContainer = view.findViewById(R.id.relative_ad_6);
        // A view made again (the pager drops pages out of reach) binds anew, so the earlier
        // binding is let go first.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        // A new connection object is made for each view, and onDestroy unbinds using this latest
        // one.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                AAppEasyService.LocalBinder localBinder = (AAppEasyService.LocalBinder) service;
                usageService = localBinder.getService();
                // The list is replaced before refreshView, which sums and draws from appBeans.
                appBeans = usageService.loadRecentApps();
                refreshView();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running. The list fills in later, in
        // onServiceConnected.
        getActivity().bindService(new Intent(getActivity(), AAppEasyService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the last bindService in onCreateView, which runs right after
        // serviceConnection is assigned.
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // usageService stays null until the first connection, so an early resume skips this and
        // onServiceConnected does the first load.
        if (usageService != null) {
            appBeans = usageService.loadRecentApps();
            refreshView();
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long showAdTime = preferences.getLong("show_native_ad_time", 0L);
        // Uses the same expiry rule as the banner on the settings page, but here it reloads the
        // native ad into this page's container.
        if (showAdTime != 0 && System.currentTimeMillis() - showAdTime > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            // 广告过期
            try {
                NativeAdManager.getInstance().loadNativeAd(getContext(), adContainer);
            } catch (Exception e) {
            }
        }
    }
}
