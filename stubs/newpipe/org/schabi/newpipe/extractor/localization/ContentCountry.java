// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the country whose content (trends, results) the extractor asks for.
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {

    public static final ContentCountry DEFAULT = new ContentCountry(Localization.DEFAULT.getCountryCode());

    private final String countryCode;

    public ContentCountry(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
