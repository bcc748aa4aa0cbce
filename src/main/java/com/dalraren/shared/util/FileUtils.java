/*
 * Static helpers for copying files and directory trees, recursive deletion, zipping, saving
 * images, writing text, and starting platform commands that open a URL, show an open-as dialog or
 * clear a read-only flag. copyPath picks copyFile or copyDirectory, and copyDirectory recurses,
 * calling copyFile for each file. The copy and delete methods pass exceptions to the caller, while
 * the launch, write, image and zip helpers print and swallow theirs. The Windows-only launches ask
 * Platform.isWindows, whereas getWritableCommand looks at the file separator.
 */
package com.dalraren.shared.util;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;

public class FileUtils
{
    private static final Object	lock = new Object();
    private static int			noValue = -1;
    
   
    // returns the command used to make a write-protected
    // file able to be written to.
    //
    // on Linux, chmod +w <file> will mark the file as
    // "user-writeable".
    // 
    // on Windows, the attrib command is used: attrib -r <file>    
    // (which marks the file to be non-readonly).
    //
    private static
        String
    getWritableCommand()
    
        {
        // Only the file separator decides: a backslash selects the attrib form, any other
        // separator the chmod form.
        if(System.getProperty("file.separator").equals("\\")) {
            return "attrib -r ";
            } else
            {
            return "chmod +w ";
            
            }
        
        }
 

        /**
         * Creates dst's missing parent directories, then copies src in 8 KB blocks. Without
         * appendMode an existing dst is deleted first, so the copy replaces it; with appendMode
         * the bytes go after its current end. Both streams are closed in the finally block even
         * when reading fails, and errors from closing are ignored.
         */
        public static
            void
        copyFile(	File	src, 
                    File	dst,
                    boolean appendMode ) 

                throws IOException 
        {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // make dest path if needed
        File pathfile = new File(dst.getParent());
        if( !pathfile.exists() )
        {
                pathfile.mkdirs();
        }
                
        if (dst.exists() && !appendMode) dst.delete();
        try {
                in = new BufferedInputStream( new FileInputStream(src), 8192);
                out = new BufferedOutputStream(new FileOutputStream( dst.getAbsolutePath(), appendMode ));
                int count = 0;
                byte[] b = new byte[8192];

                do {
                        count = in.read(b);
                        if (count > 0) {
                                out.write(b, 0, count);
                        }
                } while(count > 0);
                out.flush();
        }
        finally {
                try { if (in != null) in.close(); }
                catch (IOException e) {}
                try { if( out != null ) out.close(); }
                catch (IOException e) {}
        }
    }
    
    /**
     * Path-string form of copyFile, with the same rules.
     */
    public static
            void
        copyFile( 	String	srcPath, 
                    String	dstPath,
                    boolean	appendMode ) 

                throws IOException 
    {
        copyFile( new File(srcPath), new File(dstPath), appendMode );
    }


        /**
         * A src that is not a plain file, such as a directory, goes to copyDirectory; appendMode
         * applies only to the file case and overWrite only to the directory case.
         */
        public static
            void
        copyPath(	File	src, 
                    File	dst,
                    boolean	appendMode, 
                    boolean	overWrite ) 

                throws IOException 
        {
        if (src.isFile()) 
        {
                copyFile(src,dst,appendMode);
        }
        else 
        {
                copyDirectory(src,dst,overWrite);
        }
    }

        /**
         * Copies src's entries into dst level by level, creating dst and its parents as needed. An
         * entry missing from dst is always copied; an existing one is copied again only with
         * overWrite and when both sides are files or both are directories. Copied files replace
         * their targets and are never appended to.
         */
        public static
            void
        copyDirectory( 	File	src, 
                        File	dst,
                        boolean	overWrite ) 

                throws IOException 
        {		
        // make dest path if needed
        File pathfile = new File(dst.getParent());
        if( !pathfile.exists() )
            {
                pathfile.mkdirs();
            }		

        if (!dst.exists()) dst.mkdir();

        File dstFile;		

        File[] files = src.listFiles();
        for (int i = 0; i < files.length; i++) 
        {
            // eq true means the target is left alone; each branch that clears it schedules a copy.
            boolean eq = true;
            File file = files[i];
            dstFile = new File(dst, file.getName());

            // illegal copy
            if (dstFile.exists() )
            {
                if (overWrite)
                {
                    if ((file.isFile() && dstFile.isDirectory()) || (file.isDirectory() && dstFile.isFile())) 
                    {
                            // file/directory type mismatch: leave the target as is
                    } else {
                        eq = false;
                    }
                }
            }

            else
            {
                eq = false;
            }

            if (!eq) 
            {
                //  directory ?
                if (file.isDirectory()) 
                {
                        // For an existing directory this merges rather than replaces, so files
                        // present only in dstFile survive.
                        copyDirectory(file,dstFile,overWrite);
                }

                // file
                else 
                {
                        copyFile(file,dstFile,false);
                }

            }
        }
    }		


        /**
         * Deletes every plain file under f at any depth, whatever bDeleteFiles says; the flags
         * only govern directories. Subdirectories recurse with bDeleteDirs true, so each is
         * removed once emptied if bDeleteFiles is set, and f itself goes only when both flags are
         * true. purgeAll's (true, false) thus empties a directory but keeps it. Failed deletions
         * are not reported.
         */
        public static
            void
        deleteRecursive(	File	f, 
                            boolean	bDeleteFiles,
                            boolean	bDeleteDirs ) 

                throws FileNotFoundException, IllegalArgumentException
        {

        File[] files = f.listFiles();
        FileNotFoundException fnfException = null;
        File file;
        for( int i =0; i<files.length; i++ )
        {
            file = files[i];
            if( file.isDirectory() )
            {
                    deleteRecursive( file, bDeleteFiles, true );
            }
            else if( file.isFile() )
            {
                    file.delete();
            }
        }

        if( bDeleteFiles && bDeleteDirs )
            f.delete();

    }

    public static
            void
        saveImage(Image image, File file) 
            {
            // Any exception while opening or writing is printed and swallowed, so callers get no
            // sign of failure.
            try {
                    
                FileOutputStream fileOut = new FileOutputStream(file);
                
                Acme.JPM.Encoders.d myEncoder = new Acme.JPM.Encoders.d(image,fileOut);

                myEncoder.g(); 
                fileOut.close();

            } catch (Exception e) 
                {
                e.printStackTrace();
                }
                 
            
            }


// return true if a file is a "supported" archive
// (ie: has an extansion like .zip, .jar)
        public static
            boolean
        isArchive(File file)
    {

        boolean bArchive = false;
        
        // Lower-casing first makes the test case-insensitive, so "LIB.JAR" counts, and no other
        // extension does.
        String fileName = file.getName().toLowerCase();
        
        bArchive = fileName.endsWith(".zip") || fileName.endsWith(".jar") ;

        return bArchive;

    }


      public static
      ImageIcon
    loadImageIcon( String	fname	)
        {
        // Resolved against the working directory at call time: loadImageIcon("open.gif") reads
        // user.dir/resources/images/open.gif, joined with the platform separator.
        return new ImageIcon(System.getProperty("user.dir")+File.separator+"resources"+File.separator+"images"+File.separator+fname );
        }


        public static
            void
        openUrl(String url)
            {   
            // Off Windows this does nothing. The URL is passed to rundll32 as its own argument, so
            // spaces in it do not split the command; the process is not waited for and launch
            // errors are only printed.
            if(Platform.isWindows()) {
            try
                {    
                String[] webStrings = {"rundll32.exe","url.dll,FileProtocolHandler", url};
                Runtime.getRuntime().exec(webStrings);
                } catch(Exception e) 
                    {
                    e.printStackTrace();
                 
                    } // catch
            } // if windows
        
            }


// windows only for now
public static
	void
openAsDialog(String file)
	{
        // Asks rundll32 to run shell32's OpenAs_RunDLL on file; as with openUrl, nothing happens
        // on other platforms and errors are only printed.
        if (Platform.isWindows())
            {
                try
                {    
                    String[] openAsStrings = {"rundll32.exe", "shell32.dll,OpenAs_RunDLL", file};
                    Runtime.getRuntime().exec(openAsStrings);
                } 
                catch(Exception e) 
                {
                    e.printStackTrace();
                }
            }

	}

// clear the read-only attribute of the file if it is set to read-only.
// a "read-only" file cannot be modified.
//
	public static
	void
clearReadOnly(File fileToWrite, boolean useJDKVersion)
	{

	Runtime rt = null;
	Process p = null;

	// true uses File.setWritable inside this JVM; false runs the command from getWritableCommand
	// as a child process and waits for it to finish.
	if (useJDKVersion)
	{
            fileToWrite.setWritable(true);
	}
	else
        {

            String fileName = fileToWrite.getAbsolutePath();

            // the file name is passed as a single argument, so spaces are kept
            String[] commandParts = getWritableCommand().trim().split(" ");
            // Example on Linux: "chmod +w " splits into {"chmod", "+w"}, and the absolute path
            // becomes the third element.
            String[] writableCommand = new String[commandParts.length + 1];
            System.arraycopy(commandParts, 0, writableCommand, 0, commandParts.length);
            writableCommand[commandParts.length] = fileName;
            try
            {
                rt = Runtime.getRuntime();
                p = rt.exec(writableCommand);
                p.waitFor();

            }
            catch(IOException e)
            {

                System.err.println("Error clearing the read-only attribute of "+fileName);
                e.printStackTrace();

            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }


    }
    
    
    public static
    void
        writeText( String text, String fileName)
    {
         try {      
            // FileWriter truncates any existing file and uses the platform default encoding; an
            // IOException while opening is printed and nothing is written.
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
            pw.print(text);
            pw.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Each file is stored under its bare name, without directories; two files with the same name
     * make putNextEntry throw ZipException, which is printed and ends the archive unfinished. A
     * file that cannot be opened ends it the same way.
     */
    public static void zipFiles(File zipFile, File[] files)
{
    try  {

    FileOutputStream fileOut = new FileOutputStream(zipFile);
	ZipOutputStream zipOut = new ZipOutputStream(fileOut);

	for(int i=0; i<files.length; i++) 
        {
        FileInputStream 
		inputStream = new FileInputStream(files[i]);
		DataInputStream 
		dataInput = new DataInputStream(inputStream);
		
	zipOut.putNextEntry(new ZipEntry(files[i].getName()));
	try {

	    // Bytes are copied one at a time until readByte signals end of file with EOFException,
	    // which closes this input and entry.
	    while (true) {
			byte byteRead = dataInput.readByte();
			zipOut.write(byteRead);
		}
	} catch (EOFException ex) {
			dataInput.close();
			zipOut.closeEntry();
                }
	    }
            zipOut.close();

	}
	catch (ZipException e)
	{
		System.out.println("ZipException: " +
							e.getMessage());
	}
	catch (IOException e2)
	{
		System.out.println("IOException: " +
							e2.getMessage());
	}
}
   
  
    /**
     * Closes the stream if there is one; a failure to close is printed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
