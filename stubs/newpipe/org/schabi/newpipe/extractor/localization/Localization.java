// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the language (and country) of the texts the extractor asks for.
package org.schabi.newpipe.extractor.localization;

public class Localization {

    public static final Localization DEFAULT = new Localization("en", "GB");

    private final String languageCode;
    private final String countryCode;

    public Localization(String languageCode, String countryCode) {
        this.languageCode = languageCode;
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
