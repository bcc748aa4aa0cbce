/*
 * Detects and answers other running copies of the program over UDP multicast on port 9114. start
 * first runs a blocking check that multicasts a type 10 request and collects type 11 replies while
 * packets keep arriving within two seconds of each other. The check throws if a reply carries this
 * detector's license key. start then launches a background thread that joins the same group and
 * answers each type 10 request with a type 11 reply. When the request's license key matches ours,
 * that thread passes the request's address to the listener. stop closes the thread's socket, which
 * ends its receive loop.
 */
package com.dalraren.companion.comm.group;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;

public class InstanceDetector {

    private DiscoveryThread discoveryThread;
    private AddressListener listener;
    private String licenseKey;
    private String productName;

    public InstanceDetector(AddressListener listener, String licenseKey, String productName) {
        this.listener = listener;
        this.licenseKey = licenseKey;
        this.productName = productName;
    }

    /**
     * Static accessors that the anonymous thread in start uses to read this detector's state.
     */
    static String getLicenseKey(InstanceDetector detector) {
        return detector.licenseKey;
    }

    static String getProductName(InstanceDetector detector) {
        return detector.productName;
    }

    static AddressListener getListener(InstanceDetector detector) {
        return detector.listener;
    }

    /**
     * Does nothing before start or after the thread has ended; otherwise it closes the listener
     * socket.
     */
    public void stop() {
        if (discoveryThread != null && discoveryThread.isAlive()) {
            discoveryThread.closeSocket();
        }
    }

    /**
     * The group is 234.20.23.137 unless the system property companion.group.address names another.
     */
    private static InetAddress getGroup() throws IOException {
        return InetAddress.getByName(System.getProperty("companion.group.address", "234.20.23.137"));
    }

    /**
     * Sends and joins on the interface named by the system property companion.group.interface
     * (e.g. "lo"), else on the one the system chooses.
     */
    private static void chooseInterface(MulticastSocket socket) throws IOException {
        String name = System.getProperty("companion.group.interface");
        if (name != null) {
            socket.setNetworkInterface(NetworkInterface.getByName(name));
        }
    }

    /**
     * Blocks for at least two seconds: it sends one request, then reads replies until a receive
     * times out. It returns normally when no reply carries our license key.
     */
    private void checkForOtherInstance() throws Exception {
        //create and join the multicast group-the multicast scope is set to 1
        // so that the datagrams stay on the local network
        InetAddress address = getGroup();

        // Bound to the same port the requests go to, so this socket also hears replies and other
        // requests on the group.
        MulticastSocket multicastSocket = new MulticastSocket(9114);
        multicastSocket.setTimeToLive(1);
        chooseInterface(multicastSocket);
        try {

            multicastSocket.joinGroup(address);
        }
        catch (SocketException sockEx) {
            // A failed join ends the check silently, so start goes on as if no duplicate exists.
            return;
        }

        // message type 10 is a discovery request, 11 the reply of a running instance
        DiscoveryMessage discoveryMessage = new DiscoveryMessage(licenseKey, productName,
                                                                 10);

        // The request carries this host's address, which a running instance with the same key
        // hands to its listener.
        discoveryMessage.setAddress(InetAddress.getLocalHost());

        byte[] byteBuffer = discoveryMessage.serialize();

        DatagramPacket datagramPacket = new DatagramPacket(byteBuffer,
                                                           byteBuffer.length,
                                                           address,
                                                           9114);

        multicastSocket.send(datagramPacket);

        // A datagram longer than 2048 bytes is truncated to fit, so serialized messages must stay
        // under that size.
        byte[] receiveByteBuffer = new byte[2048];
        DatagramPacket receiveDatagramPacket = new DatagramPacket(receiveByteBuffer,receiveByteBuffer.length);
        boolean sameInstanceExist = false;
        ArrayList otherLicenseKeys = new ArrayList();

        try {


            multicastSocket.setSoTimeout(2000); // Stop waiting after two seconds without a packet

            // Left by break on a matching key or by an exception. A timeout arrives as
            // SocketTimeoutException, an InterruptedIOException, and is caught below as the normal
            // end.
            while (true) {
                multicastSocket.receive(receiveDatagramPacket);

                DiscoveryMessage receiveDiscoveryMessage = DiscoveryMessage.deserialize(receiveDatagramPacket.getData());
                // Only type 11 replies are examined. A reply with our key stops the wait at once;
                // other keys are gathered without duplicates.
                if (receiveDiscoveryMessage.getType() == 11) {
                    String otherLicenseKey = receiveDiscoveryMessage.getLicenseKey();
                    if(otherLicenseKey.equals(licenseKey)){
                        sameInstanceExist = true;
                        break;
                    }
                    else if(!otherLicenseKeys.contains(otherLicenseKey)){
                        otherLicenseKeys.add(otherLicenseKey);
                    }
                }
                else {
                    // Any other message type, for example another request, pauses half a second
                    // before the next receive. Each receive still gets its own two-second timeout.
                    try {
                        Thread.sleep(500); // Wait half a second
                    }
                    catch (InterruptedException iEx) {}
                }
            }
        }
        catch (InterruptedIOException intioEx) {}

       // Throwing here also keeps start from creating the listener thread.
       if(sameInstanceExist){
           throw new Exception("<html><body>Another instance with the same license key <br>is already running in the network!</body></html>");
       }
    }

    /**
     * The check must finish before the listener exists; otherwise this instance would answer its
     * own request with its own key and fail the check.
     */
    public void start() throws Exception {

        //will throw exception if it finds another instance with the same license key
        checkForOtherInstance();

        // Start thread
        discoveryThread = new DiscoveryThread() {

            // Created in run on the listener thread and closed from stop on the caller's thread.
            private MulticastSocket socket;

            public void run() {
                try {
                    //create and join the multicast group the multicast scope is set to 1
                    // so that the datagrams stay on the local network
                    InetAddress address = getGroup();

                    socket = new MulticastSocket(9114);
                    socket.setTimeToLive(1);
                    chooseInterface(socket);
                    try {

                        socket.joinGroup(address);
                    }
                    catch (SocketException sockEx) {
                        // If joining fails, the thread ends and no requests are answered.
                        return;
                    }

                    while (true) {

                        // A fresh packet each pass keeps the full 2048-byte length, because
                        // receive shrinks a packet's length to that of the last datagram received.
                        final byte[] buffer = new byte[2048];
                        final DatagramPacket packet = new DatagramPacket(buffer,
                            buffer.length);

                        // No timeout is set on this socket, so receive blocks until a packet
                        // arrives or the socket is closed. Closing raises a SocketException, which
                        // this catch does not take, so it ends the loop via the outer catch.
                        try {

                            socket.receive(packet);
                        }
                        catch (InterruptedIOException intioEx) {}

                        final DiscoveryMessage discoveryMessage = DiscoveryMessage.deserialize(packet.
                            getData());

                        if (discoveryMessage.getType() == 10) {
                            DiscoveryMessage replyDiscoveryMessage = new DiscoveryMessage(getLicenseKey(InstanceDetector.this),
                                getProductName(InstanceDetector.this),
                                11);

                            replyDiscoveryMessage.setAddress(InetAddress.getLocalHost());

                            byte[] byteBuffer = replyDiscoveryMessage.serialize();

                            // The reply goes to the whole group rather than to the sender, so any
                            // instance currently checking receives it.
                            DatagramPacket replyDatagramPacket = new DatagramPacket(byteBuffer,
                                byteBuffer.length,
                                address,
                                9114);

                            socket.send(replyDatagramPacket);

                            // Requests carrying our license key are passed on after the reply is
                            // sent, so that sender's check still sees the clash.
                            if(discoveryMessage.getLicenseKey().equals(getLicenseKey(InstanceDetector.this))){
                                getListener(InstanceDetector.this).onAddress(discoveryMessage.getAddress());
                            }
                        }
                    }
                }
                catch (final Exception exception) {
                    // Exceptions whose message equals "socket closed", ignoring case, as from a
                    // close by stop, end the thread quietly; any other is printed and also ends
                    // it.
                    if(!exception.getMessage().equalsIgnoreCase("socket closed")){
                      exception.printStackTrace();
                    }
                }
            }

            public void closeSocket(){
                socket.close();
            }

        };

        discoveryThread.start();

    }

    // Listener thread whose socket can be closed from stop()
    private abstract static class DiscoveryThread extends Thread {

        /**
         * Lets stop close a socket that lives only in the anonymous subclass.
         */
        public abstract void closeSocket();
    }
}
