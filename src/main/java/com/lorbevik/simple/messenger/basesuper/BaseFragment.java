package com.lorbevik.simple.messenger.basesuper;

import android.support.v4.app.Fragment;

/**
 * Common base of the main screen's pages.
 */
public class BaseFragment extends Fragment
{
}
