/*
 * Exposes the entries of one directory as a Swing table with four columns: the File itself, its
 * size in KB as a Long, its extension as a String and its modification Date. setDirectory relists
 * the directory, optionally through a FileFilter, and fires a data-change event so views query
 * again. The filter is remembered, so the one-argument setDirectory reuses it. Column classes are
 * looked up by name once and cached in static fields. With the default constructor, or after a
 * null directory, the model reports no rows and no columns.
 */
package com.dalraren.explorer;

import java.io.File;
import java.io.FileFilter;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the files of a directory.
 */
public class FileTableModel extends AbstractTableModel {
  //All Column Objects will be Classes of the following types: File, String, Date or Long.
  private File directory;         
  private File[] files;
  private int rowCount;
  private FileFilter filter;
  
  static Class fileClass;   
  static Class longClass;
  static Class stringClass;
  static Class dateClass; 

  //Default constructor....
  public FileTableModel() {
      super();
  }

  //Constructor takes directory to display info for.
  public FileTableModel(File directory) {
      super();
      this.directory = directory;
      // directory must not be null here, since loadFiles calls listFiles on it.
      loadFiles(null);
  }

  private void loadFiles(FileFilter filter) {    
      if(filter == null)
        files = directory.listFiles();
      else  
        files = directory.listFiles(filter);
      // listFiles returns null when the path is not a readable directory, which yields zero rows.
      rowCount = (files == null)? 0: files.length;
  }

  /**
   * Implements {@link AbstractTableModel#getColumnClass(int)}
   */
  public Class getColumnClass(int index) {
      switch (index) {
      case 0:
          // Each class is resolved on first request and cached for every instance.
          return (fileClass==null)? (fileClass=loadClass("java.io.File")): fileClass;
      case 1:
          return (longClass==null)? (longClass=loadClass("java.lang.Long")): longClass;          
      case 2:
          return (stringClass==null)? (stringClass=loadClass("java.lang.String")): stringClass; 
      case 3:
          return (dateClass==null)? (dateClass=loadClass("java.util.Date")): dateClass;                               
      default:
          return super.getColumnClass(index);
      }
  }
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } 
    catch (ClassNotFoundException e) {
      // Turns the checked lookup failure into an Error, so callers need not handle it.
      throw new NoClassDefFoundError(e.getMessage());
    }   
  } 

  public int getColumnCount() {
      // No listing means no columns, so an empty model shows no headers at all.
      return (files != null) ? 4 : 0;
  }

  /**
   * Implements {@link AbstractTableModel#getColumnName(int)}
   */
  public String getColumnName(int index) {
      switch (index) {
      case 0:
          return "Name";
      case 1:
          return "Size";
      case 2:
          return "Type";
      case 3:
          return "Modified";
      default:
          return "unknown";
      }
  }

  public File getDirectory() {
      return directory;
  }

  /** Extracts the file extension for the given file */
  private String getExtension(File file) {
      if (file.isDirectory()) {
          return "";
      }

      String name = file.getName();

      // The text after the last dot is used, so "archive.tar.gz" gives "gz", ".bashrc" gives
      // "bashrc" and "notes." gives "".
      int index = name.lastIndexOf(".");
      if (index == -1) {
        return "Unknown";
      } else {
          return name.substring(index + 1);
      }
  }

  public int getRowCount() {
      return (files != null) ? rowCount: 0;
  }

  /** The size of the file in Kb; non-empty files of up to 1024 bytes count as 1, directories have none. */
  private Long getSizeKb(File file) {
      if (file.isDirectory()) {
          return null;
      }
      
      // Integer division rounds down, but non-empty files under one KB are shown as 1: 0 bytes
      // gives 0, 500 and 1024 give 1, 2047 gives 1, and 2048 gives 2.
      if(file.length() == 0)
        return new Long(0);
      if(file.length() <= 1024)
        return new Long(1);
      return new Long(file.length() / 1024);
  }

  /**
   * Implements {@link AbstractTableModel#getValueAt(int, int)}
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
      if (directory == null || files == null) {
          return null;
      }

      // rowIndex must lie in 0 to rowCount-1.
      File file = files[rowIndex];

      switch (columnIndex) {
      case 0:
          return file;
      case 1:
          return getSizeKb(file);
      case 2:
          return getExtension(file);
      case 3:
          return new Date(file.lastModified());
      default:
          return "";
      }
  }

  public void setDirectory(File directory, FileFilter filter) {
      // The filter is kept even for a null directory, so a later one-argument call still applies
      // it.
      this.filter = filter;
      if(directory != null) {
        this.directory = directory;
        loadFiles(filter);
      }
      else {
        this.directory = null;
        this.files = null;
        this.rowCount = 0; 
      }
      fireTableDataChanged();
  }
  
  public void setDirectory(File directory) {
    setDirectory(directory, this.filter);
  } 
}
