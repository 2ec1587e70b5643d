package com.lorbevik.simple.messenger.utilsuper;

import android.app.Activity;
import android.view.View;

public class ViewFinder
{
    /**
     * T is not checked. A wrong T fails with ClassCastException at the caller's assignment,
     * and an unknown id yields null.
     */
    public static <T extends View> T findView(Activity activity, int id)
    {
        return activity.findViewById(id);
    }
}
