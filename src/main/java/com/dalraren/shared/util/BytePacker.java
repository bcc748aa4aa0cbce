/*
 * Packs three bytes into one Short by writing their decimal values side by side and parsing that
 * text, and unpack splits a Short's decimal digits back into bytes.
 */
package com.dalraren.shared.util;

public class BytePacker {

    public static Short
    pack(byte b1, byte b2, byte b3)
    
        {    
        return Short.valueOf(b1 + "" + b2 + "" + b3);
        }



    public static byte[]
    unpack(Short s)
        {
        String str = s.toString();
        byte [] buf = new byte[3];

        // pad the string if it is not three wide
        if(str.length() == 1) {
            str = "00" + str;
        } else if (str.length() == 2) {
            str = "0" + str;
        }
            
        // Example: 123 gives {1, 2, 3}, and 5, padded to "005", gives {0, 0, 5}.
        buf[0] = (byte) Short.parseShort(str.substring(0, 1));
        buf[1] = (byte) Short.parseShort(str.substring(1, 2));
        buf[2] = (byte) Short.parseShort(str.substring(2, 3));

        return buf;
        }
}
