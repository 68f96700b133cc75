/*
 * Lets the user pick an app language from a list and then moves on to terms and conditions. The
 * first language the data manager returns becomes the current choice and the rest fill the list.
 * Picking an entry swaps it with the current choice, so the list never holds the chosen language.
 * Next either stores and applies a new language code, reloading genre data in a background task,
 * or goes straight on when the code is unchanged. A test-mode button opens a dialog whose message
 * depends on network and activation state.
 */
package com.syvitro.beatx.remote;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.adapter.PopupLanguagesAdapter;
import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.object.LanguagesObject;
import com.syvitro.beatx.remote.settings.SettingManager;
import com.syvitro.theme.task.DBTask;
import com.syvitro.theme.task.IDBCallback;
import com.syvitro.theme.task.IDBTaskListener;
import com.syvitro.theme.utils.ApplicationUtils;
import com.syvitro.theme.utils.DirectionUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ActiveLanguagesActivity extends DBFragmentActivity implements ISyrevioConstants,
        View.OnClickListener, PopupLanguagesAdapter.IPopupLanguagesListener {

    public static final String TAG = "ActiveLanguagesActivity";
    private ArrayList<LanguagesObject> listLanguages;
    private ListView mLvLanguages;
    private TextView mTvTitleLanguages, mTvHeader, mTvCurrentLanguages;
    private Button btnNext;
    private Button btnTestMode;
    private LanguagesObject languagesChoose;
    private DBTask mDBTask;
    private PopupLanguagesAdapter languagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_active_languages);

        mTvHeader = (TextView) findViewById(R.id.tv_header);
        mTvHeader.setTypeface(mTypefaceNormal);
        mTvHeader.setText(getString(R.string.title_select_language).toUpperCase(Locale.US));

        mTvTitleLanguages = (TextView) findViewById(R.id.tv_title_languages);
        mTvTitleLanguages.setTypeface(mTypefaceNormal);

        mTvCurrentLanguages = (TextView) findViewById(R.id.tv_current_languages);
        mTvCurrentLanguages.setTypeface(mTypefaceNormal);

        mLvLanguages = (ListView) findViewById(R.id.list_view_languages);

        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setTypeface(mTypefaceNormal);

        btnTestMode = (Button) findViewById(R.id.btn_test_mode);

        startShowLanguages();
    }

    public void startShowLanguages(){
        // Clearing first means calling this again rebuilds the list rather than adding to it.
        destroyLanguage();
        listLanguages = mTotalDataMng.getListLanguages(this);
        if(listLanguages != null && listLanguages.size() > 0){
            // The first entry is taken as the current choice and removed from the list, so the
            // adapter only offers the alternatives. If the list is empty nothing is chosen and no
            // adapter is set.
            setLanguagesChoose(listLanguages.get(0));
            listLanguages.remove(0);
            languagesAdapter = new PopupLanguagesAdapter(this, listLanguages, mTypefaceNormal);
            mLvLanguages.setAdapter(languagesAdapter);
            languagesAdapter.setPopupLanguagesListener(this);
        }
    }

    public void setLanguagesChoose(LanguagesObject languagesObject) {
        languagesChoose = languagesObject;
        mTvCurrentLanguages.setText(languagesChoose.getTitle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                eventChangeLanguages();
                break;

            case R.id.btn_test_mode:
                checkDevice();
                break;

            default:
                break;
        }
    }


    //<editor-fold desc="Popup Languages interface implement and destroy">
    public void destroyLanguage() {
        if (listLanguages != null) {
            listLanguages.clear();
            listLanguages = null;
        }

        // Detaching the adapter stops the list from drawing the cleared data.
        mLvLanguages.setAdapter(null);
    }

    @Override
    public void onChooseLanguage(LanguagesObject languages, int index) {
        if (listLanguages != null && listLanguages.size() > 0) {
            listLanguages.remove(index);
            // The old choice goes back to the front, so the list keeps one entry per language
            // apart from the chosen one.
            listLanguages.add(0, languagesChoose);
            if(languagesAdapter != null) {
                languagesAdapter.notifyDataSetChanged();
            }

        }
        setLanguagesChoose(languages);
    }
    //</editor-fold>


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLanguage();
    }

    //<editor-fold desc="Select languages code">
    public void eventChangeLanguages() {
        // The code comparison ignores case, so a choice differing only in case from the stored
        // code counts as unchanged and skips the reload.
        if (!languagesChoose.getValues()
                .equalsIgnoreCase(SettingManager.getLanguageCode(this))) {
            startUpdateLanguage(languagesChoose.getValues());
        } else {
            goToTermAndConditional();
        }
    }

    public void startUpdateLanguage(final String nameLanguages) {
        // The new locale is applied and the code saved before the task starts, so the background
        // reload runs after the change.
        changeLanguage(nameLanguages);

        SettingManager.setLanguageCode(getApplicationContext(), nameLanguages);
        // The progress dialog covers the data reload, and navigation happens only once the task's
        // post step has run.
        mDBTask = new DBTask(new IDBTaskListener() {

            @Override
            public void onPreExcute() {
                showProgressDialog();
            }

            @Override
            public void onDoInBackground() {
                mTotalDataMng.readDataGenre(ActiveLanguagesActivity.this);
            }

            @Override
            public void onPostExcute() {
                dismissProgressDialog();
                goToTermAndConditional();
            }
        });
        mDBTask.execute();
    }

    private void goToTermAndConditional() {
        Intent intent = new Intent(this, TermsAndConditionalActivity.class);
        // The boolean passed here is true, while AboutUsActivity.showMe passes false for the same
        // transition.
        DirectionUtils.changeActivity(this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                true, intent);
    }
    //</editor-fold>

    //<editor-fold desc="Checking network">
    private void checkDevice() {
        boolean isOnline = ApplicationUtils.isOnline(getApplicationContext());
        boolean isDeviceActive = SettingManager.getDeviceActive(getApplicationContext());
        // Three cases choose the message: online and active asks for the password, online and not
        // active shows the serial error, and offline shows the lost-internet message.
        if (isOnline) {
            if (isDeviceActive) {
                showDialogCheckTestMode(R.string.info_enter_password);
            } else {
                showDialogCheckTestMode(R.string.format_serial_error);
            }
        } else {
            showDialogCheckTestMode(R.string.info_lose_internet);
        }
    }

    private void showDialogCheckTestMode(final int message) {
        // All three messages share one callback, which opens MainActivity when the OK action is
        // taken.
        showCheckTestModeDialog(message, R.string.title_ok, R.string.title_cancel, new IDBCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(ActiveLanguagesActivity.this, MainActivity.class);
                DirectionUtils.changeActivity(ActiveLanguagesActivity.this, R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        true, intent);
            }
        });
    }

    private void showDialogCheckNetwork() {
        // Yes opens the system Wi-Fi settings screen.
        showFullDialog(R.string.title_wifi_connect, R.string.message_wifi_connect, R.string.title_yes,
                R.string.title_no, new IDBCallback() {
                    @Override
                    public void onAction() {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    }
                });
    }
    //</editor-fold>
}
