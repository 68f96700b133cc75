/*
 * Robolectric tests of the first-run flow from languages to terms to activation, and of the
 * test-mode dialog, with VendorServerRule providing the server. The first test starts from a fresh
 * launch and switches from English to Tiếng Việt. It checks the stored code, the locale, that the
 * genres are reread, and that the following screens show Vietnamese text. The second test turns
 * the network off and then on, opens the test-mode dialog each time and checks its title for that
 * state. It enters a code that is refused and one that is accepted. openTestMode presses the
 * button and returns the latest dialog after checking that it is showing with the expected title.
 */
package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActiveLanguagesActivityTest {
    @Rule
    public final VendorServerRule server = new VendorServerRule();

    /**
     * On a new install the launcher opens the languages. Choosing another language changes the
     * locale, stores it and reads its genres before the terms open; keeping the current one opens
     * the terms at once; accepting the terms opens activation.
     */
    @Test
    public void aNewLanguageReachesTheTermsWithItsGenres() {
        SplashActivity splash = SplashActivityTest.launchNewProcess();
        // the splash read the genres of the language shown as current
        assertEquals(4, TotalDataManager.getInstance().getGenreId("Folk"));
        // The splash started the languages screen, which the test then builds from that intent.
        Intent languages = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActiveLanguagesActivity.class.getName(), languages.getComponent().getClassName());
        ActiveLanguagesActivity activity = Robolectric.buildActivity(ActiveLanguagesActivity.class, languages).setup().get();
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_current_languages)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view_languages);
        // The row view is built from the adapter directly, not taken from the laid-out list.
        TextView other = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_values_languages);
        assertEquals("Tiếng Việt", other.getText().toString());

        other.performClick();
        assertEquals("Tiếng Việt", ((TextView) activity.findViewById(R.id.tv_current_languages)).getText().toString());
        activity.findViewById(R.id.btn_next).performClick();
        // The terms start only after the genres are read, so the test waits for the intent instead
        // of checking at once.
        VendorServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndConditionalActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The stored code is upper-case "VI", while the locale's language is "vi".
        assertEquals("VI", SettingManager.getLanguageCode(activity));
        assertEquals("vi", activity.getResources().getConfiguration().locale.getLanguage());
        // "Dan ca" now maps to the id 4 that "Folk" had, which shows that the genre list was
        // reread for Vietnamese.
        assertEquals(4, TotalDataManager.getInstance().getGenreId("Dan ca"));

        // No waitFor here: with Vietnamese already current, the terms intent is there right after
        // the click.
        ActivityController<ActiveLanguagesActivity> same = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup();
        assertEquals("Tiếng Việt", ((TextView) same.get().findViewById(R.id.tv_current_languages)).getText().toString());
        same.get().findViewById(R.id.btn_next).performClick();
        assertEquals(TermsAndConditionalActivity.class.getName(),
                shadowOf(same.get()).getNextStartedActivity().getComponent().getClassName());

        // the terms and the activation are in Vietnamese
        TermsAndConditionalActivity termsActivity = Robolectric.buildActivity(TermsAndConditionalActivity.class, terms).setup().get();
        assertEquals("Tôi đồng ý", ((TextView) termsActivity.findViewById(R.id.btn_accept)).getText().toString());
        termsActivity.findViewById(R.id.btn_accept).performClick();
        Intent activation = shadowOf(termsActivity).getNextStartedActivity();
        assertEquals(ActiveDeviceActivity.class.getName(), activation.getComponent().getClassName());
        ActiveDeviceActivity device = Robolectric.buildActivity(ActiveDeviceActivity.class, activation).setup().get();
        assertEquals("KÍCH HOẠT ĐẦU KARAOKE", ((TextView) device.findViewById(R.id.tv_header)).getText().toString());
        // Waits for the check fragment to go, so activation's opening check finishes before the
        // test ends.
        VendorServerRule.waitFor(() -> device.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_ACTIVE_CHECK") == null);
    }

    /**
     * Test mode asks for the test code with a message by the device's state (offline; online and
     * not active); a wrong code is refused, the test code opens the remote.
     */
    @Test
    public void testModeRefusesAWrongCodeAndOpensTheRemoteWithTheTestCode() {
        ActiveLanguagesActivity activity = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the dialog open in its offline form.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MaterialDialog dialog = openTestMode(activity, R.string.info_lose_internet);
        ((EditText) dialog.getCustomView().findViewById(R.id.password)).setText("12345");
        // A wrong code brings the refusal toast and starts nothing.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(activity.getString(R.string.message_password_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With Wi-Fi back, the title becomes format_serial_error.
        BoxRule.connectWifiToThisMachine();
        dialog = openTestMode(activity, R.string.format_serial_error);
        ((EditText) dialog.getCustomView().findViewById(R.id.password)).setText("90601");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The accepted code opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static MaterialDialog openTestMode(ActiveLanguagesActivity activity, int message) {
        activity.findViewById(R.id.btn_test_mode).performClick();
        // getLatestDialog returns the most recently shown dialog, cast here to MaterialDialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message),
                ((TextView) dialog.findViewById(com.syvitro.materialdialog.R.id.title)).getText().toString());
        return dialog;
    }
}
