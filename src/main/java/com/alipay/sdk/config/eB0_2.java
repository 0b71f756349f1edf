/*
 * Holds three public static, non-final values that any code may read or reassign: a flag, an
 * endpoint address and an encoded string.
 */
package com.alipay.sdk.config;

public class eB0_2 {

  public static boolean AJ2 = false;
  public static String eB0 = "https://mobilegw.alipay.com/mgw.htm";
  public static String Il1 =
      "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrA" +
      "NyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5r" +
      "YGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+F" +
      "I2hg4QIDAQAB";
}
