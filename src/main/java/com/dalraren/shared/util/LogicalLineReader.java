/*
 * Reads one logical line at a time: physical lines are trimmed, blank and '#' lines are skipped,
 * and a line ending in a backslash is joined to the next without that backslash.
 */
package com.dalraren.shared.util;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

class LogicalLineReader extends LineNumberReader {

	private final IncludeProperties	source;

	public LogicalLineReader(IncludeProperties source, Reader reader) {
		super(reader);
		this.source = source;
	}

	public String readLogicalLine() throws IOException {
		StringBuffer logicalLine = new StringBuffer();
		String line;
		try {
			boolean nextLineRead = true;
			while (nextLineRead) {
				// At end of input trim throws on null and the catch returns null, dropping any
				// partly joined line.
				line = readLine().trim();
				if (line.length() == 0 || line.charAt(0) == '#') {
					continue;
				} else if (line.endsWith("\\")) {
					logicalLine.append(
							line.substring(0, line.length() - 1));
				} else {
					logicalLine.append(line);
					nextLineRead = false;
				}
			}
		} catch (NullPointerException e) {
			// end of input: readLine() returned null
			return null;
		}
		return logicalLine.toString();
	}

}
