package com.lorrofen.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs single decimal digits into a number by joining their decimal text, and unpacks by
 * zero-padding back to a fixed width. Each digit argument is expected to be 0 to 9.
 */
public class ByteCodec {
	
	/**
	 * Packs two digits together as a decimal sequence in a byte
	 * 
	 * @param d1
	 * @param d2
	 * @return the packed value
	 */
	public static Byte packDigits2 (byte d1, byte d2){
		StringBuffer sb = new StringBuffer();
		// Example: (4, 7) gives "47", so 47. The largest, (9, 9), is 99 and still fits in a byte.
		sb.append(d1).append("").append(d2);
		return Byte.valueOf(String.valueOf(sb));
	}
	/**
	 * Unpacks 2 digits packed in a byte
	 * 
	 * @param b
	 * @return the digits
	 */
	public static byte [] unpackDigits2 (Byte b)
	{
		String s = b.toString();
		// A leading zero is lost when packing, so 7 is padded to "07" and yields {0, 7}.
		if(s.length() == 1) s = "0"+s;
		byte[] num = {(byte) Byte.parseByte(s.substring(0,1)),  
				(byte)Byte.parseByte(s.substring(1,2))};
		return  num;
	}
	/**
	 * Packs three digits together as a decimal sequence in a short
	 * 
	 * @param d1
	 * @param d2
	 * @param d3
	 * @return the packed value
	 */
	public static Short packDigits3 (byte d1, byte d2, byte d3){
		StringBuffer sb = new StringBuffer();
		// (0, 4, 2) becomes "042", which parses to 42; unpackDigits3 pads it back to three places.
		sb.append(d1).append("").append(d2).append("").append(d3);
		return Short.valueOf(String.valueOf(sb));
	}
	/**
	 * Unpacks 3 digits packed in a short
	 * 
	 * @param sh
	 * @return the digits
	 */
	public static byte [] unpackDigits3 (Short sh)
	{
		String s = sh.toString();
		if(s.length() == 1) s = "00"+s;
		else if(s.length() == 2) s = "0"+s;
		byte[] num = {(byte)Short.parseShort(s.substring(0,1)),  
				(byte)Short.parseShort(s.substring(1,2)),
				(byte) Short.parseShort(s.substring(2,3))};
		return  num;
	}
	/**
	 * Packs four digits together as a decimal sequence in a short
	 * @param d1
	 * @param d2
	 * @param d3
	 * @param d4
	 * @return the packed value
	 */
	public static Short packDigits4 (byte d1, byte d2, byte d3, byte d4){
		StringBuffer sb = new StringBuffer();
		// The largest result, 9999, fits in a short.
		sb.append(d1).append("").append(d2).append("").append(d3).append("").append(d4);
		return Short.valueOf(String.valueOf(sb));
	}
	/**
	 * Unpacks 4 digits packed in a short
	 * 
	 * @param sh
	 * @return the digits
	 */
	public static byte [] unpackDigits4 (Short sh)
	{
		String s = sh.toString();
		if(s.length() == 1) s = "000"+s;
		else if(s.length() == 2) s = "00"+s;
		else if(s.length() == 3) s = "0"+s;
		byte[] num = {(byte)Short.parseShort(s.substring(0,1)),  
				(byte)Short.parseShort(s.substring(1,2)),
				(byte)Short.parseShort(s.substring(2,3)),
				(byte)Short.parseShort(s.substring(3,4))};
		return  num;
	}
	/**
	 *  Packs five digits together as a decimal sequence in an integer
	 */
	
	public static Integer packDigits5 (byte d1, byte d2,
			byte d3, byte d4, byte d5){
		StringBuffer sb = new StringBuffer();
		sb.append(d1).append("").append(d2).append("").
			append(d3);
		sb.append("").append(d4).append("").append(d5);
		return Integer.valueOf(String.valueOf(sb));
	}
	/**
	 * Unpacks  5 digits packed in a integer
	 * @param b
	 * @return the digits
	 */
	public static byte [] unpackDigits5 (Integer b)
	{
		String s = b.toString();
		// Pads to five characters; 305 becomes "00305" and yields {0, 0, 3, 0, 5}.
		if(s.length() == 1) s = "0000"+s;
		else if(s.length() == 2) s = "000"+s;
		else if(s.length() == 3) s = "00"+s;
		else if(s.length() == 4) s = "0"+s;
		byte[] num = {
				(byte)Integer.parseInt(s.substring(0,1)),  
				(byte)Integer.parseInt(s.substring(1,2)),
				(byte)Integer.parseInt(s.substring(2,3)),
				(byte)Integer.parseInt(s.substring(3,4)),
				(byte)Integer.parseInt(s.substring(4,5)),
				};
		return  num;
	}	
	
	/**
	 * Packs 6 digits together as a decimal sequence in an integer
	 */
	public static Integer packDigits6 (byte d1, byte d2,
			byte d3, byte d4, byte d5, byte d6){
		StringBuffer sb = new StringBuffer();
		sb.append(d1).append("").append(d2).append("").append(d3);
		sb.append("").append(d4).append("").append(d5).append("").append(d6);
		return Integer.valueOf(String.valueOf(sb));
	}
	/**
	 * Unpacks  6 digits packed in a integer
	 * @param b
	 * @return the digits
	 */
	public static byte [] unpackDigits6 (Integer b)
	{
		String s = b.toString();
		if(s.length() == 1) s = "00000"+s;
		else if(s.length() == 2) s = "0000"+s;
		else if(s.length() == 3) s = "000"+s;
		else if(s.length() == 4) s = "00"+s;
		else if(s.length() == 5) s = "0"+s;
		byte[] num = {(byte) Integer.parseInt(s.substring(0,1)),  
				(byte) Integer.parseInt(s.substring(1,2)),
				(byte) Integer.parseInt(s.substring(2,3)),
				(byte) Integer.parseInt(s.substring(3,4)),
				(byte) Integer.parseInt(s.substring(4,5)),
				(byte) Integer.parseInt(s.substring(5,6))
				};
		return  num;
	}
	
	
	/**
	 * Prints the elements of a byte array
	 * 
	 * @param b
	 */
	public static void printBytes(byte[] b) {
		// Writes to standard output with a space after each value.
		for(int i=0; i < b.length; i++) System.out.print(b[i] + " ");
		System.out.println();
	}

	/**
	 * compresses a string using gzip
	 * @param inputString
	 * @return the compressed bytes, or null on failure
	 */
	public static byte[] gzipCompress(String inputString){
		GZIPOutputStream gzipOut = null;
		StringReader sr = new StringReader(inputString);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
			gzipOut = new GZIPOutputStream(bos);
			int c ;
			// Only the low 8 bits of each char reach the stream, so each character becomes one
			// byte.
			while( (c = sr.read()) != -1)
				gzipOut.write(c);
			sr.close();
			// Closing the gzip stream writes the trailer; the buffer must not be read before this.
			gzipOut.close();
		}catch(Exception e){
			e.printStackTrace();
			return null; // failed.
		}
		return bos.toByteArray();
	}
	
	
	/**
	 * decompresses a string using gzip
	 * 
	 * @param bs
	 * @return the decompressed text, or null on failure
	 */
	public static String gunzipToString(byte[] bs){
		ByteArrayInputStream bis = new ByteArrayInputStream(bs);
		try(GZIPInputStream gzipInput = new GZIPInputStream(bis);
			// Each byte is one character, as gzipCompress writes them.
			BufferedReader ir = new BufferedReader(new InputStreamReader(gzipInput, StandardCharsets.ISO_8859_1))){
			StringBuffer outputString = new StringBuffer();
			int c;
			while( (c = ir.read()) != -1)
				outputString.append((char) c);
			return outputString.toString();
		}catch(IOException e){
			e.printStackTrace();
		}
		return null; // failed
	}	
}
