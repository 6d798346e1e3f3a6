import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11: Quit ends the MIDlet, and nothing goes wrong after it. */
public class QuitTest
{
    @Test
    public void quitEndsTheMidletWithNoError() throws Exception
    {
        Phone.toMainMenu();
        // Anything the MIDlet prints to System.err from here on counts as a failure, so stderr is
        // captured into this buffer.
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(errors, true));
        try
        {
            Phone.choose("Quit");
            Phone.waitFor("the MIDlet to end", () -> null == MIDletBridge.getMIDletContext(GameMIDlet.instance));
            // The wait lets any frame still queued after the end run and print an error before
            // stderr is restored.
            Thread.sleep(1000); // frames that would still run after the end
        }
        finally { System.setErr(err); }
        // After the end the canvas must hold no loop thread.
        assertNull(Phone.get(GameCanvas.instance, "loopThread"));
        assertEquals("", errors.toString());
    }
}
