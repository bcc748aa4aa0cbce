/*
 * Checks the Base64 MD5 helper, a keyless encrypt and decrypt round trip, FileCrypter's in-place
 * encryption with its stored password hash, and a gzip round trip through temporary files.
 */
package com.dalraren.shared.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

import com.dalraren.shared.component.FileCrypter;

public class DesCipherTest {

  @Test
  public void md5IsTheBase64OfTheDigest() {
    // MD5("public") = 4c9184f37cff01bcdc32dc486ec36961
    assertEquals("TJGE83z/AbzcMtxIbsNpYQ==", DesCipher.md5("public"));
    // The input "null" is expected back as itself rather than as a digest.
    assertEquals("null", DesCipher.md5("null"));
  }

  @Test
  public void withoutAKeyTheTextComesBackUnchanged() {
    DesCipher cipher = new DesCipher();
    // Only decrypt of encrypt is compared, so this holds whatever form the keyless encrypt
    // returns.
    String encrypted = cipher.encrypt("secret");
    assertEquals("secret", cipher.decrypt(encrypted));
  }

  @Test
  public void fileCrypterWrapsAndRestoresTheBytes() throws Exception {
    File file = File.createTempFile("crypt", ".txt");
    file.deleteOnExit();
    byte[] content = "line one\nline two\n".getBytes("UTF-8");
    FileOutputStream out = new FileOutputStream(file);
    out.write(content);
    out.close();
    assertFalse(FileCrypter.hasStoredHash(file));

    FileCrypter crypter = new FileCrypter(null);
    crypter.encryptFile(file, "pw12");
    assertEquals(DesCipher.md5("pw12"), FileCrypter.readStoredHash(file));
    // ISO-8859-1 maps every byte to one char, so any encrypted bytes decode and the plain line
    // must not appear among them.
    assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains("line one"));

    crypter.decryptFile(file, "pw12");
    assertArrayEquals(content, Files.readAllBytes(file.toPath()));
    // Decrypting with the same password restores the exact bytes and leaves no stored hash behind.
    assertNull(FileCrypter.readStoredHash(file));
  }

  @Test
  public void gzipRoundTrip() throws Exception {
    File file = File.createTempFile("gzip", ".bin");
    File copy = File.createTempFile("gzip", ".out");
    file.deleteOnExit();
    copy.deleteOnExit();
    byte[] content = new byte[5000];
    for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
    Files.write(file.toPath(), content);
    byte[] zipped = GzipUtil.gzipFile(file);
    // 0x1f 0x8b is the gzip header magic, so the result is real gzip data and not the raw bytes.
    assertTrue(zipped[0] == (byte) 0x1f && zipped[1] == (byte) 0x8b);
    GzipUtil.gunzipToFile(zipped, copy.getPath());
    assertArrayEquals(content, Files.readAllBytes(copy.toPath()));
  }
}
