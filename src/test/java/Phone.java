import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator with no window and works it as a player would. */
final class Phone
{
    /**
     * 90 s, to leave room for a slow emulator start.
     */
    private static final long TIMEOUT = 90000;

    interface Condition { boolean holds() throws Exception; }

    private Phone() { }

    /** Starts the game once in this JVM, as the phone's application manager does. */
    static synchronized void start()
    {
        // The MIDlet runs only once per JVM, so every test sees the state left by those before it.
        if (null != GameMIDlet.instance) return;
        // No window. RMS lives in memory, so stores start empty in each JVM.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "GameMIDlet" });
        waitFor("the splash", () -> null != GameMIDlet.instance && current() == GameCanvas.instance);
    }

    static MIDletAccess midlet() { return MIDletBridge.getMIDletAccess(GameMIDlet.instance); }

    static Displayable current() { return Display.getDisplay(GameMIDlet.instance).getCurrent(); }

    static int state() { return ((Integer) get(GameController.instance, "state")).intValue(); }

    static Object screen() { return get(GameController.instance, "current"); }

    /** Presses the key that stands for a game action, and waits until the game has read it. */
    static void press(int gameAction)
    {
        GameCanvas.instance.keyPressed(GameCanvas.instance.getKeyCode(gameAction));
        // The game clears keyPending once it has read the key. Waiting keeps two presses from
        // landing in one frame.
        waitFor("the key to be read", () -> !((Boolean) get(GameCanvas.instance, "keyPending")).booleanValue());
    }

    /** Chooses the command with this label on the current screen, as its soft key does. */
    static void command(String label)
    {
        final Displayable shown = current();
        final Command command = findCommand(shown, label);
        if (null == command) throw new AssertionError("no command " + label + " on " + shown);
        // Runs on the event thread, as a real soft key would.
        onEventThread(() -> midlet().getDisplayAccess().commandAction(command, shown));
    }

    static Command findCommand(Displayable shown, String label)
    {
        // getCommands is not public, so it is called by reflection.
        Vector commands = (Vector) call(shown, Displayable.class, "getCommands");
        for (int ii = 0; ii < commands.size(); ii++)
        {
            Command command = (Command) commands.elementAt(ii);
            if (command.getLabel().equals(label)) return command;
        }
        return null;
    }

    /** Moves the menu's selection to this item with UP / DOWN, then presses FIRE. */
    static void choose(String item)
    {
        int target = ((Vector) get(screen(), "items")).indexOf(item);
        if (target < 0) throw new AssertionError("no item " + item);
        int selected;
        // Reads the selection again after each press, since each press moves it by one.
        while ((selected = ((Integer) get(screen(), "selected")).intValue()) != target)
            press(selected < target ? Canvas.DOWN : Canvas.UP);
        press(Canvas.FIRE);
    }

    /** Runs this between two frames of the game, and waits for it. */
    static void onEventThread(final Runnable task)
    {
        // An array, so the lambda can set it.
        final boolean[] done = new boolean[1];
        // callSerially runs the task between frames, after pending events.
        Display.getDisplay(GameMIDlet.instance).callSerially(() -> { task.run(); done[0] = true; });
        waitFor("the event thread", () -> done[0]);
    }

    static void waitForState(final int state)
    {
        waitFor("state " + state, () -> state() == state);
    }

    /**
     * Polls every 10 ms. Assertion and runtime errors pass through unchanged, and checked
     * exceptions are wrapped.
     */
    static void waitFor(String what, Condition condition)
    {
        long end = System.currentTimeMillis() + TIMEOUT;
        try
        {
            while (!condition.holds())
            {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
                Thread.sleep(10);
            }
        }
        catch (AssertionError | RuntimeException e) { throw e; }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /** Passes the splash and the nick box, or goes back to the main menu from where the game stands. */
    static void toMainMenu()
    {
        start();
        // States 1 and 2 are the splash and the nick box. From any other state it jumps straight
        // to the menu (3).
        if (state() == 1) press(Canvas.FIRE);
        if (state() <= 2)
        {
            waitFor("the nick box", () -> current() != GameCanvas.instance);
            command("OK");
        }
        else onEventThread(() -> GameController.instance.changeState(3));
        waitForState(3);
    }

    // The running game.

    static GameScreen game() { return (GameScreen) screen(); }

    static int gameState() { return ((Integer) get(game(), "state")).intValue(); }

    static World level() { return (World) get(game(), "level"); }

    static String[] bubble() { return (String[]) get(level().getVulture(), "lines"); }

    /** Passes the round title and the preview with keys, up to the settled angle gauge. */
    static void toGauge()
    {
        waitFor("the angle gauge", () ->
            {
                int state = gameState();
                // FIRE passes the round title (1) and the preview (3).
                if (state == 1 || state == 3) press(Canvas.FIRE);
                // The gauge counts as reached only once the camera has settled.
                return state == 4 && level().getPacer().isSettled();
            });
    }

    /** Fixes the angle at once and the power once it has reached this many percent, and waits for the drive to end. */
    static void drive(int power)
    {
        toGauge();
        // The first FIRE fixes the angle wherever it stands.
        press(Canvas.FIRE);
        waitFor("the power", () -> Fixed.toWhole(((Long) get(game(), "power")).longValue()) >= power);
        press(Canvas.FIRE);
        waitFor("the drive", () -> gameState() != 6);
    }

    static Object get(Object owner, String name)
    {
        try
        {
            // Looks only at the runtime class, so a field declared in a superclass is not found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    static Object call(Object owner, Class type, String name, Object... args)
    {
        try
        {
            // Takes the first method with this name. Overloads are not told apart.
            for (Method method : type.getDeclaredMethods())
            {
                if (!method.getName().equals(name)) continue;
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
            throw new NoSuchMethodException(name);
        }
        catch (Exception e) { throw new RuntimeException(e); }
    }
}
