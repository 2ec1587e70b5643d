/*
 * Probes a fixed list of chat packages and reports the installed ones through a callback,
 * synchronously on the caller's thread.
 */
package com.lorbevik.simple.messenger.apps;

import android.content.Context;

import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.LinkedList;

/**
 * Finds which of the well-known chat apps are installed.
 */
public class AppDetector
{
    /**
     * The order of this array is the order of the reported list.
     */
    private static final String[] CHAT_PACKAGES = {"com.whatsapp", "com.facebook.orca", "org.telegram.messenger",
            "com.viber.voip", "jp.naver.line.android", "com.tencent.mm", "com.skype.raider", "com.snapchat.android",
            "com.kakao.talk", "com.imo.android.imoim", "org.thoughtcrime.securesms", "com.discord",
            "com.google.android.apps.messaging"};

    /**
     * Keeps the installed ones in list order and hands them to the listener before returning.
     */
    public void loadInstalledApps(Context context, AppListCallbacks.OnAppsLoadedListener listener)
    {
        LinkedList<ChatAppBean> apps = new LinkedList<>();
        for (String packageName : CHAT_PACKAGES)
        {
            ChatAppBean app = ChatAppBean.createFromPackage(context, packageName);
            // createFromPackage leaves the package name null when the package is not installed
            if (app.getPackageName() != null)
            {
                apps.add(app);
            }
        }
        // Called even when none are installed, then with an empty list; the listener receives this
        // list itself, not a copy.
        listener.onAppsLoaded(apps);
    }
}
