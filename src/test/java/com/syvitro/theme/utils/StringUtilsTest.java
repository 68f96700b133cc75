/*
 * Round-trips a 200-item JSON array through StringUtils.compress and decompress; its items contain
 * Vietnamese, Han, ':' and '|'. The encoded text is embedded in a "99:10|" message and cut back
 * out the way a receiver splits it. A second test expects Base64DecoderException for text with
 * characters outside Base64.
 */
package com.syvitro.theme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Payloads exchanged with the box travel compressed inside messages split on ':' and '|'. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void compressedPayloadSurvivesTheMessageFramingAndRoundTrips() throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 200; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":\"S").append(i)
                    .append("\",\"f\":\"Đà Nẵng | Hà Nội: 你好\",\"type\":11}");
        }
        String payload = json.append("]").toString();

        String encoded = StringUtils.compress(payload);
        // Any ':', '|' or newline in the encoded text would be cut by the framing splits below.
        assertFalse(encoded.contains(":"));
        assertFalse(encoded.contains("|"));
        assertFalse(encoded.contains("\n"));

        String message = "99:10|" + encoded;
        // For "99:10|X" the first split gives "10|X", and splitting that on runs of '|' gives X at
        // index 1.
        String data = message.split(":")[1].split("\\|+")[1];
        assertEquals(payload, StringUtils.decompress(data));
    }

    @Test
    public void textThatIsNotBase64IsRejected() throws Exception {
        try {
            StringUtils.decompress("not*base64!");
            fail();
        } catch (Base64DecoderException expected) {
        }
    }
}
