/*
 * Checks that fillGradient paints only inside the area it is given, by counting black pixels on a
 * blank 20 × 20 image.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The gradients that the screens' backgrounds are painted with. */
public class GameCanvasTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    @Test
    public void aGradientFillsOnlyItsOwnArea()
    {
        Image image = Image.createImage(20, 20);
        // All colour arguments are zero, so painted pixels come out black on the white of a new
        // mutable image.
        GameCanvas.fillGradient(image.getGraphics(), 5, 10, 5, 10, 0, 0, 0, 0, 0, 0, true);
        GameCanvas.fillGradient(image.getGraphics(), 5, 10, 12, 16, 0, 0, 0, 0, 0, 0, false);

        int[] pixels = new int[20 * 20];
        image.getRGB(pixels, 0, 20, 0, 0, 20, 20);
        int painted = 0;
        for (int ii = 0; ii < pixels.length; ii++)
            if (0 == (pixels[ii] & 0xffffff)) painted++;
        assertEquals("5 x 5 and 5 x 4 pixels", 45, painted);
    }
}
