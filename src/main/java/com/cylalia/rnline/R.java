package com.cylalia.rnline;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int app_name = 2131951712;

    public static int line_channel_id = 2131952097;
  }
}
