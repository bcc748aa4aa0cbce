/*
 * Feeds a listing and the server's SYST reply to a new DirectoryListingParser, then walks the
 * entries with next(), reading the current entry through the getters.
 */
package com.dalraren.companion.comm.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The LIST formats the FTP panel reads: unix (with and without a header line, links, devices,
 * a last line without its newline) and windows NT.
 */
public class DirectoryListingParserTest {

  /**
   * A fresh parser for each listing, filled by parseListing before the first next().
   */
  private DirectoryListingParser parse(String listing, String system) {
    DirectoryListingParser parser = new DirectoryListingParser();
    parser.parseListing(listing, system);
    return parser;
  }

  @Test
  public void unixListingWithHeaderLinkDeviceAndNoFinalNewline() {
    // The total header line yields no entry; descriptors join a type number to the name with a
    // dot, the name keeps its inner space, and a link loses its target.
    DirectoryListingParser p = parse("total 12\r\n"
        + "drwxr-xr-x   2 user group 4096 Jan 01 12:00 my dir\r\n"
        + "lrwxrwxrwx   1 user group 7 Feb 02 2003 link -> target\r\n"
        + "crw-rw-rw-   1 root root 1, 3 Mar 03 10:00 null\r\n"
        + "-rw-r--r--   1 user 1234 Apr 04 09:30 last.txt", "215 UNIX Type: L8");
    assertTrue(p.next());
    assertEquals("1.my dir", p.getDescriptor());
    assertEquals(4096, p.getSize());
    // A recent date keeps its time and an older one its year; either way the three fields come
    // back joined by single spaces.
    assertEquals("Jan 01 12:00", p.getTimestamp());
    assertTrue(p.next());
    assertEquals("3.link", p.getDescriptor());
    assertEquals("Feb 02 2003", p.getTimestamp());
    assertTrue(p.next());
    assertEquals("5.null", p.getDescriptor());
    assertTrue(p.next());
    // no group column: the size stands in the group's place
    assertEquals("last.txt", p.getName());
    assertEquals(1234, p.getSize());
    assertEquals("Apr 04 09:30", p.getTimestamp());
    // The last line has no trailing newline and still gives an entry; next() then returns false.
    assertFalse(p.next());
  }

  @Test
  public void windowsListingGivesTimestampsAndDescriptors() {
    // Windows NT lines give a date and a time, then either <DIR> or a size, then a name that may
    // hold spaces.
    DirectoryListingParser p = parse("01-02-03  10:00AM       <DIR>          Old Stuff\r\n"
        + "04-05-06  11:30PM                 2048 report.doc", "215 Windows_NT");
    assertTrue(p.next());
    assertEquals("1.Old Stuff", p.getDescriptor());
    // Date and time are joined by one space, whatever padding the listing uses.
    assertEquals("01-02-03 10:00AM", p.getTimestamp());
    assertTrue(p.next());
    assertEquals("2.report.doc", p.getDescriptor());
    assertEquals(2048, p.getSize());
    assertFalse(p.next());
  }
}
