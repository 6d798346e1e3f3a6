/*
 * Starts the phone and checks the splash state, then renders the current screen into an offscreen
 * image and compares pixels with the splash picture. It then waits for the text box and checks the
 * state, the elapsed time and the default nick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Job 1: the MIDlet starts with the splash, which gives way to the nick box after its time. */
public class StartTest
{
    private static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so only red, green and blue are compared.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void startShowsTheSplashThenTheNickBox() throws Exception
    {
        long started = System.currentTimeMillis();
        Phone.start();
        assertEquals(1, Phone.state());

        final Image shot = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Phone.onEventThread(() -> GameController.instance.render(shot.getGraphics()));
        Image splash = Image.createImage("/splash.png");
        // The splash's centre pixel must be at the screen's centre.
        assertEquals(pixel(splash, splash.getWidth() / 2, splash.getHeight() / 2), pixel(shot, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2));
        assertEquals(0x000000, pixel(shot, 1, 1));

        Phone.waitFor("the nick box", () -> Phone.current() instanceof TextBox);
        assertEquals(2, Phone.state());
        assertTrue("the splash stays for its time", System.currentTimeMillis() - started >= 5000);
        assertEquals("Yeti", ((TextBox) Phone.current()).getString());
    }
}
