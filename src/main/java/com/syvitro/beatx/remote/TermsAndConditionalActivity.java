/*
 * Shows the terms-of-use screen with the app's fonts and an upper-cased header. Accepting opens
 * ActiveDeviceActivity with a slide transition.
 */
package com.syvitro.beatx.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvitro.theme.utils.DirectionUtils;

import java.util.Locale;

/**
 * Shows the terms of use; accepting them opens the activation wizard.
 */
public class TermsAndConditionalActivity extends DBFragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_of_use);

        TextView tvHeader = (TextView) findViewById(R.id.tv_header);
        tvHeader.setTypeface(mTypefaceNormal);
        // Locale.US keeps the upper-casing the same whatever the device language.
        tvHeader.setText(getString(R.string.title_terms_of_use).toUpperCase(Locale.US));

        // The terms text comes from the layout; only its font is set here.
        TextView tvTerms = (TextView) findViewById(R.id.tv_content);
        tvTerms.setTypeface(mTypefaceLight);

        Button btnAccept = (Button) findViewById(R.id.btn_accept);
        btnAccept.setTypeface(mTypefaceNormal);
        btnAccept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the accept button registers this listener, so every click here means acceptance.
        Intent intent = new Intent(this, ActiveDeviceActivity.class);
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                true, intent);
    }
}
