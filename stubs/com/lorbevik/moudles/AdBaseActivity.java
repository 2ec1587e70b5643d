// Stand-in for the maker's ad module, which can't be had here: ads are not rebuilt.
package com.lorbevik.moudles;

import android.support.v7.app.AppCompatActivity;

public class AdBaseActivity extends AppCompatActivity
{
}
