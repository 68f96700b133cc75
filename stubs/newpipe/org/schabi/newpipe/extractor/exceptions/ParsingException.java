// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// a service answer that could not be read.
package org.schabi.newpipe.extractor.exceptions;

public class ParsingException extends ExtractionException {

    public ParsingException(String message) {
        super(message);
    }

    public ParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
