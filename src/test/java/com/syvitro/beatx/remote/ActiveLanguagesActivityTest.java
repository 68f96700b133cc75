package com.syvitro.beatx.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.syvitro.beatx.remote.dataMng.TotalDataManager;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActiveLanguagesActivityTest {

    /**
     * Choosing another language changes the locale, stores it and reads its genres before the terms
     * open; keeping the current one opens the terms at once; accepting the terms opens activation.
     */
    @Test
    public void aNewLanguageReachesTheTermsWithItsGenres() {
        ActiveLanguagesActivity activity = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup().get();
        assertEquals("English", ((TextView) activity.findViewById(R.id.tv_current_languages)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.list_view_languages);
        TextView other = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_values_languages);
        assertEquals("Tiếng Việt", other.getText().toString());

        assertEquals(-12, TotalDataManager.getInstance().getGenreId("Dan ca"));
        other.performClick();
        assertEquals("Tiếng Việt", ((TextView) activity.findViewById(R.id.tv_current_languages)).getText().toString());
        activity.findViewById(R.id.btn_next).performClick();
        VendorServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(TermsAndConditionalActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("VI", SettingManager.getLanguageCode(activity));
        assertEquals("vi", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals(4, TotalDataManager.getInstance().getGenreId("Dan ca"));

        ActivityController<ActiveLanguagesActivity> same = Robolectric.buildActivity(ActiveLanguagesActivity.class).setup();
        assertEquals("Tiếng Việt", ((TextView) same.get().findViewById(R.id.tv_current_languages)).getText().toString());
        same.get().findViewById(R.id.btn_next).performClick();
        assertEquals(TermsAndConditionalActivity.class.getName(),
                shadowOf(same.get()).getNextStartedActivity().getComponent().getClassName());

        TermsAndConditionalActivity termsActivity = Robolectric.buildActivity(TermsAndConditionalActivity.class, terms).setup().get();
        termsActivity.findViewById(R.id.btn_accept).performClick();
        assertEquals(ActiveDeviceActivity.class.getName(),
                shadowOf(termsActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
