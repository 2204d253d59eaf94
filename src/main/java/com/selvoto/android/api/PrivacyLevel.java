/*
 * Lists three visibility levels, each pairing a display label with a numeric code; fromCode scans
 * the values in order and returns null for an unknown code, e.g. code 1 gives cf_public.
 */
package com.selvoto.android.api;

public enum PrivacyLevel {
  cf_private("私有", 0),
  cf_friend("缘友可见", 2),
  cf_public("公共", 1);

  public String label;
  public int code;

  public static PrivacyLevel fromCode(int code) {
    PrivacyLevel[] values = PrivacyLevel.values();
    for (int i = 0; i < values.length; i++) {
      PrivacyLevel value = values[i];
      if (value.code == code) {
        return value;
      }
    }
    return null;
  }

  private PrivacyLevel(String label, int code) {
    this.label = label;
    this.code = code;
  }
}
