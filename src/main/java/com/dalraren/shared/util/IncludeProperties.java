/*
 * Loads key=value lines from UTF-8 text into the inherited table, storing each comma-separated
 * item under its key and gathering repeated values into a Vector. A key named include, in any
 * case, also loads the file its value names into the same table, recursively. Items may contain
 * ${name}, taken from system properties or from keys already loaded.
 */
package com.dalraren.shared.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class IncludeProperties extends ModelTable {
	private static String	includeKey = "include";

	public IncludeProperties(InputStream inputStream) throws IOException {
		loadProperties(inputStream);
	}

	public IncludeProperties() {
	}

	public String getIncludeKey() {
		return includeKey;
	}

	public synchronized void loadProperties(InputStream inStream)
			throws IOException {
		// The loop has no exit test: at end of input the line is null, line.indexOf throws
		// NullPointerException, and the empty catch returns normally.
		LogicalLineReader lr = new LogicalLineReader(this, new InputStreamReader(
				inStream, "utf-8"));
		try {
			while (true) {
				String line = lr.readLogicalLine();
				int index = line.indexOf('=');
				if (index > 0) {
					String key = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					if ("".equals(value)) {
						continue;
					}

					// check to see if the key matches the 'include' key word
					File includedFile = new File(value);
					// The named file is loaded before this line's own items, and its path is still
					// stored under the include key below; a missing or unreadable file is skipped.
					if (getIncludeKey() != null
							&& key.equalsIgnoreCase(getIncludeKey())) {
						// value is a vaild file, parse it here.
						if (includedFile != null && includedFile.exists()
								&& includedFile.canRead()) {
							
							FileInputStream includedStream = new FileInputStream(includedFile);
							try {
								loadProperties(includedStream);
							} finally {
								includedStream.close();
							}
						}
					}

					// A comma piece ending in a backslash joins the next one with the comma
					// restored: "a\,b,c" yields "a,b" and then "c".
					StringTokenizer st = new StringTokenizer(value, ",") {
						@Override
						public boolean hasMoreTokens() {
							return super.hasMoreTokens();
						}

						// do csv parsing without the regex api
						@Override
						public String nextToken() {
							StringBuffer nextToken = new StringBuffer();
							// return the next non-escaped token
							while (hasMoreTokens()) {
								String sep = super.nextToken();
								if (sep.endsWith("\\")) {
									nextToken.append(sep
											.substring(0, sep.length() - 1));
									nextToken.append(",");
								} else {
									nextToken.append(sep);
									// no more tokens
									break;
								}
							}
							return nextToken.toString().trim();
						}
					};

					// The first item for a key is stored as a String, the second turns it into a
					// Vector, and later ones are appended; "k=a,b,c" leaves k as [a, b, c].
					while (st.hasMoreTokens()) {
						String keyValue = (expandVariables(st.nextToken()));
						Object currentValue = get(key);
						if (currentValue instanceof String) {
							Vector vectorValue = new Vector(2);
							vectorValue.addElement(currentValue);
							vectorValue.addElement(keyValue);
							put(key, vectorValue);
						} else if (currentValue instanceof Vector) {
							((Vector) currentValue).addElement(keyValue);
						} else {
							put(key, keyValue);
						}

					}

				}
			}
		} catch (NullPointerException npe) {
		}
	}

	/**
	 * States: 0 copies characters, 1 follows a '$', 2 collects a name after "${". A '$' is never
	 * copied, and text that ends outside state 0, such as "${home", throws.
	 */
	private String expandVariables(String arg) {
		int state = 0;
		StringBuffer buf = new StringBuffer();
		StringBuffer var = new StringBuffer();
		for (int i = 0; i < arg.length(); i++) {
			char ch = arg.charAt(i);
			if (ch == '$') {
				state = 1;
			} else if (ch == '{' && state == 1) {
				state = 2;
			} else if (ch == '}' && state == 2) {
				state = 0;
				// System properties take precedence; with base=/opt only in the table,
				// "${base}/lib" becomes "/opt/lib".
				String value = System.getProperty(var.toString(), (String) get(var.toString()));
				if (value == null) {
					buf.append("${" + var +"}");
				} else {
					buf.append(value);
				}
				var.setLength(0);
			} else if (state == 2) {
				var.append(ch);
			} else {
				buf.append(ch);
			}
		}
		if (state != 0) {
			throw new IllegalArgumentException("In valid token: " + arg);
		}
		return buf.toString();
	}
}
