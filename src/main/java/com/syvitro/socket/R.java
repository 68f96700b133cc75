package com.syvitro.socket;

public final class R {
  private R() {}
}
