/*
 * Checks StringUtils' character tests on one example each of plain ASCII, Vietnamese, Han and
 * hyphenated text. Also checks that ApplicationUtils.deAccent strips Vietnamese marks, turns Đ and
 * đ into D and d, and leaves Han characters unchanged.
 */
package com.syvitro.theme.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search splits plain ASCII text into single letters (initials), Han text into characters
 * and any other text into words; stored titles are de-accented for matching.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTextTest {

    @Test
    public void plainTextIsInitialsAndOtherTextIsWords() {
        // Letters, digits and a space are not special; the space is reported by the separate space
        // test.
        assertFalse(StringUtils.isContainsSpecialCharacter("AB C12"));
        assertTrue(StringUtils.isContainsSpaceCharacter("AB C12"));

        assertTrue(StringUtils.isContainsSpecialCharacter("XIN CHÀO"));
        assertFalse(StringUtils.containsHanScript("XIN CHÀO"));

        assertTrue(StringUtils.isContainsSpecialCharacter("月亮代表"));
        assertTrue(StringUtils.containsHanScript("月亮代表"));

        // A hyphen alone is enough to make ASCII text special.
        assertTrue(StringUtils.isContainsSpecialCharacter("ROCK-N-ROLL"));
    }

    @Test
    public void deAccentLeavesPlainLetters() {
        assertEquals("Xin chao Da Nang", ApplicationUtils.deAccent("Xin chào Đà Nẵng"));
        assertEquals("nguoi oi nguoi o dung ve", ApplicationUtils.deAccent("người ơi người ở đừng về"));
        // "Hương Tràm" de-accented and upper-cased becomes HUONG TRAM, which passes the
        // not-special test and is therefore treated like plain ASCII.
        assertFalse(StringUtils.isContainsSpecialCharacter(ApplicationUtils.deAccent("Hương Tràm").toUpperCase()));
        assertEquals("月亮代表", ApplicationUtils.deAccent("月亮代表"));
    }
}
