/*
 * Acts as the printer for the print tests. A job prints each page of the Pageable it is handed
 * into a white 700 by 900 image until the document reports no such page, counting the pages and
 * noting whether the last page drawn got ink. Results go to static fields that the tests read
 * after printing. The service reports no attributes and accepts the service-formatted flavors.
 */
package com.dalraren.organizer.component.panel.file.notes;

import java.awt.image.BufferedImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Test stand-in for a printer (there is none here): registered with the print service lookup, it is
 * offered by PrinterJob's print dialog, and a job sent to it draws every page of the job's Pageable
 * into an image, counting the pages.
 */
class TestPrintService implements PrintService {
  /**
   * Reset to 0 at the start of each job; afterwards it holds the number of pages drawn.
   */
  static int pages;
  /**
   * Set for each page drawn and never reset, so after a job it describes that job's last page.
   */
  static boolean lastPageInked;

  static void register() {
    PrintServiceLookup.registerService(new TestPrintService());
  }

  public DocPrintJob createPrintJob() {
    return new DocPrintJob() {
      public PrintService getPrintService() { return TestPrintService.this; }
      public PrintJobAttributeSet getAttributes() { return new HashPrintJobAttributeSet(); }
      public void addPrintJobListener(PrintJobListener l) {}
      public void removePrintJobListener(PrintJobListener l) {}
      public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {}
      public void removePrintJobAttributeListener(PrintJobAttributeListener l) {}

      public void print(Doc doc, PrintRequestAttributeSet a) throws PrintException {
        // pages is both the counter and the index of the next page asked for.
        pages = 0;
        try {
          Pageable job = (Pageable) doc.getPrintData();
          while (true) {
            BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = page.getGraphics();
            g.setColor(java.awt.Color.white);
            // The white fill lets inked tell any drawing from the background.
            g.fillRect(0, 0, 700, 900);
            // A result other than PAGE_EXISTS ends the job, and that page is neither counted nor
            // checked.
            if (job.getPrintable(pages).print(g, job.getPageFormat(pages), pages) != Printable.PAGE_EXISTS) break;
            lastPageInked = inked(page);
            pages++;
          }
        } catch (Exception e) {
          // Any failure, including print data that is not a Pageable, reaches the caller as a
          // PrintException.
          throw new PrintException(e);
        }
      }
    };
  }

  /**
   * Ignores alpha and returns true at the first pixel that is not pure white; a blank page scans
   * all 630000 pixels.
   */
  static boolean inked(BufferedImage page) {
    for (int x = 0; x < page.getWidth(); x++)
      for (int y = 0; y < page.getHeight(); y++)
        if ((page.getRGB(x, y) & 0xffffff) != 0xffffff) return true;
    return false;
  }

  public String getName() { return "test printer"; }
  public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {}
  public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {}
  public PrintServiceAttributeSet getAttributes() { return new HashPrintServiceAttributeSet(); }
  public <T extends PrintServiceAttribute> T getAttribute(Class<T> c) { return null; }
  public DocFlavor[] getSupportedDocFlavors() { return new DocFlavor[] {DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE}; }
  /**
   * Accepts any service-formatted flavor, not just the two listed above.
   */
  public boolean isDocFlavorSupported(DocFlavor f) { return f instanceof DocFlavor.SERVICE_FORMATTED; }
  public Class<?>[] getSupportedAttributeCategories() { return new Class[0]; }
  public boolean isAttributeCategorySupported(Class<? extends Attribute> c) { return false; }
  public Object getDefaultAttributeValue(Class<? extends Attribute> c) { return null; }
  public Object getSupportedAttributeValues(Class<? extends Attribute> c, DocFlavor f, AttributeSet a) { return null; }
  public boolean isAttributeValueSupported(Attribute a, DocFlavor f, AttributeSet s) { return false; }
  /**
   * null tells the caller that no attribute is unsupported.
   */
  public AttributeSet getUnsupportedAttributes(DocFlavor f, AttributeSet a) { return null; }
  public ServiceUIFactory getServiceUIFactory() { return null; }
}
