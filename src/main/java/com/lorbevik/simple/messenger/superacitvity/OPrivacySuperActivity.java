/*
 * Displays the privacy policy layout and nothing else; the settings page opens it, and it holds no
 * logic of its own.
 */
package com.lorbevik.simple.messenger.superacitvity;

import android.os.Bundle;

import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseActivity;

/**
 * Shows the privacy policy.
 */
public class OPrivacySuperActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
