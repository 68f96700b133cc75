package com.syvitro.beatx.remote;

import android.content.Intent;
import android.os.Bundle;

import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DirectionUtils;
import com.syvitro.theme.utils.StringUtils;

/**
 * The launcher. Starts the token fetch and reads the genres, then sends a device that is not
 * active through the activation flow and an active one on to the box.
 */
public class SplashActivity extends DBFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Activation, the warranty check and the YouTube key read the token this stores.
        mTotalDataMng.getToken(getApplicationContext());

        // The genres of the language in force, which the home and the delete screen show.
        new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
            }

            @Override
            public void onDoInBackground() {
                mTotalDataMng.readDataGenre(SplashActivity.this);
            }

            @Override
            public void onPostExcute() {
                route();
            }
        }).execute();
    }

    private void route() {
        Intent intent;
        if (!SettingManager.getDeviceActive(this)) {
            intent = new Intent(this, ActiveLanguagesActivity.class);
        } else if (!StringUtils.isEmptyString(ApplicationUtils.getIpGateway(this))) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, SettingBoxActivity.class);
            intent.putExtra("start_from", "start_from_splash");
        }
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                true, intent);
    }
}
