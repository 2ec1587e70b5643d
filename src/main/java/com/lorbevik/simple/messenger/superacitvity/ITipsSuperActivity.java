/*
 * Shows a prompt with two buttons. The disable button just closes it. The enable button opens the
 * system settings screen chosen by the "source" extra, then closes the prompt.
 */
package com.lorbevik.simple.messenger.superacitvity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lorbevik.simple.messenger.R;
import com.lorbevik.simple.messenger.basesuper.BaseActivity;

public class ITipsSuperActivity extends BaseActivity {
    private TextView disableButton;
    private TextView enableButton;

    private void findViews() {
        disableButton = findViewById(R.id.btn_disable);
        enableButton = findViewById(R.id.btn_enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        findViews();
        disableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling equals on the literal lets a missing extra compare as false instead of
                // throwing. "usage" opens usage-access settings, and "notificaion" opens
                // notification-listener settings. Any other value opens nothing.
                if ("usage".equals(getIntent().getStringExtra("source"))) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                } else if ("notificaion".equals(getIntent().getStringExtra("source"))) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }

                // The prompt closes whether or not a settings screen was opened, so backing out of
                // settings does not return here.
                finish();
            }
        });
    }
}
