package com.syvitro.beatx.remote.object;

/**
 * An item of DataYoutube's "singers" list. No field of it is read.
 */
public class SingerYoutube {
}
