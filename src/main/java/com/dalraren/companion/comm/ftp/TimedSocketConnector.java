/*
 * Opens a TCP socket to one host and port with a time limit. connect starts a daemon thread that
 * builds the socket through the factory and waits for it with a timed join. It then marks the
 * attempt abandoned under a shared lock, and either returns the socket, rethrows the thread's
 * IOException, or throws InterruptedIOException.
 */
package com.dalraren.companion.comm.ftp;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

public class TimedSocketConnector {

	IOException failure;
	Socket socket;
	SocketCreator factory;

	public TimedSocketConnector(final String host, final int port) {
		factory = new SocketCreator() {
		  public Socket create() throws IOException {
		    return new Socket(host, port);
		  }
		};
	}

	public synchronized Socket connect(long timeout) throws IOException {
		socket = null;
		failure = null;
		final Object lock = new Object();
		// A one-element array lets the anonymous thread see a flag the caller sets; once it is
		// true, a socket that arrives late is closed rather than kept.
		final boolean[] abandoned = new boolean[1];
		Thread makeSocketThread = new Thread() {
		  public void run() {
	            try {
	              Socket created = factory.create();
	              synchronized (lock) {
	                if (abandoned[0]) {
	                  created.close();
	                } else {
	                  socket = created;
	                }
	              }
	            } catch (IOException ex) {
	              synchronized (lock) {
	                if (!abandoned[0]) {
	                  failure = ex;
	                }
	              }
	            }
		  }
		};
		makeSocketThread.setName("MakeSocketThread");
		makeSocketThread.setDaemon(true);
		makeSocketThread.start();
		try {
			// A timeout of 0 makes join wait until the thread ends.
			makeSocketThread.join(timeout);
		} catch (InterruptedException ex) {
		// Ignore
		}
		// Abandon the connect attempt if it is still running
		makeSocketThread.interrupt();
		synchronized (lock) {
			abandoned[0] = true;
			if (failure != null) {
				throw failure;
			}
			if (socket == null) {
				throw new InterruptedIOException("Operation timed out");
			}
			return socket;
		}
	}

}
