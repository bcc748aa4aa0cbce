package com.dalraren.shared.license;

public class LicenseConstants {
  public static final long timestamp= Long.parseLong("1039485143721");
  public static String key= "CHANGEME";	//Note if you modify this then make sure the new key is 8 bytes.
}
