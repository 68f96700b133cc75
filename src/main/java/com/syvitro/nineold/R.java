package com.syvitro.nineold;

public final class R {
  private R() {}
}
