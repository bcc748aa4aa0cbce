/*
 * Packs a file into a container and unpacks it again: the file's bytes, followed by as many zero
 * bytes as the password has characters, go into a HashMap with the password hasher's md5 value,
 * and that map is serialized through gzip over the same file. Unpacking reads through a stream
 * that resolves only HashMap, String and byte[], and the stored hash also marks a file as a
 * container. The prompt methods collect the password with JOptionPane dialogs and check it against
 * the stored hash before unpacking.
 */
package com.dalraren.shared.component;

import com.dalraren.shared.util.DesCipher;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FileCrypter {
  private JFrame owner;
  private DesCipher passwordHasher;

  public FileCrypter(JFrame owner) {
    this.owner = owner;
    try {
      passwordHasher = new DesCipher();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Any class in the stream other than HashMap, String or byte[] makes readObject fail with
   * InvalidClassException before super.resolveClass is reached.
   */
  private static ObjectInputStream openContainerStream(InputStream in) throws IOException {
    return new ObjectInputStream(in) {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        if (!"java.util.HashMap".equals(name) && !"java.lang.String".equals(name) && !"[B".equals(name)) {
          throw new InvalidClassException(name, "Unexpected class in file container");
        }
        return super.resolveClass(desc);
      }
    };
  }

  private void writeTruncated(File file, byte[] fileContent, String password) throws Exception {
    //the file is always bigger than the necessity. because of the padding.
    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
    // Drops one trailing byte per password character, undoing readPadded, so the password length
    // must match the one used when packing; e.g. a 100-byte file packed with a 6-character
    // password is stored as 106 bytes and written back as 100.
    bos.write(fileContent, 0, fileContent.length - password.length());
    bos.flush();
    bos.close();
  }

  public void decryptFile(File targetFile, String password) throws Exception {
    byte[] fileContent = null;
    FileInputStream fis = null;
    GZIPInputStream gzip = null;
    ObjectInputStream ois = null;
    try {
      // The container is read fully and its streams closed before writeTruncated reopens the same
      // file, because FileOutputStream truncates it on opening.
      fis = new FileInputStream(targetFile);
      gzip = new GZIPInputStream(fis);
      ois = openContainerStream(gzip);
      HashMap ro = (HashMap) ois.readObject();
      fileContent = (byte[]) ro.get("f.c");
      ois.close();
      fis.close();
    } catch (Exception e) {
      // Any failure while reading, such as non-gzip data, a rejected class or an entry of the
      // wrong type, surfaces as this one message.
      throw new Exception("File is corrupted!");
    } finally {
      if (ois!=null) try { ois.close(); } catch (Exception e) {}
      if (gzip!=null) try { gzip.close(); } catch (Exception e) {}
      if (fis!=null) try { fis.close(); } catch (Exception e) {}
    }
    writeTruncated(targetFile, fileContent, password);
  }
  
  /**
   * Returns false without asking when the file has no stored hash, and returns true only after a
   * matching password has unpacked the file.
   */
  public boolean decryptWithPrompt(File targetFile) throws Exception {
    String keyHash = readStoredHash(targetFile);
    if (keyHash==null) {
      return false;
    } else {
      String password = JOptionPane.showInputDialog(this.owner, 
        "Password to decrypt the file:", "Enter password", JOptionPane.INFORMATION_MESSAGE);
      // A blank entry is reported as an error, while cancelling (null) returns false with no
      // message.
      if (password!=null && password.trim() .equals("")) {
        JOptionPane.showMessageDialog(this.owner, "Password cannot be empty!", 
          "Decryption failed", JOptionPane.ERROR_MESSAGE);
        return false;
      } else if (password==null) {
        return false;
      } else if (!keyHash.equals(this.passwordHasher.md5(password))) {
        JOptionPane.showMessageDialog(this.owner, "Password incorrect!", 
          "Decryption failed", JOptionPane.ERROR_MESSAGE);
        return false;
      } else {
        this.decryptFile(targetFile, password);
        JOptionPane.showMessageDialog(owner,
          "Decription finished.", "Message",
          JOptionPane.INFORMATION_MESSAGE);
        return true;
      }
    }
  }    
    
  public void encryptFile(File targetFile, String password) throws Exception {
    String keyHash = this.passwordHasher.md5(password);
    // The file is read into memory before the FileOutputStream below truncates it.
    byte[] fileContent = readPadded(targetFile, password);
    GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(targetFile));
    ObjectOutputStream oos = new ObjectOutputStream(gzip);
    HashMap container = new HashMap();
    // "f.e.k" holds the hash that readStoredHash looks up, and "f.c" holds the padded bytes that
    // decryptFile extracts.
    container.put("f.e.k", keyHash);
    container.put("f.c", fileContent);
    oos.writeObject(container);
    oos.flush();
    oos.close();
    gzip.close();
  }
  
  public boolean encryptWithPrompt(File targetFile) throws Exception {
    String password = JOptionPane.showInputDialog(this.owner, 
      "Password to encrypt the file:", 
      "Enter password", JOptionPane.INFORMATION_MESSAGE);
    if (password!=null && password.trim().equals("")) {
      JOptionPane.showMessageDialog(owner,
        "Password cannot be empty!",
        "Encryption failed",
        JOptionPane.ERROR_MESSAGE);
      return false;
    } else if (password==null) {
      return false;
    } else {
      this.encryptFile(targetFile, password);
      JOptionPane.showMessageDialog(owner,
        "Encryption finished",
        "Message",
        JOptionPane.INFORMATION_MESSAGE);
      return true;
    }    
  }
    
//  the padding is simply adding the zeros
  private byte[] readPadded(File targetFile, String password) throws Exception {
    FileInputStream fis = new FileInputStream(targetFile);
    // One extra byte per password character is allocated past the file length; those bytes stay
    // zero and are the padding that writeTruncated later cuts off.
    byte[] fileContent = new byte[(int)targetFile.length() + password.length()];
    fis.read(fileContent);
    fis.close();
    return fileContent;
  }
  
  /**
   * Returns the stored hash, or null for anything that is not such a container: a non-gzip or
   * unreadable file, a rejected class, a top-level object that is not a HashMap, or a map without
   * "f.e.k".
   */
  public static String readStoredHash(File targetFile) {
    String keyHash = null;
    FileInputStream fis = null;
    GZIPInputStream gzip = null;
    ObjectInputStream ois = null;
    
    try {
      fis = new FileInputStream(targetFile);
      gzip = new GZIPInputStream(fis);
      ois = openContainerStream(gzip);
      Object temp =  ois.readObject();
      if (temp instanceof HashMap) {
        HashMap tempContainer = (HashMap) temp;
        if (tempContainer.get("f.e.k")!=null)
          keyHash = (String)tempContainer.get("f.e.k");
      }
    } catch (Exception e) {
      keyHash = null;
    } finally {
      if (ois!=null) try { ois.close(); } catch (Exception e) {}
      if (gzip!=null) try { gzip.close(); } catch (Exception e) {}
      if (fis!=null) try { fis.close(); } catch (Exception e) {}
    }
    return keyHash;
  }
    
  public static boolean hasStoredHash(File targetFile) {
    return readStoredHash(targetFile)!=null;
  }
}
