/*
 * Holds one attachment as a serializable value: its display name, the file's size in bytes before
 * it was stored, and the stored bytes themselves. The length of those stored bytes is what
 * getCompressedSize reports.
 */
package com.lorrofen.organizer.attachment;

import java.io.Serializable;

public class Attachment implements Serializable {

    // Attachment name.
    private String name;
    
    // Original file size.
    private int originalSize;
        
    // Attachment data
    private byte[] data;

    /**
     * A fixed value, so attachments serialized earlier still deserialize after compatible changes
     * to the class.
     */
    static final long serialVersionUID = 5804431078832723201L;


    /**
     * Constructor.
     */
    public Attachment(String name, int originalSize, byte[] data) {
        
        this.name = name;
        this.originalSize = originalSize;
        this.data = data;
        
    }


    /**
     * Get name.
     */
    public String getName() {

        return name;
        
    }
    
    
    /**
     * Get data.
     */
    public byte[] getData() {

        return data;
        
    }


    /**
     * Set name
     */
    public void setName(String name) {
        
        this.name = name;
        
    }


    /**
     * Set data
     */
    public void setData(byte[] data) {
        
        this.data = data;
        
    }


    /**
     * Get original size.
     */
    public int getOriginalSize() {
        
        return originalSize;
        
    }


    /**
     * Get compressed size.
     */
    public int getCompressedSize() {
        
        // Reports the length of the stored bytes rather than a saved number, so it changes
        // whenever setData replaces the array.
        return data.length;
        
    }


    public String toString() {

        return name;
        
    }

}
