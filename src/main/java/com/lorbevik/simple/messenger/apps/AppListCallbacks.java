/*
 * Holds the callback through which AppDetector hands over the installed chat apps.
 */
package com.lorbevik.simple.messenger.apps;

import com.lorbevik.simple.messenger.utilsuper.ChatAppBean;

import java.util.LinkedList;

public class AppListCallbacks
{
    public interface OnAppsLoadedListener
    {
        void onAppsLoaded(LinkedList<ChatAppBean> apps);
    }
}
