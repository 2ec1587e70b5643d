/*
 * Lists the phone's SMS messages newest first, each row showing a sender address and a body, with
 * a native ad area. onCreateView only sets up the list's layout and requests the ad. The messages
 * and the adapter come from loadSms, which onResume reaches through checkPermissionAndLoad on
 * every resume, so the list is read again each time the page comes back. Tapping a message opens
 * an SMS compose screen for that address. ChatAppBean is reused as the row type, with packageName
 * holding the address and label holding the body.
 */
package com.lorbevik.simple.messenger.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.moudles.ads.config.AdConfig;
import com.lorbevik.moudles.ads.manager.AdManager;
import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseFragment;
import com.lorbevik.simple.messenger.basesuper.BaseRecyclerAdapter;
import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.ArrayList;
import java.util.List;

public class SmsFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private RelativeLayout smsLayout,adLayout;
    /**
     * Cleared and refilled on each loadSms; the adapter and the click listener index into it by
     * position.
     */
    private List<ChatAppBean> messages = new ArrayList<>();
    private BaseRecyclerAdapter adapter;

    /**
     * Below Android 6.0 the permission is granted at install; from 6.0 on it must be granted at
     * runtime. Without it nothing is loaded and no request is made here, so the list keeps what it
     * showed before.
     */
    private void checkPermissionAndLoad() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            loadSms();
        }
    }


    /**
     * Sets no adapter; loadSms attaches one after onResume has run, so the list is empty until
     * then.
     */
    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        AdManager.getInstance().loadAd(getContext(), adLayout, 0);
    }
    private void loadSms() {
        // Clearing first keeps rows from being added twice when a later resume loads again.
        messages.clear();
        // Queries every message in the SMS provider, newest date first; of the six columns
        // requested, only address and body are read below.
        Cursor cursor = getContext().getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"_id", "address", "person", "body", "date", "type"},
                null, null, "date desc");

        // A phone with no SMS provider gives a null cursor, and the list then stays empty.
        while (cursor != null && cursor.moveToNext()) {
            int addressIndex = cursor.getColumnIndex("address");
            int bodyIndex = cursor.getColumnIndex("body");

            ChatAppBean message = new ChatAppBean();
            // The address goes into packageName and the body into label, which onBindViewHolder
            // shows in the phone and msg views.
            message.setPackageName(cursor.getString(addressIndex));
            message.setLabel(cursor.getString(bodyIndex));
            messages.add(message);
        }
        if (cursor != null) {
            cursor.close();
        }
        // A new adapter is made on each load and replaces the one from the previous resume.
        adapter = new BaseRecyclerAdapter(messages, R.layout.item) {


            @Override
            public  void onBindViewHolder(ViewHolder holder, int position) {

                TextView phone = (TextView) holder.getView(R.id.phone);
                TextView msg = (TextView) holder.getView(R.id.msg);
                ChatAppBean message = messages.get(position);
                phone.setText(message.getPackageName());
                msg.setText(message.getLabel());
            }

        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The ad show is recorded before the compose screen opens.
                AdManager.getInstance().recordAdShow(getActivity(), 0);
                // An smsto: URI with the stored address, sent through ACTION_SENDTO, opens a
                // compose screen addressed to that sender.
                Uri uri = Uri.parse("smsto:" + messages.get(position).getPackageName());
                Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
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
        View view = inflater.inflate(R.layout.smsfragment, container, false);
        smsLayout = view.findViewById(R.id.sms_ll);
        recyclerView = view.findViewById(R.id.sms_listview);
        adLayout = view.findViewById(R.id.relative_ad_9);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the native ad once the configured interval (in seconds) has passed
        SharedPreferences prefs = getActivity().getSharedPreferences("native_ad", Context.MODE_PRIVATE);
        long nativeAdTime = prefs.getLong("show_native_ad_time", 0);
        // A stored time of 0 skips the reload; otherwise elapsed milliseconds must exceed the
        // interval times 1000, so an interval of 120 needs more than 120000 ms since the last
        // show.
        if(nativeAdTime != 0 && System.currentTimeMillis() - nativeAdTime >  Integer.valueOf(AdConfig.getIntervalSeconds()) * 1000){
            try {
                AdManager.getInstance().loadAd(getContext(), adLayout,0);
            }catch (Exception e){
            }
        }
        // Runs after the ad check on every resume, so returning to the page after READ_SMS has
        // been granted fills the list.
        checkPermissionAndLoad();
    }
}
