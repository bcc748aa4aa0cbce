/*
 * Extracts entries from a zip file on disk into a destination directory. extractAll and
 * extractNamedEntry open the archive, pass entries to extractEntry, and turn any failure into a
 * false return with a printed stack trace. extractEntry recreates the entry's folder path under
 * the destination and copies the bytes, while resolveInside requires that every path it creates or
 * writes resolves under the destination.
 */
package com.dalraren.explorer.javazip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor
{   
    public ZipExtractor()
    {
    }

    public static boolean extractAll(String zippedName,String  destination)
    {
         boolean result = true;
         try(ZipFile zf = new ZipFile(zippedName)){
             // Extraction stops at the first failing entry; entries already written stay on disk.
             for (Enumeration e = zf.entries(); e.hasMoreElements();)
                extractEntry(zf, (ZipEntry)e.nextElement(), destination);
             zf.close();
         }
         catch(Throwable thr){
             result = false;
             thr.printStackTrace();
         }
        return result;
    }

    /**
     * zipEntry must belong to zipFile. A directory entry such as a/b/ only gets its folders made
     * and writes no file; a file entry overwrites any existing file at its target.
     */
    public static void extractEntry(ZipFile zipFile,ZipEntry zipEntry,String destination) throws IOException
    {
        //full entry path
        String from = zipEntry.getName();

        //file name
        String fname;

        //separator position
        int spos = from.lastIndexOf("/");
        fname = from;
        if(spos >= -1)
            fname = fname.substring(spos + 1);

        //directory path inside the archive
        String fpath = "";
        // Folders are created only when the slash is past index 0, and the slashes are converted
        // to the platform's separator for the file system.
        if(spos >= 1)
        {
            fpath = zipEntry.getName().substring(0, spos + 1);
            fpath = fpath.replace('/', File.separatorChar);
            resolveInside(destination, fpath).mkdirs();
        } else
            fpath = "";

        //is it a directory?
        if(zipEntry.isDirectory())
            return;

        //unzip file here ......
        File target = resolveInside(destination, (new StringBuffer(String.valueOf(fpath))).append(fname).toString());
        try(InputStream is = zipFile.getInputStream(zipEntry);
            InputStream iis = new BufferedInputStream(is);
            OutputStream os = new FileOutputStream(target)){
        // Copies at most getSize bytes in reads of up to 1024: 2500 bytes take reads of 1024, 1024
        // and 452. A size of zero or less leaves an empty file.
        long size = zipEntry.getSize();
        int BUFFER_SIZE = 1024;
        byte data[] = new byte[BUFFER_SIZE];
        int len;
        while(size > 0 && (len = iis.read(data, 0, (int)Math.min(BUFFER_SIZE, size))) != -1) 
        {
            os.write(data, 0, len);
            size -= len;
        }
        iis.close();
        os.flush();
        os.close();
        }
    }

    /**
     * Both paths are canonicalized, which resolves .. and symbolic links, so a name such as ../x
     * that lands beside the destination throws IOException instead of returning a file.
     */
    private static File resolveInside(String destination, String relative) throws IOException
    {
        File base = new File((new StringBuffer(String.valueOf(destination))).append(File.separatorChar).toString()).getCanonicalFile();
        File target = new File((new StringBuffer(String.valueOf(destination))).append(File.separatorChar).append(relative).toString()).getCanonicalFile();
        if(!target.toPath().startsWith(base.toPath()))
            throw new IOException("Entry is outside of the target directory: " + relative);
        return target;
    }
    

    public static boolean extractNamedEntry(String entryName, String zipfileName,String destination)
    {
        boolean result = true;
        try(ZipFile zf = new ZipFile(zipfileName)){
            ZipEntry zentry = zf.getEntry(entryName);
            // A missing entry returns false before any file is written.
            if(zentry == null)
            {
                System.out.println("No such entry in the zipfile\n");
                return false;
            }
            extractEntry(zf, zentry, destination);
            zf.close();
        }
        catch(Throwable thr)
        {
            result = false;
            thr.printStackTrace();
        }
        return result;
    }
}
