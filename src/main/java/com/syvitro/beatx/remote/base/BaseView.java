/*
 * Empty marker interface for views; it declares no methods.
 */
package com.syvitro.beatx.remote.base;

public interface BaseView {
}
