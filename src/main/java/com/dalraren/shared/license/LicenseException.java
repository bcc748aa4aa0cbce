package com.dalraren.shared.license;

/**
 * A LicenseException indicates the failure of license authentication.
 */
public class LicenseException extends java.lang.Exception {

	public LicenseException(String s) {
		super(s);
	}
}
