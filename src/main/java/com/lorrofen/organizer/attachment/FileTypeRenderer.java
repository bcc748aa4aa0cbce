/*
 * Draws each attachment row with the default label text plus an icon from the operating system for
 * the file's extension. For each row it makes sure an empty placeholder file named temp.<ext>
 * exists in the data directory's file_type folder, then asks FileSystemView for that file's system
 * icon.
 */
package com.lorrofen.organizer.attachment;

import com.lorrofen.organizer.MainWindow;

import java.awt.Component;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.filechooser.FileSystemView;

public class FileTypeRenderer extends DefaultListCellRenderer {

    private final String docIcon = "images/type/doc.gif";
    private final String txtIcon = "images/type/txt.gif";

    private final String zipIcon = "images/type/zip.gif";
    private final String rtfIcon = "images/type/rtf.gif";
    private final String htmlIcon = "images/type/html.gif";
    private final String jpxIcon = "imagex/type/jpx.gif";
    private final String otherIcon = "images/type/other.gif";

    private MainWindow organizer;

    public FileTypeRenderer(MainWindow organizer) {

        super();
        this.organizer = organizer;

    }   

    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        
        // The text comes from AttachmentItem.toString, which is the attachment's current name.
        JLabel result = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                        
        String fileName = new File(((AttachmentItem) value).getName()).getName();        
        String fileType="";
        
        // The extension is whatever follows the last dot. For example, "Report.Final.PDF" becomes
        // "PDF" and then "temp.pdf". A name without a dot gives "temp." with an empty extension.
        int index2 = fileName.lastIndexOf(".");
        if (index2!=-1) {
            fileType = fileName.substring(index2+1).toUpperCase();
        }

        // An empty file with the same extension lets the system supply the matching icon.
	    String tempFileName = "temp." + fileType.toLowerCase();
		String tempFile = organizer.getDataDirectory()+File.separator+"file_type"+File.separator+tempFileName;
		
		// Each placeholder is created once and reused after that. A failure to create it is only
		// printed, and the icon is still requested for that path.
		if (!(new File(tempFile).exists()))
		    try {
		        new File(tempFile).createNewFile();
		    } catch (Exception e) {
		        e.printStackTrace();
		    } 		    
        
        File tempFileX = new File(tempFile);
        // This runs on every repaint of every row, so its cost grows with the list size.
        Icon icon = FileSystemView.getFileSystemView().getSystemIcon(tempFileX);
            
        result.setIcon(icon);          
        
        return result;
        
    }
    
}
