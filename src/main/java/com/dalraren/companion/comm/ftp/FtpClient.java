package com.dalraren.companion.comm.ftp;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * A passive mode FTP client. Every reply is checked against FtpCommandBundle, and a reply whose
 * code does not count as success for its command throws an FtpException holding the reply.
 */
public class FtpClient {

	/** command vs. first digits of its successful reply codes */
	private static ResourceBundle replyCodes = new FtpCommandBundle();

	/** connect timeout in ms */
	private long timeout;

	/** control connection */
	private Socket socket;
	private BufferedReader in;
	private Writer out;

	/** SYST reply, tells the listing format */
	private String systemInfo = "";

	public FtpClient(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Opens the control connection and reads the greeting
	 */
	public void connect(String host, int port) throws IOException, FtpException {
		socket = new TimedSocketConnector(host, port).connect(timeout);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		checkReply("FTP_INIT");
	}

	/**
	 * Logs in and switches to binary transfers
	 */
	public void login(String user, String password) throws IOException, FtpException {
		// 331 asks for the password, 230 needs none
		if (sendCommand("USER " + user).startsWith("3")) {
			sendCommand("PASS " + password);
		}
		systemInfo = sendCommand("SYST");
		sendCommand("TYPE I");
	}

	/**
	 * Returns the remote working directory
	 */
	public String getWorkingDirectory() throws IOException, FtpException {
		// 257 "/path" is the current directory
		String reply = sendCommand("PWD");
		int start = reply.indexOf('"');
		int end = reply.lastIndexOf('"');
		return (end > start) ? reply.substring(start + 1, end) : "";
	}

	public void changeDirectory(String dir) throws IOException, FtpException {
		sendCommand("CWD " + dir);
	}

	public void changeToParent() throws IOException, FtpException {
		sendCommand("CDUP");
	}

	/**
	 * Lists the working directory
	 * 
	 * @return the parsed listing, positioned before its first row
	 */
	public DirectoryListingParser list() throws IOException, FtpException {
		StringBuffer listing = new StringBuffer();
		String reply;
		Socket data = openDataSocket();
		try {
			reply = sendCommand("LIST");
			Reader reader = new InputStreamReader(data.getInputStream(), "UTF-8");
			char buffer[] = new char[4096];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				listing.append(buffer, 0, count);
			}
		} finally {
			data.close();
		}
		// a preliminary 1xx reply is followed by the final one
		if (reply.startsWith("1")) {
			checkReply("LIST");
		}
		DirectoryListingParser parser = new DirectoryListingParser();
		parser.parseListing(listing.toString(), systemInfo);
		return parser;
	}

	/**
	 * Downloads a file of the working directory
	 * 
	 * @param size the size the listing gave, reported to the callback
	 */
	public void download(String name, File file, long size, TransferCallback callback) throws IOException, FtpException {
		String reply;
		Socket data = openDataSocket();
		try {
			reply = sendCommand("RETR " + name);
			callback.transferStarted((int) size);
			copy(data.getInputStream(), new FileOutputStream(file), callback);
		} finally {
			data.close();
		}
		if (reply.startsWith("1")) {
			checkReply("RETR ");
		}
	}

	/**
	 * Uploads a file into the working directory under its own name
	 */
	public void upload(File file, TransferCallback callback) throws IOException, FtpException {
		String reply;
		Socket data = openDataSocket();
		try {
			reply = sendCommand("STOR " + file.getName());
			callback.transferStarted((int) file.length());
			copy(new FileInputStream(file), data.getOutputStream(), callback);
		} finally {
			data.close();
		}
		if (reply.startsWith("1")) {
			checkReply("STOR ");
		}
	}

	/**
	 * Sends QUIT and closes the connection
	 */
	public void disconnect() throws IOException {
		try {
			sendCommand("QUIT");
		} catch (FtpException e) {
			// closed below anyway
		} finally {
			socket.close();
		}
	}

	private void copy(InputStream input, OutputStream output, TransferCallback callback) throws IOException {
		byte buffer[] = new byte[8192];
		int count;
		int done = 0;
		try {
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				done += count;
				callback.transferProgress(done);
			}
			output.flush();
		} finally {
			input.close();
			output.close();
		}
	}

	/**
	 * Asks for passive mode and connects to the address of the reply
	 */
	private Socket openDataSocket() throws IOException, FtpException {
		// 227 Entering Passive Mode (h1,h2,h3,h4,p1,p2)
		String reply = sendCommand("PASV");
		StringTokenizer tokens = new StringTokenizer(reply.substring(reply.indexOf('(') + 1, reply.indexOf(')')), ",");
		String host = tokens.nextToken() + "." + tokens.nextToken() + "." + tokens.nextToken() + "." + tokens.nextToken();
		int port = Integer.parseInt(tokens.nextToken()) * 256 + Integer.parseInt(tokens.nextToken());
		return new TimedSocketConnector(host, port).connect(timeout);
	}

	private String sendCommand(String command) throws IOException, FtpException {
		out.write(command + "\r\n");
		out.flush();
		// the bundle's key is the command word, with a trailing space when an argument follows
		int space = command.indexOf(' ');
		return checkReply(space == -1 ? command : command.substring(0, space + 1));
	}

	/**
	 * Reads one reply and returns its last line if its code counts as success for the command
	 */
	private String checkReply(String command) throws IOException, FtpException {
		String reply = readLine();
		// a multi-line reply "123-..." ends with a line "123 ..."
		if (reply.length() > 3 && reply.charAt(3) == '-') {
			String last = reply.substring(0, 3) + " ";
			do {
				reply = readLine();
			} while (!reply.startsWith(last));
		}
		String codes[] = (String[]) replyCodes.getObject(command);
		for (int i = 0; i < codes.length; i++) {
			if (reply.startsWith(codes[i])) {
				return reply;
			}
		}
		throw new FtpException(reply);
	}

	private String readLine() throws IOException {
		String line = in.readLine();
		if (line == null) {
			throw new EOFException("Connection closed by the server");
		}
		return line;
	}
}
