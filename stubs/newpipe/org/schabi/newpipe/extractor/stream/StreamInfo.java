// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the details of one stream; the app only holds a field of this type.
package org.schabi.newpipe.extractor.stream;

public class StreamInfo {
}
