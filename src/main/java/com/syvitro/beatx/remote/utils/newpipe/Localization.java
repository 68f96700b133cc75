package com.syvitro.beatx.remote.utils.newpipe;

import android.content.Context;

import com.syvitro.beatx.remote.constants.ISyrevioConstants;
import com.syvitro.beatx.remote.settings.SettingManager;

import org.schabi.newpipe.extractor.localization.ContentCountry;

/**
 * The extractor's country, taken from the app's language setting.
 */
public class Localization {

    private Localization() {
    }

    /**
     * The country paired with the app's language (LANGUAGE_CODES[i] with COUNTRY_CODES[i]); the
     * extractor's default when the language is unset or not listed.
     */
    public static ContentCountry getPreferredContentCountry(Context context) {
        String language = SettingManager.getLanguageCode(context);
        for (int i = 0; i < ISyrevioConstants.LANGUAGE_CODES.length; i++) {
            if (ISyrevioConstants.LANGUAGE_CODES[i].equalsIgnoreCase(language)) {
                return new ContentCountry(ISyrevioConstants.COUNTRY_CODES[i]);
            }
        }
        return ContentCountry.DEFAULT;
    }

    /**
     * Nothing to prepare: the app shows no texts the extractor formats (dates, counts).
     */
    public static void init() {
    }
}
