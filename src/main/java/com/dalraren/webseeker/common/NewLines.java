/*
 * Holds the CRLF line separator that ProcessConfig.toString puts between entries.
 */
package com.dalraren.webseeker.common;

public class NewLines {
	public static String lineSeparator = "\r\n";
}
