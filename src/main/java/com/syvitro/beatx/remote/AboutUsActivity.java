/*
 * Shows an about screen with the app's version name and support details, plus an optional block
 * for a box. showMe passes the box details as one multi-line string in the "BOX" extra. onCreate
 * splits that string into lines and fills the box block only when a name is found. The back key
 * and the back button both just finish the activity.
 */
package com.syvitro.beatx.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;

import java.util.Locale;

public class AboutUsActivity extends DBFragmentActivity implements View.OnClickListener {
    public static final String TAG = "AboutUsActivity";

    /**
     * The box string is expected as name, version and publish date on separate lines, which
     * onCreate splits apart.
     */
    public static void showMe(Activity context, String box) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra("BOX", box);
        DirectionUtils.changeActivity(context, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                false, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_us);
        TextView tvHeader = (TextView) findViewById(R.id.tv_header);
        // The typeface fields are inherited from DBFragmentActivity, and each label gets normal,
        // bold or light styling there.
        tvHeader.setTypeface(mTypefaceNormal);
        tvHeader.setText(getString(R.string.menu_option_product_info).toUpperCase(Locale.US));

        TextView tvInfo;
        tvInfo = (TextView) findViewById(R.id.tv_product_name);
        tvInfo.setTypeface(mTypefaceBold);

        TextView tvBoxName = (TextView) findViewById(R.id.tv_box_name);
        tvBoxName.setTypeface(mTypefaceBold);

        TextView tvBoxVersion = (TextView) findViewById(R.id.tv_version_box_name);
        tvBoxVersion.setTypeface(mTypefaceLight);

        TextView tvBoxDatePublish = (TextView) findViewById(R.id.tv_box_date_publish);
        tvBoxDatePublish.setTypeface(mTypefaceLight);

        tvInfo = (TextView) findViewById(R.id.tv_hotline);
        tvInfo.setTypeface(mTypefaceBold);
        tvInfo.setText("-  (+84)00 000 000 \n-  (+84)00 000 001");

        tvInfo = (TextView) findViewById(R.id.tv_website);
        tvInfo.setTypeface(mTypefaceBold);

        tvInfo = (TextView) findViewById(R.id.tv_title_hotline);
        tvInfo.setTypeface(mTypefaceLight);

        tvInfo = (TextView) findViewById(R.id.tv_title_website);
        tvInfo.setTypeface(mTypefaceLight);

        tvInfo = (TextView) findViewById(R.id.tv_info_support);
        tvInfo.setTypeface(mTypefaceLight);

        // The format resource takes the version name that ApplicationUtils reads for this package.
        String textVersion = String.format(getString(R.string.format_version), ApplicationUtils.getVersionName(this));
        TextView textVersionName = (TextView) findViewById(R.id.tv_version_name);
        textVersionName.setTypeface(mTypefaceLight);
        textVersionName.setText(textVersion);

        String datePublish = String.format(getString(R.string.format_date_publish), "09/03/2023");
        TextView textdDatePublish = (TextView) findViewById(R.id.tv_date_publish);
        textdDatePublish.setTypeface(mTypefaceLight);
        textdDatePublish.setText(datePublish);

        LinearLayout layoutInfoBox = (LinearLayout) findViewById(R.id.layout_box_detail);

        // Empty defaults keep the box block hidden when the extra is missing, blank or too short.
        String nameBox = "", versionBox = "", datePublishBox = "";
        Intent intent = getIntent();
        String infoOfBox;
        if (intent != null && !StringUtils.isEmptyString(infoOfBox = intent.getStringExtra("BOX"))) {
            // Lines are split on the system line separator, so the caller must join the three
            // fields with that same separator.
            String[] arrInfo = infoOfBox.split(System.getProperty("line.separator"));
            // With fewer than three lines nothing is taken and the block is hidden; any lines
            // after the third are ignored. For example, "X", "1.2" and a date on three lines give
            // the heading "Box X ".
            if(arrInfo.length >= 3) {
                nameBox = arrInfo[0];
                versionBox = arrInfo[1];
                datePublishBox = arrInfo[2];
            }

        }

        // The block is shown only when the first line is non-empty, even if version and date are
        // present.
        if(nameBox.equals("")){
            layoutInfoBox.setVisibility(View.GONE);
        } else {
            tvBoxName.setText(String.format("Box %1$s ", nameBox));
            tvBoxVersion.setText(versionBox);
            tvBoxDatePublish.setText(datePublishBox);
            layoutInfoBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and consumed, so the default back handling never runs for this
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void backToHome() {
        finish();
    }

    @Override
    public void onClick(View action) {
        switch (action.getId()) {
            case R.id.btn_back:
                backToHome();
                break;
            default:
                break;
        }
    }
}
