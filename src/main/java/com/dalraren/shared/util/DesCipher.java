package com.dalraren.shared.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import java.util.Base64;

import com.dalraren.ResourceLoader;

/**
 * Used to encrypt and decrypt data using the DES algorithm in ECB mode.
 * Static methods encodeBase64() and decodeBase64() are also included.
 */
public class DesCipher
{
  private SecretKey key = null;
  private Cipher cipher = null;
  private boolean bypass = false;

  public DesCipher()
  {
    String bypassEncryption = System.getProperty("encryption.bypass");
	bypass = ((bypassEncryption != null) && (bypassEncryption.equalsIgnoreCase("true")));
  }

  /**
   * Initialize the cipher object.  This is delayed until the cipher is needed.
   */
  private void initCipher()
    throws NoSuchPaddingException, NoSuchAlgorithmException
  {
    if (cipher == null)
      cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
  }

  /**
   * Decodes a Base64-encoded string and then decrypts it.
   */
  public String decrypt(String base64Encoded)
  {
        String result = base64Encoded;

	if (!bypass) {
	    if ((base64Encoded != null) && !base64Encoded.equals("null"))
        try {
			initCipher();
			cipher.init(Cipher.DECRYPT_MODE, loadKey());
			byte[] rawResult = decodeBase64(base64Encoded);
			result = new String(cipher.doFinal(rawResult), "UTF8");
		} catch (IllegalBlockSizeException ibse) {
			// ignored; the input is returned unchanged
		} catch (Exception e) {
			e.printStackTrace();
        }
	}

    return result;
  }

  /**
   * Encrypts a string and then Base64-encodes it.
   */
  public String encrypt(String plainText)
  {
        String result = plainText;

	if (!bypass) {
	    if ((plainText != null) && !plainText.equals("null"))
        try {
			initCipher();
			cipher.init(Cipher.ENCRYPT_MODE, loadKey());
			byte[] rawResult = cipher.doFinal(plainText.getBytes("UTF8"));
			result = encodeBase64(rawResult);
		} catch (Exception e) {
			e.printStackTrace();
        }
	}

    return result;
  }

  /**
   * Loads a SecretKey from the file named by the encryption.keyfile property,
   * or else from the bundled resource. After the first time it loads the
   * key, the class keeps a memory pointer to the key for later use.
   */
  private SecretKey loadKey()
  {
    if (key==null) {
      ObjectInputStream keyIn = null;
      try {
		  String keyfile = "";
		  keyfile = System.getProperty("encryption.keyfile");
		  if ((keyfile != null) && (keyfile.length() > 0) && !keyfile.equalsIgnoreCase("null"))
			  keyIn = new ObjectInputStream(new FileInputStream(new File(keyfile)));
		  else {
	          keyfile = "resources" + File.separator + "config" + File.separator + "resource_sec.bin";
			  keyIn = new ObjectInputStream(ResourceLoader.getResourceStream("config/resource_sec.bin"));
		  }
        key = (SecretKey) keyIn.readObject();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (keyIn!=null) {
          try { keyIn.close(); } catch (Exception e) {}
        }
      }
    }
    return key;
  }

  /**
   * Base64-encodes a byte array into a String.
   */
  private static String encodeBase64(byte[] rawData)
  {
        String result = "";

    if (rawData != null) {
        try {
			result = Base64.getMimeEncoder().encodeToString(rawData);
		} catch (Exception e) {
			e.printStackTrace();
        }
    }

    return result;
  }

  /**
   * Base64-decodes a String into a byte array.
   */
  private static byte[] decodeBase64(String data)
  {
        byte[] result = null;

	if ((data != null) && !data.equals("null"))
        try {
			result = Base64.getMimeDecoder().decode(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

    return result;
  }

  /**
   * Computes a hash of a string using the MD5 algorithm.  The hash is
   * Base64-encoded.
   */
  public static String md5(String someString)
  {
        String result = someString;

	if ((someString != null) && !someString.equals("null"))
        try {
			byte[] key = someString.getBytes("UTF8");
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(key);
			byte[] rawResult = messageDigest.digest();
			result = encodeBase64(rawResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return result;
  }
}
