/*
 * Panel that shows one zip archive's entries and extracts them on request. The constructor chains
 * a ZipTableModel, a TableSorter over it and a ZipEntryTable over the sorter. loadZip fills the
 * model and records the file that exportSelected and openSelected later extract from, so it must
 * succeed before either is used. Both actions read the file name and path from the table's view
 * rows and join them into the entry name.
 */
package com.dalraren.explorer.javazip;

import com.dalraren.organizer.OrganizerFrame;
import com.dalraren.shared.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.SystemColor;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ZipPanel extends JPanel
{

    public ZipPanel(OrganizerFrame organizer, ZipTaskPanel zipTaskPanel)
    {
       this.organizer = organizer ;
       this.taskPanel = zipTaskPanel;
       super.setLayout(new BorderLayout());
       model = new ZipTableModel();
       sorter = new TableSorter(model);
       table = new ZipEntryTable(this, sorter, model);
       table.setShowVerticalLines(false);
       table.setShowHorizontalLines(false);
       // A fixed column order keeps view columns 0 and 6 on File name and Path, which
       // exportSelected and openSelected read by index.
       table.getTableHeader().setReorderingAllowed(false);
       sorter.installHeaderListener(table);
       JScrollPane jscrollpane = new JScrollPane(table);
       jscrollpane.setBorder(BorderFactory.createEtchedBorder());
       jscrollpane.getViewport().setBackground(SystemColor.white);
       add(jscrollpane, "Center");
    }

    public void exportSelected()
    {
       int as[] = table.getSelectedRows();
       boolean flag = false;
       // No selection means the whole archive is exported.
       if(as.length == 0)
          flag = true;
       JFileChooser jfilechooser = new JFileChooser();
       // 1 is JFileChooser.DIRECTORIES_ONLY, and the 0 below is APPROVE_OPTION, so extraction goes
       // ahead only once a folder is chosen.
       jfilechooser.setFileSelectionMode(1);
       jfilechooser.setMultiSelectionEnabled(false);
       jfilechooser.setApproveButtonText("Extract to");
       if(jfilechooser.showOpenDialog(organizer) == 0)
       {
          String s = jfilechooser.getSelectedFile().getPath();
          if(!flag)
             for(int i = 0; i < as.length; i++)
             {
                int j = as[i];
                // The row indexes are view rows, and table.getValueAt goes through the sorter, so
                // the right entry is found under any sort order; path plus name rebuilds the entry
                // name, as in docs/ plus readme.txt.
                String s1 = (String)table.getValueAt(j, 0);
                String s2 = (String)table.getValueAt(j, 6);
                ZipExtractor.extractNamedEntry((new StringBuffer(String.valueOf(s2))).append(s1).toString(), zipFile.getPath(), s);
             }
          else
             ZipExtractor.extractAll(zipFile.getPath(), s);
          JOptionPane.showMessageDialog(organizer, "Export completed!", "Info", 1);
       }
    }

    public OrganizerFrame getOrganizer()
    {
       return organizer;
    }

    public void loadZip(File file) throws ZipException, IOException
    {
       ZipFile zipfile = new ZipFile(file);
       try
       {
          // setRows fires a data change, which resets the sorter to unsorted order; the archive
          // can be closed in finally because the rows hold only copied values.
          model.setRows(ZipEntryTable.buildRows(zipfile.entries()));
       }
       finally
       {
          zipfile.close();
       }
       // Set only after the entries load, so a failed load keeps the previous file.
       zipFile = file;
    }

    public void openSelected()
    {
        int as[] = table.getSelectedRows();
        if(as.length != 1)
            return;
        int i = as[0];
        String s = (String)table.getValueAt(i, 0);
        String s1 = (String)table.getValueAt(i, 6);
        String s2 = (new StringBuffer(String.valueOf(s1))).append(s).toString();
        // Each open uses a new folder under the data path's temp folder, named by the current time
        // in milliseconds, so earlier extracted copies are not overwritten.
        String s3 = (new StringBuffer(String.valueOf(organizer.getDataPath()))).append(File.separator).append("temp").append(File.separator).append(System.currentTimeMillis()).toString();
        (new File(s3)).mkdirs();
        ZipExtractor.extractNamedEntry(s2, zipFile.getPath(), s3);
        StringBuffer stringbuffer = new StringBuffer(String.valueOf(s3));
        stringbuffer.append(File.separator);
        stringbuffer.append(s2);
        FileUtils.openUrl(stringbuffer.toString());
    }

    private OrganizerFrame organizer;

    private ZipTaskPanel taskPanel;

    private ZipTableModel model;

    private TableSorter sorter;

    private ZipEntryTable table;

    private File zipFile;
}
