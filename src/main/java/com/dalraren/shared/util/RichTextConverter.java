package com.dalraren.shared.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Converts RTF (compressed or not compressed) into either HTML or plain text.
 */
public class RichTextConverter {
  // The classes a serialized DefaultStyledDocument may hold; "!*" rejects any other class
  // before it is created.
  public static final ObjectInputFilter CLASS_FILTER = ObjectInputFilter.Config.createFilter(
      "java.lang.*;java.util.*;java.text.*;java.awt.**;javax.swing.ImageIcon*;javax.swing.event.*;javax.swing.text.**;!*");
  private DefaultStyledDocument document = new DefaultStyledDocument();
  private HTMLEditorKit htmlKit;
  private RTFEditorKit rtfKit;

  public RichTextConverter() {
    htmlKit = new HTMLEditorKit();
    rtfKit = new RTFEditorKit();
  }

  /**
   * Converts RTF data in a byte array, to an HTML string.  If the "compressed"
   * parameter is true, the data is assumed to be a gzipped, serialized
   * DefaultStyledDocument.  If false, it is assumed to be
   * in uncompressed RTF format.
   */
  public String decodeToHtml(byte[] rtfData, boolean compressed, boolean extractBody) {
    if (compressed == false) {
      String result = rtfToHtml(new String(rtfData));
      return extractBody?extractBody(result):result;
    }
    else {
      String result = "";

      try {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(rtfData);
        GZIPInputStream decompressIn = new GZIPInputStream(byteIn);
        ObjectInputStream serialIn = new ObjectInputStream(decompressIn);
        serialIn.setObjectInputFilter(CLASS_FILTER);

        document.remove(0,document.getLength());
        document = (DefaultStyledDocument)serialIn.readObject();
        ByteArrayOutputStream htmlStream = new ByteArrayOutputStream();
        htmlKit.write(htmlStream, document, 0, document.getLength());
        result = htmlStream.toString();

        decompressIn.close();
      } catch (Exception e) {
        e.printStackTrace();
        result = "ERROR CONVERTING";
      }

      return extractBody?extractBody(result):result;
    }
  }

  private String rtfToHtml(String rtfContent) {
    String result = "";

    try {
      document.remove(0,document.getLength());
      rtfKit.read(new StringReader(rtfContent), document, 0);

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      htmlKit.write(stream, document, 0, document.getLength());
      result = stream.toString();
    } catch (Exception e) {
	  result = "ERROR CONVERTING";
    }

    return result;
  }

  /**
   * Converts RTF data in a byte array to a string in plain (unformatted) text.
   * If the "compressed" parameter is true, the data is assumed to be a
   * gzipped, serialized DefaultStyledDocument.  If false, it is assumed to be
   * in uncompressed RTF format.
   */
  public String decodeToText(byte[] rtfData, boolean compressed) {
    if (compressed == false) {
      return rtfToText(new String(rtfData));
    }
    else {
      String result = "";

      try {
        ByteArrayInputStream byteIn = new ByteArrayInputStream(rtfData);
        GZIPInputStream decompressIn = new GZIPInputStream(byteIn);
        ObjectInputStream serialIn = new ObjectInputStream(decompressIn);
        serialIn.setObjectInputFilter(CLASS_FILTER);

        document.remove(0,document.getLength());
        document = (DefaultStyledDocument)serialIn.readObject();
        result = document.getText(0,document.getLength());

        decompressIn.close();
      } catch (Exception e) {
        e.printStackTrace();
        result = "ERROR CONVERTING";
      }

      return result;
    }
  }

  private String rtfToText(String rtfContent) {
    String result = "";

    try {
      document.remove(0,document.getLength());
      rtfKit.read(new StringReader(rtfContent), document, 0);
      result = document.getText(0,document.getLength());
    } catch (Exception e) {
	  result = "ERROR CONVERTING";
    }

    return result;
  }

  /**
   * Strips everything outside of the HTML <body></body> tags, to facilitate
   * inserting the content into an existing HTML page.
   */
  public String extractBody(String htmlContent) {
	 int start = htmlContent.toUpperCase().indexOf("<BODY>");
	 int end = htmlContent.toUpperCase().lastIndexOf("</BODY>");
	 if ((start != -1) && (end != -1))
		 return htmlContent.substring(start+6,end);
	 else
		return "ERROR CONVERTING";
  }
}
