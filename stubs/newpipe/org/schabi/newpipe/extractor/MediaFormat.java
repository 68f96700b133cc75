// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the audio formats the app names.
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    MP3, OPUS
}
