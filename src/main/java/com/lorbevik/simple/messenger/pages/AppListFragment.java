/*
 * Shows the installed apps supplied by AAppEasyService as a four-column icon grid, with a native
 * ad area. onCreateView binds to the service, and the grid is built only when onServiceConnected
 * takes the app list from the service and calls setupGrid, so the page stays empty until the
 * binding connects. Tapping an icon records a click for that package and logs it with AdManager.
 * The connection field lives across view re-creation and onDestroy, so each bind is matched by an
 * unbind. onResume reloads the ad once a stored show time is older than the configured interval.
 */
package com.lorbevik.simple.messenger.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.moudles.ads.config.AdConfig;
import com.lorbevik.moudles.ads.manager.AdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseFragment;
import com.lorbevik.simple.messenger.basesuper.BaseRecyclerAdapter;
import com.lorbevik.simple.messenger.apps.AppClickTracker;
import com.lorbevik.simple.messenger.superservice.AAppEasyService;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment {

    private BaseRecyclerAdapter appAdapter;
    private AAppEasyService service;

    /**
     * Starts empty and is replaced by the service's list in onServiceConnected; the adapter is
     * built on this list and its bind and click code also read this field, so both use the same
     * list after setupGrid.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    private RecyclerView appList;
    private ServiceConnection connection;
    private Handler handler = new Handler();
    private RelativeLayout adLayout;


    /**
     * Called only from onServiceConnected, after apps holds the service's list; it makes a new
     * adapter each time, so a repeated connection replaces the grid's contents instead of adding
     * to them.
     */
    private void setupGrid() {
        // Four icons per row, so 10 apps fill rows of 4, 4 and 2.
        appList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        appList.setItemAnimator(new DefaultItemAnimator());
        appAdapter = new BaseRecyclerAdapter(apps, R.layout.item_app_icon) {

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                ImageView imageView = (ImageView) holder.getView(R.id.iv_app);
                // The position indexes the same list the adapter was built on, so each cell shows
                // that app's label and icon.
                ChatAppBean app = apps.get(position);
                tvName.setText(app.getLabel());
                imageView.setImageDrawable(app.getIcon());
            }
        };
        appAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The package is read once by position, so the click record and the ad log both
                // name the same app.
                String packageName = apps.get(position).getPackageName();
                AppClickTracker.recordClick(getContext(), packageName);
                // Rebinds every cell after the click is stored, so the grid reflects the list's
                // current state.
                appAdapter.notifyDataSetChanged();
                AdManager.getInstance().logAdClick(getContext(), 0, packageName);
            }
        });
        appList.setAdapter(appAdapter);
        // The ad is requested only after the service has connected and the grid exists; the 0
        // argument matches the click log and the reload in onResume.
        AdManager.getInstance().loadAd(getContext(), adLayout,0);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_app_list, container, false);
         appList = view.findViewById(R.id.rv_app_list);
         adLayout = view.findViewById(R.id.relative_ad_5);
        // A view made again (the pager drops pages out of reach) binds anew, so the earlier
        // binding is let go first.
        if (connection != null) {
            getActivity().unbindService(connection);
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                Log.v("AppListFragment", "service connected");
                // The binder is cast to AAppEasyService.LocalBinder so the service instance can be
                // called directly.
                AAppEasyService.LocalBinder binder = (AAppEasyService.LocalBinder) iBinder;
                service = binder.getService();
                apps = service.getInstalledApps();
                setupGrid();
                Log.v("AppListFragment", "grid set up");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound; the
        // matching unbind is in the next onCreateView or in onDestroy.
        getActivity().bindService(new Intent(getActivity(), AAppEasyService.class),connection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds only when onCreateView has made a connection.
        if(connection != null){
            getActivity().unbindService(connection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval (in seconds) has passed
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long nativeAdTime = prefs.getLong("show_native_ad_time", 0);
        // Elapsed milliseconds are compared with the interval times 1000: with an interval of 60,
        // a show stored 90000 ms ago passes (90000 > 60000) but one stored 30000 ms ago does not.
        if(nativeAdTime != 0 && System.currentTimeMillis() - nativeAdTime >  Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000) {
            // Any exception from the reload is caught and dropped, so onResume still completes.
            try {
                AdManager.getInstance().loadAd(getActivity(), adLayout, 0);
            } catch (Exception e) {
            }
        }
    }
}
