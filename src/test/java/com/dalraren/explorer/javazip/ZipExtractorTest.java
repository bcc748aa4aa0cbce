/*
 * Checks that a zip whose entry name climbs out of the target folder with "../" is refused, both
 * when extracting the whole archive and when extracting that one named entry, and that nothing is
 * written next to the target.
 */
package com.dalraren.explorer.javazip;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipExtractorTest {

  @Test
  public void anEntryThatLeadsOutOfTheTargetFolderIsNotExtracted() throws Exception {
    File dir = Files.createTempDirectory("zip").toFile();
    File zip = new File(dir, "bad.zip");
    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
    // This name resolves to dir/evil.txt, the parent folder of target, so a file there would show
    // that the entry escaped.
    out.putNextEntry(new ZipEntry("../evil.txt"));
    out.write("x".getBytes());
    out.close();
    File target = new File(dir, "target");
    target.mkdir();
    assertFalse(ZipExtractor.extractAll(zip.getPath(), target.getPath()));
    assertFalse(ZipExtractor.extractNamedEntry("../evil.txt", zip.getPath(), target.getPath()));
    assertFalse(new File(dir, "evil.txt").exists());
  }
}
