// Stand-in for NewPipe Extractor (not served here; YouTube and SoundCloud cannot be reached):
// the service asked for a reCAPTCHA before answering url.
package org.schabi.newpipe.extractor.exceptions;

public class ReCaptchaException extends ExtractionException {

    public ReCaptchaException(String message, String url) {
        super(message);
    }
}
