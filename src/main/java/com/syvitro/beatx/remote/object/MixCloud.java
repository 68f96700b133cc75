package com.syvitro.beatx.remote.object;

/**
 * An item of MixCloudObject's "data" list. No field of it is read.
 */
public class MixCloud {
}
