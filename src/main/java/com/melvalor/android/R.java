package com.melvalor.android;

public final class R {
  private R() {
    // avoids initialization.
  }

  public static final class id {
    private id() {
      // avoid initialization.
    }


    public static int melvalor_in_app_message = 0x7f0a016b;
  }
}
