package com.dalraren.companion.comm.ftp;

import java.io.IOException;
import java.net.Socket;

/**
 * Lets the connector build its socket on a worker thread.
 */
interface SocketCreator {

	/**
	 * Create a socket.
	 *
	 * @return The new socket object.
	 * @throws IOException Socket creation failed.
	 */
	Socket create() throws IOException;

}
