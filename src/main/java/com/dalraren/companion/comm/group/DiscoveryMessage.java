/*
 * Carries the payload of one discovery datagram: license key, product name, a numeric message type
 * and a sender address. The payload is turned into bytes with Java object serialization and read
 * back the same way. serialize writes this object whole with ObjectOutputStream. deserialize reads
 * it through an ObjectInputStream whose class resolution admits only the names in
 * ACCEPTED_CLASSES, so a payload naming any other class fails with InvalidClassException. The
 * sender address is set after construction through setAddress.
 */
package com.dalraren.companion.comm.group;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;

public class DiscoveryMessage implements Serializable {

    private InetAddress localAddress;
    private String licenseKey;
    private String productName;
    private int type;
    private InetAddress address;

    private HashMap properties = new HashMap();

    /**
     * Exact class names the reader may resolve: this class, the HashMap field type, the
     * InetAddress family and byte arrays ("[B" is the JVM name for byte[]). A new field of a
     * non-primitive, non-String type must be listed here, or messages carrying a value of it are
     * rejected.
     */
    private static final String[] ACCEPTED_CLASSES = {
        DiscoveryMessage.class.getName(),
        "java.util.HashMap",
        "java.net.InetAddress",
        "java.net.Inet4Address",
        "java.net.Inet6Address",
        "[B"
    };

    /**
     * Linear, case-sensitive comparison against the list; any name not matched exactly gives
     * false.
     */
    private static boolean isAcceptedClass(String name) {
        for (int i = 0; i < ACCEPTED_CLASSES.length; i++) {
            if (ACCEPTED_CLASSES[i].equals(name)) {
                return true;
            }
        }
        return false;
    }


    public DiscoveryMessage(String licenseKey,String productName, int type) {
        this.licenseKey = licenseKey;
        this.productName = productName;
        this.type = type;
    }

    /**
     * Reads one object from the start of the bytes; anything after it, such as the unused rest of
     * a receive buffer, is not read. Malformed data raises IOException, and a
     * ClassNotFoundException is turned into a null result.
     */
    public static DiscoveryMessage deserialize(byte[] packetData) throws IOException {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(packetData);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // The check runs before super.resolveClass, so a rejected class is never loaded.
                if (!isAcceptedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in discovery message");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            return (DiscoveryMessage)objectInputStream.readObject();
        } catch (ClassNotFoundException classNotFoundException) {
           return null;
        }

    }

    public InetAddress getAddress(){
        return address;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public int getType() {
        return type;
    }

    /**
     * Each call makes a fresh stream with its own header, matching deserialize, which reads one
     * object per stream.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteArrayOutputStream);
        out.writeObject(this);
        out.flush();
        return byteArrayOutputStream.toByteArray();
    }

   public void setAddress(InetAddress address){
       this.address = address;
   }
}
