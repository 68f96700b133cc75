// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the country whose content (trends, results) the extractor asks for.
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {

    public static final ContentCountry DEFAULT = new ContentCountry("GB");

    /**
     * No service is asked here, so the country is not kept.
     */
    public ContentCountry(String countryCode) {
    }
}
