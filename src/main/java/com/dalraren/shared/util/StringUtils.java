package com.dalraren.shared.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringUtils {
    
    public static
    String
        join(ArrayList strings, String delim)
        {
        // Example: [a, b, c] with "," gives "a,b,c"; an empty list gives an empty string.
        String buf = new String("");
        for(int c = 0; c < strings.size(); c++) {
            buf+=((String) strings.get(c));
            if(c < strings.size()-1) {
               buf+= delim;
            }
        }
    
        return buf;
        }
    
    // take a string and try to linkify any urls that are inside of it
    public static
    String
        linkifyUrls(String url)
        {
        StringBuffer buf = new StringBuffer();
        String str = url;

        int beginUrlTagIndex = str.indexOf("http://");
        
        // urls found
        while(beginUrlTagIndex != -1) {
            
            // take a piece of the prefix
            String tmp = str.substring(0, beginUrlTagIndex);
            buf.append(tmp);
            tmp = str.substring(beginUrlTagIndex);
            str = tmp;
            
            buf.append("<a href='");

            // iterate through the suffixes of the urls
            for(int x = 0; x < str.length(); x++) {
            
                // Reaching the last character ends the scan: the whole remainder, that character
                // included, becomes the link and the outer loop stops.
                if(x == str.length()-1) {
                    buf.append(str);
                    buf.append("'>");
                    buf.append(str);
                    buf.append("</a>");
                    str = "";
                    beginUrlTagIndex = -1;
                    break;
                }
                char ch = str.charAt(x);

                if(!Character.isLetterOrDigit(ch) && ch != '_' && ch != '#'
                    && ch != '?' && ch != '&' && ch != '.' && ch != '+'
                    && ch != ':' && ch != '/' && ch != '=' || ch == ' ') {
        
                    String prefix = str.substring(0, x);
                    buf.append(prefix);
                    buf.append("'>");
                    buf.append(prefix);
                    buf.append("</a>");
                    str = str.substring(x);
                    beginUrlTagIndex = str.indexOf("http://");

                    break;
                } 
        
            } // str iterate

    // no urls left in string
        }
        
        buf.append(str);
        str = buf.toString();
        
        return str;
    
    
        }
    
    
    public static
    String
        toUtf8(String foreign)
        {        
        try {
            // The UTF-8 bytes are decoded with the platform default charset, so the text comes
            // back unchanged only when that default is UTF-8.
            byte [] bytes = foreign.getBytes("UTF-8");
            foreign = new String(bytes);            
        } catch(Exception e) {      
            e.printStackTrace();
        }
        
        return foreign;
        }
    
    
    public static
    String
        toHtml(String raw)
    {   
        String html = null;
    
        // Escaping and <br> insertion run before linkifyUrls so the anchor tags it adds are not
        // escaped, and the '<' of a <br> ends a URL scan.
        html = raw.replaceAll("<", "&lt;").replaceAll(">", "&gt;")
            .replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
        html = html.replaceAll("\n", "<br>");
        html = escapeSpaces(html);
        html = linkifyUrls(html);
        
        return html;
        
    }
    
    public static 
        boolean
    isBlank(String str)
    {
        // Null, empty and whitespace-only strings all count as blank.
        if(str == null) { return true; }
        if(str.trim().equals("")) { return true; }
    
        return false;
    }
    
    
    // take into account escaped spaces
    public static
    String
    escapeSpaces(String str)
    {
        StringBuffer buf = new StringBuffer();
        char currChar;
        boolean wasSpace = false;
    
        // iterate through the string
        for(int c = 0; c < str.length(); c++) {
            currChar = str.charAt(c);
            
            // Every second space in a run becomes &nbsp;, so HTML keeps the run's width: three
            // spaces give " &nbsp; ".
            if(currChar == ' ') {
                if(wasSpace) {
                    buf.append("&nbsp;");
                    wasSpace = false;
                } else {
                    buf.append(currChar);
                    wasSpace = true;
                }    
            } else {
                buf.append(currChar);
                wasSpace = false;
            }
        }
    
        return buf.toString();
    }
    
    public static
        String[]
    splitToArray(String str, String delim)
    {
        // Same pieces as splitToList, copied into an array.
        ArrayList list = StringUtils.splitToList(str, delim);
        String[] array = new String[list.size()];
    
        for(int i = 0; i < list.size(); i++) {
            array[i] = (String) list.get(i);
        }
    
        return array;
    }
    
    public static
        ArrayList
    splitToList(String str, String delim)
    {
        ArrayList arrayList = new ArrayList();
    
        // empty str
        if(str == null || str.trim().equals("")) {
            return arrayList;
        }
    
        // StringTokenizer treats each character of delim as a separator and drops empty pieces, so
        // "a,,b" with "," gives [a, b]; null or blank input gives an empty list.
        StringTokenizer tokenizer = new StringTokenizer(str, delim);
    
        while(tokenizer.hasMoreTokens()) {
            arrayList.add(tokenizer.nextToken());
        }
    
        return arrayList;
    }
    

}
