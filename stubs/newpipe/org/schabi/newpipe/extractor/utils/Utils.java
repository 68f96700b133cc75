// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// string helper.
package org.schabi.newpipe.extractor.utils;

public class Utils {

    private Utils() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
