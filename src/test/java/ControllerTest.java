import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The controller's state changes between the screens. */
public class ControllerTest
{
    @Test
    public void backGoesToTheStoredNextState()
    {
        Phone.toMainMenu();
        // -2 goes to the state stored by setNextState. It runs on the event thread, as the game's
        // own changes do.
        Phone.onEventThread(() -> { GameController.instance.setNextState(8); GameController.instance.changeState(-2); });
        assertEquals(8, Phone.state());

        // the splash stores the nick box as its next state, and a key skips to it
        Phone.onEventThread(() -> GameController.instance.changeState(1));
        // FIRE skips the splash (state 1) to the nick box (state 2), and OK then leads to the main
        // menu (3).
        Phone.press(Canvas.FIRE);
        assertEquals(2, Phone.state());
        Phone.waitFor("the nick box", () -> Phone.current() instanceof TextBox);
        Phone.command("OK");
        assertEquals(3, Phone.state());
    }
}
