package Acme.JPM.Encoders;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the outside GIF encoder that FileUtils.saveImage calls (no registry serves it).
 * It is not that library: it draws the image into a BufferedImage and hands the GIF writing to
 * javax.imageio.ImageIO. The caller closes the stream.
 */
public class d {
    private Image image;
    private OutputStream out;

    public d(Image image, OutputStream out) {
        this.image = image;
        this.out = out;
    }

    /** Writes the whole image to the stream as a GIF. */
    public void g() throws IOException {
        BufferedImage buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        buffer.getGraphics().drawImage(image, 0, 0, null);
        if (!ImageIO.write(buffer, "gif", out)) throw new IOException("No GIF writer");
    }
}
