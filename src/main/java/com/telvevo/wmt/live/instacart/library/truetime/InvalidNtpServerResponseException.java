/*
 * Signals an NTP server reply that failed a check, keeping the checked property and its actual and
 * expected values as public fields. The message-only constructor sets these fields to "na" and
 * zeros.
 */
package com.telvevo.wmt.live.instacart.library.truetime;

import java.io.IOException;
import java.util.Locale;

public class InvalidNtpServerResponseException extends IOException {
  public final String property;
  public final float actualValue;
  public final float expectedValue;

  InvalidNtpServerResponseException(String message) {
    super(message);
    this.property = "na";
    this.actualValue = 0;
    this.expectedValue = 0;

  }

  InvalidNtpServerResponseException(String message, String property, float actualValue, float expectedValue) {
    // The message is used as a format pattern that receives property, actualValue and
    // expectedValue in that order. For example, "%s was %.1f, expected %.1f" with ("x", 16, 15)
    // gives "x was 16.0, expected 15.0", using the default locale's decimal separator.
    super(String.format(Locale.getDefault(), message, property, actualValue, expectedValue));
    this.property = property;
    this.actualValue = actualValue;
    this.expectedValue = expectedValue;
  }
}
