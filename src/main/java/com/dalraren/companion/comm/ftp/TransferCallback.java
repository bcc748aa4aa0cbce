/*
 * Receives notice when a transfer starts and as it progresses, as byte counts.
 */
package com.dalraren.companion.comm.ftp;

public interface TransferCallback {

	public void transferStarted(int bytesTotal);

	public void transferProgress(int bytesTotal);

}
