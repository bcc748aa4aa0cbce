/*
 * Reports whether the system clipboard holds a non-empty string, asking AWT's default toolkit for
 * the clipboard contents and treating any failure as no text.
 */
package com.dalraren.shared.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public class ClipboardUtil {
	/**
	 * Detects whether a text string is currently present on the system
	 * clipboard.
	 */
	public static boolean hasClipboardText() {
	    // Stays false unless every check passes, so an exception thrown later still yields false.
	    boolean result = false;

		try {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			Transferable contents = clipboard.getContents(null);

      if (contents == null)
        result = false;
      else if (!contents.isDataFlavorSupported(DataFlavor.stringFlavor))
        result = false;
      else {
        String clipData = (String)contents.getTransferData(DataFlavor.stringFlavor);

        // A string of length zero counts as no text.
        result = ((clipData != null) && !clipData.equals(""));
      }
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
