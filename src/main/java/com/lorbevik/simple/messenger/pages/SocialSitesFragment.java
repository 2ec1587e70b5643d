/*
 * Shows a fixed grid of 48 social and mail sites, each an icon with a name, and opens the chosen
 * site's address in FWebViewSuperActicity. siteNames, siteUrls and the icons array in
 * buildGridData are parallel by index, so a grid position picks the name, icon and URL at the same
 * index. onCreateView finds the views and calls setupGridView, which builds the cell data first
 * and then a SimpleAdapter over it. The native ad is shown through NativeAdManager when the grid
 * data is built, and again in onResume once the stored show time is older than the configured
 * interval.
 */
package com.lorbevik.simple.messenger.pages;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lorbevik.moudles.ads.config.AdConfig;
import com.lorbevik.moudles.ads.manager.NativeAdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseFragment;
import com.lorbevik.simple.messenger.superacitvity.FWebViewSuperActicity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialSitesFragment extends BaseFragment{
    GridView gridView;
     RelativeLayout freeView;
    private SimpleAdapter gridAdapter;
    /**
     * Replaced, not cleared, by buildGridData, so the adapter must be created after that call to
     * see the new list.
     */
    private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    /**
     * Entry i matches siteUrls[i] and icons[i] in buildGridData, and all three hold 48 entries;
     * adding a site means inserting it at the same position in all three.
     */
    String[] siteNames = {"Facebook","Twitter","Instagram","Snapchat","Dailymotion","VK",
            "Pinterest","Outlook","Gmail","Quora","Yahoo Messenger","Aol","Yandex mail",
            "Vine","Badoo","Flickr","9gag","Google+","Zoosk","Vimeo","Linkedin","Flipboard","Topface",
            "My space","Mocospace","Tumblr","Reddit","Mail.ru","Plenty of fish","Buzzfeed",
            "Weheartit","Yelp","Soundcloud","Fandango","Cyworld","Digg","Classmates",
            "Matchandtalk","Meetme","Last.fm","Twoo","Box","Ok","Wayn","Slack","Netflix",
            "Medium","Meetup"};

    /**
     * Opened by grid position, so the order must follow siteNames.
     */
    String[] siteUrls = {"https://www.facebook.com/","https://twitter.com/login","https://www.instagram.com/?hl=en","https://accounts.snapchat.com/accounts/login",
            "http://www.dailymotion.com","https://vk.com/","https://in.pinterest.com/","https://outlook.live.com/owa/",
            "https://mail.google.com/mail/u/0/","https://www.quora.com/","https://messenger.yahoo.com/","http://www.aol.in/",
            "https://mail.yandex.com/","https://vine.co/","https://badoo.com/","https://www.flickr.com/","http://9gag.com/","https://plus.google.com/",
            "https://www.zoosk.com/","https://vimeo.com/","https://in.linkedin.com/","https://flipboard.com/","https://topface.com/","https://myspace.com/signin",
            "http://www.mocospace.com/","https://www.tumblr.com/","https://www.reddit.com/","https://mail.ru/","http://www.pof.com/","https://www.buzzfeed.com/?country=in",
            "http://weheartit.com/","https://www.yelp.com/sf","https://soundcloud.com/","http://www.fandango.com/",
            "http://www.cyworld.com/cymain/?f=cymain","http://digg.com/","http://www.classmates.com/",
            "https://www.matchandtalk.com/en/","https://www.meetme.com/","https://www.last.fm/","https://www.twoo.com/",
            "https://www.box.com/home","https://ok.ru/","http://www2.wayn.com/","https://slack.com/","https://www.netflix.com/in/",
            "https://medium.com/","https://www.meetup.com/"};
    private RelativeLayout adLayout;

    private void setupGridView() {
        // Must run before the adapter is built, because it assigns a new list to data.
        buildGridData();
        // Each cell map's "image" value is bound to R.id.iv and its "text" value to R.id.tv in the
        // grid_view layout.
        String[] from = {"image", "text"};
        int[] to = {R.id.iv, R.id.tv};
        gridAdapter = new SimpleAdapter(getContext(), this.data, R.layout.grid_view, from, to);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The URL is passed under the extra key "name"; the position indexes siteUrls
                // directly because cells are added in array order.
                Intent intent = new Intent(getContext(), FWebViewSuperActicity.class);
                intent.putExtra("name", siteUrls[position]);
                getContext().startActivity(intent);
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, container, false);


        adLayout = view.findViewById(R.id.relative_ad_8);
        freeView = view.findViewById(R.id.freeview);
        gridView = view.findViewById(R.id.gv);

        // Runs after adLayout is found, because buildGridData shows the ad into it.
        setupGridView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval (in seconds) has passed
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long nativeAdTime = prefs.getLong("show_native_ad_time", 0);
        // Skips when no show time was stored (0); otherwise, with an interval of 45, a show stored
        // 50000 ms ago passes because 50000 > 45000.
        if( nativeAdTime != 0 && System.currentTimeMillis() - nativeAdTime > Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000){
            try {
                // Exceptions from showing the ad are caught and dropped, so resume finishes.
                NativeAdManager.getInstance().showNativeAd(getContext(), adLayout);
            }catch (Exception e){
            }
        }
    }

    /**
     * Builds one map per icon, pairing icons[i] with siteNames[i] in array order.
     */
    public void buildGridData() {
        int[] icons = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae,
                R.drawable.r, R.drawable.am, R.drawable.a9, R.drawable.a7,
                R.drawable.x, R.drawable.ab, R.drawable.ao, R.drawable.l,
                R.drawable.ap, R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j,
                R.drawable.y, R.drawable.ar, R.drawable.ak, R.drawable.a1,
                R.drawable.w, R.drawable.ah, R.drawable.a5,
                R.drawable.ai, R.drawable.ac, R.drawable.a2, R.drawable.k,
                R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u,
                R.drawable.q,R.drawable.q, R.drawable.s,
                R.drawable.p,
                R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_, R.drawable.n, R.drawable.aa, R.drawable.i
                , R.drawable.ad1, R.drawable.a6, R.drawable.a3, R.drawable.a4};
        // Sized by siteNames while the loops run to icons.length, so icons must not be longer than
        // siteNames; both hold 48 here, so every index is filled.
        String[] names = new String[siteNames.length];

        for (int i = 0; i < icons.length; i++) {
            names[i] = siteNames[i];
        }
        // A new list replaces data, so a second call starts fresh instead of adding 48 more cells.
        this.data = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < icons.length; i++) {
            Map<String, Object> cell = new HashMap<String, Object>();
            // The drawable resource id is stored as an int, which SimpleAdapter sets on the
            // ImageView as an image resource.
            cell.put("image", icons[i]);
            cell.put("text", names[i]);
            this.data.add(cell);
        }
        // Shows the ad during grid setup from onCreateView, so the page has an ad without waiting
        // for the interval check in onResume.
        NativeAdManager.getInstance().showNativeAd(getContext(), adLayout);
    }

}
