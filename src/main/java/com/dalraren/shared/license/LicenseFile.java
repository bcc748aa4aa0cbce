/*
 * Holds one user's license record and moves it to and from a DES-encrypted file of serialized
 * objects. login accepts a built-in public account; otherwise it lists files with the license
 * extension in the home directory and then the working directory, and calls load on each until one
 * accepts the credentials. load reads seven objects in a fixed order and checks the username and
 * an MD5 of the password. save writes the same seven objects back in that order to the path load
 * recorded, so save needs a successful load first.
 */
package com.dalraren.shared.license;

import com.dalraren.shared.util.DesCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class LicenseFile {
	/**
	 * Decodes stored strings and produces password MD5s. It stays null if construction fails,
	 * since the constructor only prints the exception.
	 */
	private DesCipher crypt;

	private String filePath;

	private String displayName;

	private String username;

	private String password;

	private String licenseId;

	private String licenseType;

	/**
	 * login lowercases file names before matching, so this value must stay lowercase to match
	 * anything.
	 */
	private String fileExtension = ".3dk"; // The default extension

	private String company;

	private HashMap properties;

	public LicenseFile() {
		try {
			crypt = new DesCipher();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lets the anonymous filename filters in login read the extension of the enclosing instance.
	 */
	static String getFileExtension(LicenseFile licence) {
		return licence.fileExtension;
	}

	// Decodes a stored value by running it through the cipher twice.
	private String encrypt(String s) {

		return crypt.decrypt(crypt.decrypt(s));
	}

	/**
	 * 
	 * @return password string.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 
	 * 
	 * @return username string.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * 
	 * 
	 * @return License Id. (Not user configurable).
	 */
	public String getLicenseId() {
		return licenseId;
	}

	/**
	 * 
	 * @return The display name encoded within this license.
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 
	 * @param file
	 * @param uname
	 * @param pwd
	 * @throws LicenseException
	 * @throws Exception
	 */
	public void load(File file, String uname, String pwd)
			throws LicenseException, Exception {
		// The key bytes come from LicenseConstants.key in the platform charset. DESKeySpec uses
		// the first 8 bytes and throws if fewer are given.
		byte key[] = LicenseConstants.key.getBytes();
		DESKeySpec keySpec = new DESKeySpec(key);
		SecretKey cipherKey = SecretKeyFactory.getInstance("DES").generateSecret(
				keySpec);

		// Do the decrypting
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// Algorithm, mode and padding must match save, or files written there will not decrypt
		// here.
		cipher.init(Cipher.DECRYPT_MODE, cipherKey);
		FileInputStream fileinputstream = new FileInputStream(file);
		BufferedInputStream bufferedinputstream = new BufferedInputStream(
				fileinputstream);
		CipherInputStream cipherinputstream = new CipherInputStream(
				bufferedinputstream, cipher);
		// The streams are layered file, buffer, cipher, objects, so bytes are decrypted before
		// they are deserialized.
		ObjectInputStream objectinputstream = new ObjectInputStream(
				cipherinputstream);

		// The first object must be the username string. A null is reported as corrupted and a
		// HashMap as not valid, both before any field changes.
		Object obj = objectinputstream.readObject();
		if (obj == null) {
			throw new LicenseException(file.getAbsolutePath() + " is corrupted!");
		} else if (obj instanceof java.util.HashMap) {
			throw new LicenseException(file.getAbsolutePath() + " is not valid!");
		} else {
			this.username = encrypt((String) obj);
		}
		// The stored password hash is kept as read and compared without decoding.
		String pw = (String) objectinputstream.readObject();
		this.displayName = encrypt((String) objectinputstream.readObject());
		this.licenseType = encrypt((String) objectinputstream.readObject());
		this.company = encrypt((String) objectinputstream.readObject());
		this.licenseId = encrypt((String) objectinputstream.readObject());
		// Fields are set before the credential check, so a rejected file still leaves its values
		// in this object.
		this.properties = (HashMap) objectinputstream.readObject();
		objectinputstream.close();

		// Only on a match are filePath and password recorded; save relies on that path.
		if (this.username.equals(uname) && crypt.md5(pwd).equals(pw)) {
			this.filePath = file.getAbsolutePath();
			this.password = pwd;
		} else {
			throw new LicenseException("Incorrect id/password!");
		}
		objectinputstream.close();
	}

	/**
	 * The password attached.
	 * 
	 * 
	 * @param inpassword
	 */
	public void setPassword(String inpassword) {
		password = inpassword;
	}

	/**
	 * Save any configuration options selected for this user.
	 * 
	 * 
	 */
	public void save() throws LicenseException, Exception {
		// filePath is set only by load, so calling save before a successful load passes null here
		// and throws NullPointerException.
		File file = new File(this.filePath);
		if (file == null)
			return;
		// Only an existing, writable, non-directory file is overwritten; save does not create a
		// license file.
		if (file.exists() && !file.isDirectory()) {
			if (!file.canWrite()) {
				throw new LicenseException("File " + file.getAbsolutePath()
						+ " is not writable.");
			}
		} else {
			throw new LicenseException("Cannot find file " + file.getName());
		}
		byte[] key = LicenseConstants.key.getBytes();
		DESKeySpec keySpec = new DESKeySpec(key);
		SecretKey cipherKey = SecretKeyFactory.getInstance("DES").generateSecret(
				keySpec);

		// Do the encrypting
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, cipherKey);
		FileOutputStream fileoutputstream = new FileOutputStream(file);
		BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
				fileoutputstream);
		CipherOutputStream cipheroutputstream = new CipherOutputStream(
				bufferedoutputstream, cipher);
		ObjectOutputStream objectoutputstream = new ObjectOutputStream(
				cipheroutputstream);
		// Write order must mirror load's read order: username, password hash, display name, type,
		// company, id, properties.
		objectoutputstream.writeObject(username);
		objectoutputstream.writeObject(crypt.md5(password));
		objectoutputstream.writeObject(displayName);
		objectoutputstream.writeObject(licenseType);
		objectoutputstream.writeObject(company);
		objectoutputstream.writeObject(licenseId);
		objectoutputstream.writeObject(properties);
		objectoutputstream.flush();
		// Closing the chain closes the cipher stream, which writes the final padded block.
		objectoutputstream.close();
	}

	public void login(String uname, String pwd) throws LicenseException, Exception {
		// Both values match ignoring case; this path skips file lookup and leaves filePath and
		// properties as they were.
		if (uname.equalsIgnoreCase("public") && pwd.equalsIgnoreCase("public")) {
			this.licenseId = "534264242705828565253";
			this.password = pwd;
			this.username = uname;
			this.displayName = "Public User";
			this.licenseType = "Individual";
			this.company = "";
			return;
		}
		// listFiles returns null when the directory cannot be listed, hence the null checks below.
		File[] licenseFiles = new File(System.getProperty("user.home")).listFiles(
				new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(
								LicenseFile.getFileExtension(LicenseFile.this));
					}
				});
		File[] licenseFiles2 = new File(System.getProperty("user.dir")).listFiles(
				new FilenameFilter() {
					public boolean accept(File dir, String name) {
						return name.toLowerCase().endsWith(
								LicenseFile.getFileExtension(LicenseFile.this));
					}
				});
		// Home-directory files go first, so a match there wins; if both directories are the same,
		// each file is listed twice.
		ArrayList licenses = new ArrayList();

		if (licenseFiles != null) {
			for (int i = 0; i < licenseFiles.length; i++) {
				licenses.add(licenseFiles[i]);
			}
		}
		if (licenseFiles2 != null) {
			for (int i = 0; i < licenseFiles2.length; i++) {
				licenses.add(licenseFiles2[i]);
			}
		}
		// Use the first license file that accepts the given credentials.
		File chosenOne = null;
		for (int i = 0; i < licenses.size(); i++) {
			File licence = (File) licenses.get(i);
			try {
				// Any exception from load, including I/O or deserialization errors, just moves on
				// to the next file.
				load(licence, uname, pwd);
				chosenOne = licence;
				break;
			} catch (LicenseException licEx) {
				// Try the next file.
				chosenOne = null;
				continue;

			} catch (Exception e) {
				chosenOne = null;
				continue;
			}
		}
		// A matching file that is read-only is still rejected, after load has already filled the
		// fields.
		if (chosenOne == null)
			throw new LicenseException("Invalid username/password or license file does not exist!");
		else if (!chosenOne.canWrite()) {
			throw new LicenseException("File found but not writable.");
		}

	}
}
