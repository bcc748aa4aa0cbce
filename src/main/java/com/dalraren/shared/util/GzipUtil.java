/*
 * Moves data between gzip form and plain bytes: one method inflates an in-memory gzip array into a
 * named file, the other deflates a whole file into a byte array. Both copy through a 1024-byte
 * buffer, print I/O failures instead of throwing them, and close their streams again in finally so
 * a failure mid-copy leaves none open.
 */
package com.dalraren.shared.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Contains utility methods for dealing with file compression and
 * decompression.
 */
public class GzipUtil {
  /**
   * Expands a gzipped byte array into a file.
   */
  public static void gunzipToFile(byte[] zippedData,
								  String unzippedFilename) {
    GZIPInputStream gzipStream = null;
    FileOutputStream fileStream = null;
    try {
      ByteArrayInputStream byteStream = new
		  ByteArrayInputStream(zippedData);
      // The constructor reads the gzip header at once, so bad data fails here before the output
      // file is created.
      gzipStream = new GZIPInputStream(byteStream);
      fileStream = new FileOutputStream(unzippedFilename);

      int bytesRead;
      byte[] buffer = new byte[1024];
      while ((bytesRead = gzipStream.read(buffer)) != -1) {
		  fileStream.write(buffer, 0, bytesRead);
      }

      fileStream.close();
      gzipStream.close();
      byteStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileUtils.closeQuietly(fileStream);
      FileUtils.closeQuietly(gzipStream);
    }
  }

  /**
   * Returns a byte array containing the gzipped data from the file passed in.
   */
  public static byte[] gzipFile(File file) {
    byte[] result = null;
    BufferedInputStream inStream = null;

    try {
      inStream = new
		  BufferedInputStream(new
							   FileInputStream(file));
      ByteArrayOutputStream byteStream = new
		  ByteArrayOutputStream((int)file.length());
      GZIPOutputStream gzipStream = new
		  GZIPOutputStream(byteStream);

      int bytesRead;
      byte[] buffer = new byte[1024];
      while ((bytesRead = inStream.read(buffer)) != -1) {
		  gzipStream.write(buffer, 0, bytesRead);
      }

      inStream.close();
      // Closing the gzip stream writes its trailer, so the array must be taken after this or it is
      // incomplete.
      gzipStream.close();

      result = byteStream.toByteArray();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      FileUtils.closeQuietly(inStream);
    }

    // Null when the file cannot be read or compressed.
    return result;
  }
}
