/*
 * Drives the keyboard-menu popup on a fully set-up MainActivity and checks what each choice
 * changes. The language test switches English to Vietnamese and back, toggling the keyboard each
 * time. After each switch it checks the stored language code, the resource locale, the reloaded
 * genre names and the search field's input type. The text-size test first declines and then
 * confirms a larger size. It catches the process exit the app makes to restart, then builds a new
 * activity to compare widget sizes. Two helpers trap the exit and look up genres by id.
 */
package com.syvitro.beatx.remote;

import static com.syvitro.beatx.remote.VendorServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevio.materialdialogs.DialogAction;
import com.syrevio.materialdialogs.MaterialDialog;
import com.syvitro.beatx.remote.dataMng.couchbase.CouchBaseManager;
import com.syvitro.beatx.remote.fragment.FragmentMainSearchTest;
import com.syvitro.beatx.remote.object.GenreObject;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/** The keyboard-menu popup: another language, the custom or system keyboard, and a new text size. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardMenuTest {
    @Rule
    public final VendorServerRule vendor = new VendorServerRule();
    @Rule
    public final BoxRule box = new BoxRule();

    /** The catalogue stays open in its manager across tests unless closed. */
    @After
    public void closeCatalogue() {
        CouchBaseManager.getInstance().closeDatabase();
    }

    @Test
    public void anotherLanguageReloadsTheGenresAndTheKeyboardSwitches() throws Exception {
        // a device set up in English that has the box's catalogue, with the system keyboard
        FragmentMainSearchTest.syncedBefore();
        // The keyboard choice is written before the activity is built, so the search field starts
        // with the system-keyboard input type asserted below.
        Context context = RuntimeEnvironment.getApplication();
        SettingManager.setCustomKeyboard(context, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        EditText search = activity.findViewById(R.id.ed_search);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, search.getInputType());
        RecyclerView genres = activity.findViewById(R.id.recycler_genre);
        // The genre adapter fills in the background, so this polls until it has at least one item
        // before any name is read.
        waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getItemCount() > 0);
        assertEquals("Pop", genre(activity, 1));

        activity.findViewById(R.id.btn_menu_keyboard).performClick();
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_current_languages)).getText().toString());
        ListView others = activity.findViewById(R.id.list_view_languages);
        // Calling the adapter with a null convert view builds a fresh row, so the test does not
        // depend on the ListView having laid out its children.
        View vietnamese = others.getAdapter().getView(0, null, others);
        assertEquals("Tiếng Việt", ((TextView) vietnamese.findViewById(R.id.tv_values_languages)).getText().toString());
        vietnamese.findViewById(R.id.tv_values_languages).performClick();
        // The same view is clicked again in the return trip, and the custom keyboard goes from off
        // to on here and back to off there.
        activity.findViewById(R.id.tv_keyboard_value01).performClick();
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.layout_popup_languages_root).getVisibility());
        // The stored code is upper case, while the configuration's locale reports the lower-case
        // language.
        assertEquals("VI", SettingManager.getLanguageCode(context));
        assertEquals("vi", activity.getResources().getConfiguration().locale.getLanguage());
        // The catalogue reloads asynchronously, so the new name for genre 1 is polled rather than
        // read once.
        waitFor(() -> "Nhạc trẻ".equals(genre(activity, 1)));
        TextView home = activity.findViewById(R.id.tv_home);
        waitFor(() -> "Trang chủ".equals(home.getText().toString()));

        // the custom keyboard: the search field takes no system input and opens the app's qwerty
        assertTrue(SettingManager.hasCustomKeyboard(context));
        // TYPE_NULL keeps the system input method away, which is the sign the app's own keyboard
        // has taken over.
        assertEquals(InputType.TYPE_NULL, search.getInputType());
        long now = SystemClock.uptimeMillis();
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the paused main looper forward by 700 ms, so anything the touch posted with a
        // delay up to that runs before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_keyboard).getVisibility());
        KeyboardView keyboard = activity.findViewById(R.id.keyboardView);
        assertNotNull(keyboard.getKeyboard());

        // and back to the system one, in English
        activity.findViewById(R.id.btn_menu_keyboard).performClick();
        // With Vietnamese now current, row 0 of the other languages is English, as the Home label
        // check below confirms.
        others.getAdapter().getView(0, null, others).findViewById(R.id.tv_values_languages).performClick();
        activity.findViewById(R.id.tv_keyboard_value01).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        assertFalse(SettingManager.hasCustomKeyboard(context));
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, search.getInputType());
        waitFor(() -> "Home".equals(home.getText().toString()));
        assertEquals("Pop", genre(activity, 1));
    }

    @Test
    public void aNewTextSizeIsStoredAndTheAppRestartsWithIt() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BoxRule.settled(activity);
        // The widget's size at the default scale is kept for the proportional check after the
        // restart.
        float normal = ((TextView) activity.findViewById(R.id.btn_voucher)).getTextSize();

        // declined: nothing changes
        activity.findViewById(R.id.btn_menu_keyboard).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.radio_normal)).isChecked());
        activity.findViewById(R.id.radio_large).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Declining leaves the stored scale at 1, so radio_large alone changes nothing.
        assertEquals(1f, SettingManager.getTextSize(context), 0f);

        // confirmed: stored, and the app starts again from the splash screen in a new task
        activity.findViewById(R.id.btn_menu_keyboard).performClick();
        activity.findViewById(R.id.radio_large).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        View yes = ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
        // Runtime.exit checks the permission named "exitVM." followed by the status, so "exitVM.0"
        // shows the app called exit with status 0.
        assertEquals("exitVM.0", refusingProcessExit(yes::performClick));
        assertEquals(1.15f, SettingManager.getTextSize(context), 0f);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK means the splash starts with the old activity stack removed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        // the next start lays its widgets out 1.15 times larger, to the whole pixel
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scaled size is rounded to whole pixels; for a 20 px label, 20 × 1.15 = 23.0 gives
        // 23.
        assertEquals(Math.round(normal * 1.15f), ((TextView) restarted.findViewById(R.id.btn_voucher)).getTextSize(), 0f);
    }

    /** Runs the action with the JVM's exit refused, as the app ends its process to restart; returns the refused permission. */
    private static String refusingProcessExit(Runnable action) {
        // The previous manager is kept so the finally block can put it back whatever the action
        // does.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException(permission.getName());
                }
            }
        });
        try {
            action.run();
            // Null here means no exit was attempted, which makes the caller's assertion fail with
            // a clear mismatch.
            return null;
        } catch (SecurityException e) {
            return e.getMessage();
        } finally {
            // Restoring the manager lets later tests and the JVM exit normally.
            System.setSecurityManager(before);
        }
    }

    /**
     * Scans the activity's current genre list for the id and returns null when it is absent. The
     * waitFor lambdas treat null as not yet equal, so they keep polling.
     */
    private static String genre(MainActivity activity, int id) {
        for (GenreObject genre : activity.mTotalDataMng.getListGenreObjects()) {
            if (genre.getId() == id) {
                return genre.getName();
            }
        }
        return null;
    }
}
