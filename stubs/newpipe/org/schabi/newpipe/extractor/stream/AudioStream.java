// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// an audio stream; the app only keeps lists of this type.
package org.schabi.newpipe.extractor.stream;

public class AudioStream {
}
