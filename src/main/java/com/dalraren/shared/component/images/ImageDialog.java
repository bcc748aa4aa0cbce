/*
 * Shows a BufferedImage in a scrollable label and lets the user cut a rectangle out of it and save
 * images to disk. After Select is pressed, a drag on the canvas draws a dashed rectangle; on
 * release the rectangle is mapped to image pixels and kept as the selection, which View Selection
 * opens in a new dialog of the same kind. Save writes the dialog's own image through a file
 * chooser, so in a dialog opened for a selection it writes that selection. setImage must be called
 * before a selection is made, since the canvas reads the image on release.
 */
package com.dalraren.shared.component.images;

import com.dalraren.organizer.AppTheme;
import com.dalraren.shared.component.BaseCloseableDialog;
import com.dalraren.shared.component.tasks.DialogTask;
import com.dalraren.shared.component.tasks.TaskExecutor;
import com.dalraren.shared.util.FileUtils;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Description: ImageDialog
 *
 * The ImageDialog component is completely self-contained:  It will take care of
 * all management of its own layout and aspects of user interface.
 *
 **/
public class ImageDialog extends BaseCloseableDialog
{

	/**
	 * Stores the canvas in imageLabel, which setImage relies on; it is built only through
	 * initLayout.
	 */
	private JScrollPane createImagePane()
	{
	  imageLabel = new SelectionCanvas();

	  JScrollPane scrollPane = new JScrollPane(imageLabel,
		  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	  scrollPane.setBorder(BorderFactory.createEtchedBorder());

	  return scrollPane;
	}

	private JPanel createButtonPanel()
	{
	   JPanel panelContainer = new JPanel(new BorderLayout());

	   JPanel panelButtons = new JPanel();
	   panelButtons.add(selectToggle);
	   panelButtons.add(viewSelectionButton);
	   panelButtons.add(saveButton);
	   panelButtons.add(closeButton);
	   // Stays disabled until a drag yields a selection.
	   viewSelectionButton.setEnabled(false);

	   viewSelectionButton.addActionListener(new ActionListener()
	   {
		public void actionPerformed(ActionEvent evt)
		{
		  TaskExecutor.getInstance().execute(new DialogTask(ImageDialog.this)
		  {
			public Object construct() throws Exception
			{
			  if (getSelection() != null)
			  {
				// Example: a 150 pixel wide selection gives 170, raised to the 400 minimum; the
				// height gets 100 added with no minimum.
				int w = getSelection().getWidth() + 20;
				if (w < 400) {
				  w = 400;
				}

				ImageDialog dlg = new ImageDialog(
					getFrame(),
					"Selected Image", false, w,
					getSelection().getHeight() + 100);
				// The new dialog is given the selection object itself, not a copy made here.
				dlg.setVisible(true);
				dlg.setImage(getSelection());
			  }

			  return null;
			}
		  });
		}
	  });

	  saveButton.addActionListener(new ActionListener()
	  {
		public void actionPerformed(ActionEvent evt)
		{
			TaskExecutor.getInstance().execute(new DialogTask(ImageDialog.this)
			{

				public Object construct() throws Exception
				{
					doSave(ImageDialog.this);
					return null;
				}
			});
		}
	  });

	  closeButton.addActionListener(new ActionListener()
	  {

		  public void actionPerformed(ActionEvent e)
		  {
		   ImageDialog.this.closeIfAllowed();
		  }
	  });

	  panelContainer.add(panelButtons, BorderLayout.WEST);

	  return panelContainer;
	}


	private JToggleButton selectToggle;
	private SelectionCanvas imageLabel;
	private JButton viewSelectionButton;
	private JButton saveButton;
	private BufferedImage image;

	private JButton closeButton;
	/**
	 * Region chosen by the last successful drag; it stays set until another drag replaces it.
	 */
	private BufferedImage selection;

  /**
   * Create a dialog with the specified parent frame, title, modality, width and height.
   *
   * @param frame Parent frame of this dialog, usually of type JFrame
   * @param title String title of the dialog
   * @param modal boolean value indicating whether the dialog should be modal or not
   * @param width int value of the width of the dialog
   * @param height int value of the height of the dialog.
   */
  public ImageDialog(JFrame frame, String title, boolean modal, int width, int height)
  {
	super(frame, title, modal, width, height);
    // The buttons are created before initLayout because createButtonPanel adds them and attaches
    // their listeners.
    selectToggle = new JToggleButton("Select");
	viewSelectionButton = new JButton("View Selection");
    saveButton = new JButton("Save");
	closeButton= new JButton("Close");

	initLayout();
  }

	private JFrame getFrame()
	{
	  return _frame;
	}

  	private JToggleButton getSelectToggle()
	{
	  return selectToggle;
	}

	private BufferedImage getSelection()
	{
	  return selection;
	}

	private JButton getViewSelectionButton()
	{
	  return viewSelectionButton;
	}

   private BufferedImage getImage()
   {
	 return image;
   }

   private BufferedImage setSelection(BufferedImage selection)
   {
	 this.selection = selection;
	 return this.selection;
   }



   class SelectionCanvas extends JLabel implements MouseListener, MouseMotionListener
   {

	  /**
	   * Drag corners in label coordinates; both are null outside a drag, which hides the
	   * rectangle.
	   */
	  private Point startPoint;
	  private Point endPoint;
	  /**
	   * A single dash length gives 10 pixel dashes with 10 pixel gaps.
	   */
	  private float[] dashPattern = { 10 };
	  private BasicStroke dashedStroke = new BasicStroke( 1, BasicStroke.CAP_BUTT,
		BasicStroke.JOIN_MITER, 10, dashPattern, 0 );

	  public SelectionCanvas()
	  {
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
	  }

	  public void mouseClicked(MouseEvent e)
	  {
	  }

	  public void mouseDragged(MouseEvent e)
	  {
		 if (getSelectToggle().isSelected())
		 {
		   endPoint = e.getPoint();
		   repaint();
		 }
	  }

	  public void mouseEntered(MouseEvent e)
	  {
	  }

	  public void mouseExited(MouseEvent e)
	  {
	  }

	  public void mouseMoved(MouseEvent e)
	  {
	  }

	  public void mousePressed(MouseEvent e)
	  {
		// Presses count only while Select is on; the repaint runs either way.
		if (getSelectToggle().isSelected())
		{
		  startPoint = e.getPoint();
		  setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
		}
		repaint();
	  }

	  public void mouseReleased(MouseEvent e)
	  {
		if (getSelectToggle().isSelected())
		{
		  // The toggle turns off after one drag, so each new selection needs Select pressed again.
		  getSelectToggle().setSelected(false);
		  endPoint = e.getPoint();
		  // Corners are ordered so the drag can go in any direction. Example: start (30, 40) and
		  // end (10, 90) give x 10, y 40, width 20 and height 50; with the icon at (2, 2) the
		  // subimage starts at (8, 38).
		  int x = (startPoint.x <= endPoint.x) ? startPoint.x : endPoint.x;
		  int y = (startPoint.y <= endPoint.y) ? startPoint.y : endPoint.y;
		  int maxX = (startPoint.x <= endPoint.x) ? endPoint.x : startPoint.x;
		  int maxY = (startPoint.y <= endPoint.y) ? endPoint.y : startPoint.y;
		  // The mouse points are in label coordinates; the image starts where the label lays out
		  // its icon, inside the border.
		  Rectangle iconR = new Rectangle();
		  SwingUtilities.layoutCompoundLabel(this, getFontMetrics(getFont()), getText(), getIcon(), getVerticalAlignment(),
			  getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(),
			  SwingUtilities.calculateInnerArea(this, null), iconR, new Rectangle(), getIconTextGap());
		  try
		  {
			// getSubimage throws RasterFormatException when the area reaches outside the image,
			// which the catch reports.
			setSelection(getImage().getSubimage(x - iconR.x, y - iconR.y, maxX - x, maxY - y));
		  }
		  catch (RasterFormatException rfe)
		  {

			ImageDialog.this.showError("Selection is out of bound.");
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			startPoint = null;
			endPoint = null;
			// Returns without touching the button, so an earlier selection and its enabled state
			// remain.
			return;
		  }
		  setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		  getViewSelectionButton().setEnabled(getSelection() != null);
		}

		startPoint = null;
		endPoint = null;

	  }

	  public void paintComponent(Graphics g)
	  {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(SystemColor.blue);
		g2d.setPaintMode();
		g2d.setStroke(dashedStroke);
		if (startPoint != null && endPoint != null)
		{
		  int x = (startPoint.x <= endPoint.x) ? startPoint.x : endPoint.x;
		  int y = (startPoint.y <= endPoint.y) ? startPoint.y : endPoint.y;
		  int maxX = (startPoint.x <= endPoint.x) ? endPoint.x : startPoint.x;
		  int maxY = (startPoint.y <= endPoint.y) ? endPoint.y : startPoint.y;

		  Rectangle2D rect2d = new Rectangle2D.Double(x, y, maxX - x, maxY - y);
		  g2d.draw(rect2d);

		}


	  }
	}

	protected void initLayout()
	{
	  getContentPane().setLayout(new BorderLayout());
	  getContentPane().add(createImagePane(), BorderLayout.CENTER);
	  getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
	}

	/**
	 * imageLabel must already exist, so this works only after initLayout has run.
	 */
	public void setImage(BufferedImage image)
	{

	  this.image = image;

	  imageLabel.setBorder(BorderFactory.createEtchedBorder());
	  imageLabel.setSize(new Dimension(this.image.getWidth(), this.image.getHeight()));
	  imageLabel.setIcon(new ImageIcon(this.image));
	}

	private void saveImage()
	{
	  JFileChooser fc = new JFileChooser();
	  fc.setFileFilter(AppTheme.jpgPngFilter);
	  fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  fc.setDialogTitle("Save As...");

	  int retval = fc.showSaveDialog(_frame);
	  if (retval == JFileChooser.APPROVE_OPTION)
	  {
		File f = fc.getSelectedFile();


		String path = f.getAbsolutePath();
		// A path without a .jpg, .jpeg or .png ending gets ".jpg" appended, so "photo" becomes
		// "photo.jpg" and is written as JPEG.
		if (!path.toLowerCase().endsWith(".jpg") &&
			!path.toLowerCase().endsWith(".jpeg") &&
			!path.toLowerCase().endsWith(".png"))
		{
		  path = path + ".jpg";
		}

		// format name is the text after the last dot, so ".jpeg" gives "jpeg"
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();

		File file = new File(path);

		try {
		  BufferedImage outputImage = this.image;

		  // An existing file is written only on YES; NO or CANCEL leave it alone and show nothing.
		  if (file.exists()) {
			int result = JOptionPane.showConfirmDialog(ImageDialog.this,
													   "File " + path +
													   " already exists.  Do you wish to overwrite?",
													   "Confirm File Overwrite",
													   JOptionPane.YES_NO_CANCEL_OPTION);

			if (result == JOptionPane.YES_OPTION)
			{
			  // ImageIO.write returns false when no writer fits the format and image; that is
			  // turned into an exception whose message the catch shows.
			  if (ext.equals("gif"))
				FileUtils.saveImage(outputImage, file);
			  else if (!ImageIO.write(this.image, ext, file))
				throw new Exception("No " + ext + " writer takes this image; file " + file.getName() + " is not written.");

			  showMessage("File " + file.getName() + " is written.");
			  imageLabel.repaint();
			}
		  }
		  else {
			if (ext.equals("gif"))
			  FileUtils.saveImage(outputImage, file);
			else if (!ImageIO.write(this.image, ext, file))
			  throw new Exception("No " + ext + " writer takes this image; file " + file.getName() + " is not written.");
			showMessage("File " + file.getName() + " is written.");
			imageLabel.repaint();
		  }

		}
		catch (Exception ex)
		{
		  // Write failures and the missing-writer case end up here as an error message; the dialog
		  // stays open.
		  showError(ex.getMessage());
		}
	  }
	}

	 /**
	  * Static entry used by the save task to run saveImage on the given dialog.
	  */
	 private static void doSave(ImageDialog dlg)
	 {
	   dlg.saveImage();
	 }

}
