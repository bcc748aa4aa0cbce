/*
 * Checked exception that carries only a message string.
 */
package com.dalraren.companion.comm.ftp;

public class FtpException extends Exception {

	public FtpException(String s) {
		super(s);
	}

}
