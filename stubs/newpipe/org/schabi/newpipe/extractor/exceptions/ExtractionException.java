// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// a failure to get information from a service.
package org.schabi.newpipe.extractor.exceptions;

public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
