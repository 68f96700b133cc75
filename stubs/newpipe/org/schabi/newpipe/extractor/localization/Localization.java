// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the language (and country) of the texts the extractor asks for.
package org.schabi.newpipe.extractor.localization;

public class Localization {

    public static final Localization DEFAULT = new Localization();

    private Localization() {
    }
}
