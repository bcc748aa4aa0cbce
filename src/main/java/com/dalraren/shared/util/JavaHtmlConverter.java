/*
 * Reads a Java source file line by line, escapes the HTML special characters and writes the text
 * inside a pre block of an HTML page through FileUtils.writeText.
 */
package com.dalraren.shared.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Turns a Java source file into an HTML page that shows the source as preformatted text.
 */
public class JavaHtmlConverter {

    public static
        void
    convert(String sourceFile, String htmlFile) throws IOException
    {
        StringBuffer buf = new StringBuffer("<html><body><pre>");
        BufferedReader in = new BufferedReader(new FileReader(sourceFile));
        try {
            String line;
            while((line = in.readLine()) != null) {
                // The ampersand is replaced first, because doing it after the angle brackets would
                // turn each produced &lt; into &amp;lt;.
                buf.append(line.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;"));
                buf.append("\n");
            }
        } finally {
            in.close();
        }
        buf.append("</pre></body></html>");
        FileUtils.writeText(buf.toString(), htmlFile);
    }
}
