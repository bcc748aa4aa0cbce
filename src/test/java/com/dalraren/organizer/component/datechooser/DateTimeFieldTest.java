/*
 * Checks two pieces of the date and time editor's buttons. One test holds down the increment
 * button of the field's SpinnerButton, turns time editing off before the release and expects the
 * spinner's scroll timer to be stopped. The other paints a north arrow with its flag set into a 30
 * by 30 image and checks for the control dark shadow colour in the bar's column.
 */
package com.dalraren.organizer.component.datechooser;

import static com.dalraren.organizer.UiDriver.edt;
import static com.dalraren.organizer.UiDriver.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The buttons of the date and time editor of a list cell, as DateTimeField and DateChooser build
 * them.
 */
public class DateTimeFieldTest {

  @Test
  public void aHeldSpinnerStopsWhenTheTimeIsDisabled() throws Exception {
    final DateTimeField field = new DateTimeField();
    final SpinnerButton spinner = find(field, SpinnerButton.class, null);
    edt(() -> {
      field.setTimeEnabled(true);
      // The press lands inside the button at 2,2 with button 1, and the release is sent only after
      // time editing has been turned off.
      spinner.incButton.dispatchEvent(new MouseEvent(spinner.incButton, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
      field.setTimeEnabled(false); // as for a blocked date
      spinner.incButton.dispatchEvent(new MouseEvent(spinner.incButton, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
    });
    assertFalse(spinner.scrollTimer.isRunning());
  }

  @Test
  public void theNextYearArrowDrawsItsBarsBesideTheArrow() {
    TriangleArrowButton next = new TriangleArrowButton(SwingConstants.NORTH);
    BufferedImage image = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
    next.paintTriangle(image.getGraphics(), 5, 5, 9, SwingConstants.NORTH, true);
    // the right bar runs down x = 5 + 9
    assertEquals(UIManager.getColor("controlDkShadow").getRGB(), image.getRGB(14, 6));
  }
}
