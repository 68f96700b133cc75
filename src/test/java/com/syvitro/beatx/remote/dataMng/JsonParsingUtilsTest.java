/*
 * Checks that JsonParsingUtils turns the server's reply strings into ResultObject and
 * SoftwareUpdateObject models, both for replies it accepts and for the inputs where the parser
 * returns null.
 */
package com.syvitro.beatx.remote.dataMng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitro.beatx.remote.object.ResultObject;
import com.syvitro.beatx.remote.object.SoftwareUpdateObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Replies of the server are read into the models the screens act on. */
@RunWith(RobolectricTestRunner.class)
public class JsonParsingUtilsTest {

    @Test
    public void theSerialCheckIsTrueOnlyForAnOkReplyWithData() {
        ResultObject known = JsonParsingUtils.parsingResultObject("{\"status\":\"ok\",\"data\":true}");
        assertNotNull(known);
        assertTrue(known.isData());

        // The status is matched as "ok" and "OK" alike, so this case tests the data flag alone: an
        // OK reply with false data reads as false.
        ResultObject unknown = JsonParsingUtils.parsingResultObject("{\"status\":\"OK\",\"data\":false}");
        assertFalse(unknown.isData());

        ResultObject error = JsonParsingUtils.parsingResultObject("{\"status\":\"ERROR\",\"data\":true}");
        assertFalse("data is read only with status OK", error.isData());

        // A reply with no status, and an empty string, both give null rather than an object, so
        // callers must check for null.
        assertNull(JsonParsingUtils.parsingResultObject("{\"data\":true}"));
        assertNull(JsonParsingUtils.parsingResultObject(""));
    }

    @Test
    public void anUpdateReplyGivesTheVersionTheLinkWithoutSpacesAndTheMessage() {
        // The link has a leading space, an inner space and an escaped trailing newline; the
        // expected link below has all of them removed, not just trimmed from the ends.
        SoftwareUpdateObject update = JsonParsingUtils.parsingSoftwareUpdateObject(
                "{\"data\":{\"versionCode\":57,\"versionName\":\"2.5.7\","
                        + "\"link\":\" http://127.0.0.1:8080/apk/remote 2.5.7.apk\\n\",\"message\":\"Bug fixes\"}}");
        assertNotNull(update);
        assertEquals(57, update.getVersionCode());
        assertEquals("http://127.0.0.1:8080/apk/remote2.5.7.apk", update.getLink());
        assertEquals("Bug fixes", update.getMessage());

        // Without versionName the whole parse gives null rather than an object with that field
        // empty.
        assertNull("a missing key gives no update",
                JsonParsingUtils.parsingSoftwareUpdateObject("{\"data\":{\"versionCode\":57,\"link\":\"x\",\"message\":\"m\"}}"));
    }
}
