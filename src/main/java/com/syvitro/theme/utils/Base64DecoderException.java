package com.syvitro.theme.utils;

/**
 * Thrown when text that should be Base64 cannot be decoded.
 */
public class Base64DecoderException extends Exception {

    public Base64DecoderException(String message) {
        super(message);
    }
}
