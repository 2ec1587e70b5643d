/*
 * Shows, for ten seconds, how often recent apps were launched. It binds to AAppEasyService and,
 * once the connection arrives, takes the list from loadRecentApps. That list fills a pie chart, a
 * total and a recycler list. The apps list and totalClicks are shared state that updateViews
 * recomputes. The adapter and the ad are set up on the first call only, and later calls just
 * refresh. Leaving by the back key, the toolbar up button or the timer finishes this screen and
 * starts OMainSuperActivity, and onDestroy drops the pending timer and unbinds the service.
 */
package com.lorbevik.simple.messenger.superacitvity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.moudles.ads.manager.AdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseActivity;
import com.lorbevik.simple.messenger.basesuper.BaseRecyclerAdapter;
import com.lorbevik.simple.messenger.superservice.AAppEasyService;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;
import com.lorbevik.simple.messenger.viewsuper.EasyPieView;

import java.util.ArrayList;
import java.util.List;

public class QWelcome2SuperActivity extends BaseActivity
{
    private Toolbar toolbar;
    private RecyclerView appsList;
    private EasyPieView pieView;
    private TextView clickCountView;
    /**
     * Starts empty, so the pie and list show nothing until the service connects; the connection
     * callback then replaces it with the service's own list object.
     */
    private List<ChatAppBean> apps = new ArrayList<>();
    /**
     * Sum of every app's launch count, recomputed before each display; for example counts 3, 5 and
     * 2 give 10.
     */
    private long totalClicks;
    private BaseRecyclerAdapter adapter;
    private ServiceConnection serviceConnection;
    private AAppEasyService service;
    private RelativeLayout adContainer;

    /**
     * Resets to 0 first so repeated updates don't add onto the old total; a null list leaves it at
     * 0.
     */
    private void sumClickCounts()
    {
        totalClicks = 0;
        if (apps != null)
        {
            for (ChatAppBean appBean : apps)
            {
                totalClicks += appBean.getLaunchCount();
            }
        }
    }

    /**
     * Keeps list order, so pie part i matches list row i; a null list gives an empty array rather
     * than null.
     */
    private long[] getClickCounts()
    {
        long[] counts;
        if (apps != null)
        {
            counts = new long[apps.size()];
            for (int i = 0; i < counts.length; i++)
            {
                counts[i] = apps.get(i).getLaunchCount();
            }
        }
        else
        {
            counts = new long[0];
        }
        return counts;
    }

    private void findViews()
    {
        pieView = findViewById(R.id.pv_content);
        clickCountView = findViewById(R.id.tv_click_count);
        appsList = findViewById(R.id.rv_click_apps);
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Created on the main thread, so the delayed Runnable runs there; onDestroy clears it.
     */
    private Handler handler = new Handler();

    /**
     * Needs findViews to have run, since both branches write to the pie and count views.
     */
    private void updateViews()
    {

        sumClickCounts();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            pieView.setParts(getClickCounts());
            clickCountView.setText(String.valueOf(totalClicks));
        }
        else
        {
            // First call only: the layout manager, adapter and ad are set up here exactly once.
            pieView.setParts(getClickCounts());

            appsList.setLayoutManager(new LinearLayoutManager(this));
            appsList.setItemAnimator(new DefaultItemAnimator());
            adapter = new BaseRecyclerAdapter(apps, R.layout.item_app_click)
            {
                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
                {
                    bindView((ViewHolder) holder, position);
                }

                public void bindView(ViewHolder holder, final int position)
                {
                    ImageView iconView = (ImageView) holder.getView(R.id.iv_app);
                    TextView nameView = (TextView) holder.getView(R.id.tv_name);
                    TextView countView = (TextView) holder.getView(R.id.tv_count);
                    // Reads the activity's current apps field at bind time, so rows follow
                    // whichever list object that field holds.
                    final ChatAppBean appInfo = apps.get(position);
                    iconView.setImageDrawable(appInfo.getIcon());
                    nameView.setText(appInfo.getLabel());
                    // Raw count followed by " x", so 4 is shown as "4 x".
                    countView.setText(appInfo.getLaunchCount() + " x");
                }
            };
            appsList.setAdapter(adapter);

            clickCountView.setText(String.valueOf(totalClicks));
            // The ad is requested only on this first pass, not on each refresh.
            adContainer = findViewById(R.id.relative_ad_12);
            AdManager.getInstance().loadAd(this,adContainer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        findViews();

        serviceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // The cast only holds for the in-process AAppEasyService, whose onBind returns a
                // LocalBinder.
                AAppEasyService.LocalBinder localBinder = (AAppEasyService.LocalBinder) binder;
                service = localBinder.getService();
                apps = service.loadRecentApps();
                // Swaps a null result for an empty list so updateViews and the adapter never read
                // null.
                if (apps == null)
                {
                    apps = new ArrayList<>();
                }
                updateViews();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
            }
        };

        Intent intent = new Intent(this, AAppEasyService.class);
        // BIND_AUTO_CREATE creates the service if it isn't running; the views fill only after
        // onServiceConnected runs.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Move on to the main screen after ten seconds
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Finishing before starting the main screen means this screen is not returned to.
                finish();
                Intent intent = new Intent(QWelcome2SuperActivity.this, OMainSuperActivity.class);
                startActivity(intent);
            }
        }, 10000);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A null token removes every pending callback, so the delayed jump cannot fire after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (serviceConnection != null)
        {
            // Assigned in onCreate before bindService, so this check holds whenever onCreate
            // completed.
            unbindService(serviceConnection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // Back is consumed: rather than just closing, it opens the main screen, as the timer
            // does.
            case KeyEvent.KEYCODE_BACK:
                finish();
                Intent intent=new Intent(this, OMainSuperActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                Intent intent=new Intent(this, OMainSuperActivity.class);
                startActivity(intent);
                break;
        }
        // Returns true for every item, so none reaches the superclass handler.
        return true;
    }


}
