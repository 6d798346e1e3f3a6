/*
 * Plays the game's features through the emulated phone with keys, soft-key commands and menu
 * choices, reading private fields by reflection to check the outcome. The emulator starts once per
 * JVM, so each test first brings the game to a known screen, since JUnit does not fix the order of
 * tests. In the controller's numbering these tests use, 1 is the splash, 2 the nick box, 3 the
 * main menu, 4 the in-game menu, 5 a new game, 6 a continued game, 7 high scores and 9 options. In
 * the game's own numbering, 1 is the round title, 3 the preview, 4 the angle gauge, 5 the power
 * gauge, 6 the drive and 7 game over.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The jobs of JOBS.md, played through the running MIDlet. Job 1 is StartTest, job 11 QuitTest. */
public class JobsTest
{
    /**
     * Reads the private menu item list of the screen the controller shows.
     */
    private static Vector items() { return (Vector) Phone.get(Phone.screen(), "items"); }

    @Test
    public void job02NicknameIsAskedAndKept()
    {
        Phone.start();
        // Passes the splash if it is still up, or forces the nick box from whatever state an
        // earlier test left.
        if (Phone.state() == 1) Phone.press(Canvas.FIRE);
        if (Phone.state() != 2) Phone.onEventThread(() -> GameController.instance.changeState(2));
        Phone.waitFor("the nick box", () -> Phone.current() instanceof TextBox);
        TextBox box = (TextBox) Phone.current();
        assertEquals("Enter Nick:", box.getTitle());
        // The nick box comes prefilled with the default name.
        assertEquals("Yeti", box.getString());

        box.setString("Abe");
        Phone.command("OK");
        Phone.waitForState(3);
        Phone.waitFor("the game's screen", () -> GameCanvas.instance == Phone.current());
        // The typed nick becomes the name that scores are recorded under.
        assertEquals("Abe", GameScreen.recordName);
    }

    @Test
    public void job03MainMenuOpensWhatItNames()
    {
        Phone.toMainMenu();
        assertEquals(Arrays.asList("New Game", "Highscores", "Options", "How To Play", "About", "Quit"), items());
        assertNotNull(Phone.findCommand(GameCanvas.instance, "Start"));
        assertNotNull(Phone.findCommand(GameCanvas.instance, "Quit"));

        String[] names = { "Highscores", "Options", "How To Play", "About" };
        for (int ii = 0; ii < names.length; ii++)
        {
            Phone.toMainMenu();
            Phone.choose(names[ii]);
            // Waits until the controller leaves the main menu; an InfoScreen keeps its title in
            // heading, and other screens in title.
            Phone.waitFor(names[ii], () -> Phone.state() != 3);
            Object title = Phone.get(Phone.screen(), Phone.screen() instanceof InfoScreen ? "heading" : "title");
            assertEquals(names[ii], title);
        }

        Phone.toMainMenu();
        Phone.choose("New Game");
        Phone.waitForState(5);
        Phone.toMainMenu();
        Phone.command("Start");
        // Both the New Game item and the Start command lead to controller state 5.
        Phone.waitForState(5);
        assertTrue(Phone.screen() instanceof GameScreen);
    }

    @Test
    public void job04OneDriveFliesAtTheChosenAngleAndPower()
    {
        Phone.toMainMenu();
        Phone.choose("New Game");
        Phone.waitForState(5);
        assertEquals("Ready", Phone.bubble()[0]);
        // A new game begins on round 1 of 7 with a Ready bubble.
        assertEquals("1/7", Phone.get(Phone.game(), "roundLabel"));

        Phone.toGauge();
        long before = (Long) Phone.get(Phone.game(), "angle");
        // Waits until the swinging angle reaches 40 degrees before fixing it, so it must differ
        // from its starting value.
        Phone.waitFor("the angle to swing", () -> Fixed.toWhole((Long) Phone.get(Phone.game(), "angle")) >= 40);
        Phone.press(Canvas.FIRE);
        long angle = (Long) Phone.get(Phone.game(), "angle");
        assertNotEquals(before, angle);
        Phone.waitFor("the power to swing", () -> Fixed.toWhole((Long) Phone.get(Phone.game(), "power")) >= 90);
        Phone.press(Canvas.FIRE);
        long power = (Long) Phone.get(Phone.game(), "power");
        // Fixing the power leaves the fixed angle untouched.
        assertEquals(angle, Phone.get(Phone.game(), "angle"));

        Player pingu = Phone.level().getPlayer();
        // Pingu's state 1 with a nonzero speed marks the moment of the hit.
        Phone.waitFor("the yeti to hit Pingu", () -> pingu.getState() == 1 && pingu.getSpeedX() != 0);
        // Power is a fixed-point percent, so dividing by 100000 maps 100% to 1, giving a speed
        // from 1.5 to 3.5; for example, power 90.000 gives 1.5 + 1.8 = 3.3. At 45° the x speed is
        // then -3.3 × 0.707 × 1000 ≈ -2333, checked within 5%.
        double speed = 1.5 + 2.0 * power / 100000.0;
        double expectedX = -speed * Math.cos(Math.toRadians(angle / 1000.0)) * 1000;
        assertEquals(expectedX, pingu.getSpeedX(), Math.abs(expectedX) * 0.05);

        Phone.waitFor("the drive to end", () -> Phone.gameState() != 6);
        assertEquals(0, pingu.getSpeedX());
        // After the drive Pingu has stopped, the round counter has moved to 2, and the distance
        // scored is above 0.
        assertEquals("2/7", Phone.get(Phone.game(), "roundLabel"));
        assertTrue("a distance, not the tee", (Integer) Phone.get(Phone.game(), "score") > 0);
    }

    @Test
    public void job05WholeGameEndsWithTotalAndHighScore()
    {
        Phone.toMainMenu();
        Phone.choose("New Game");
        Phone.waitForState(5);
        for (int round = 1; round < 7; round++)
        {
            // Each of the first six drives, at 30% power, returns to the round title with a "Last:
            // x.y" bubble and, optionally, one praise line.
            Phone.drive(30);
            assertEquals(1, Phone.gameState());
            String[] bubble = Phone.bubble();
            assertTrue(bubble[0], bubble[0].matches("Last: -?\\d+\\.\\d"));
            if (bubble.length > 1)
                assertTrue(bubble[1], Arrays.asList("Nice Drive!", "Great Drive!", "Impressive Drive!", "Perfect Drive!", "Muahahaha!").contains(bubble[1]));
        }
        Phone.drive(30);
        assertEquals(7, Phone.gameState());
        int score = (Integer) Phone.get(Phone.game(), "score");
        assertTrue(score > 0);
        // The score counts tenths: a score of 1234 shows as "Total: 123.4".
        assertArrayEquals(new String[] { "Total: " + score / 10 + "." + score % 10, "New Highscore!" }, Phone.bubble());
        HighScores table = GameCanvas.instance.getHighScores();
        boolean written = false;
        // Looks for the score and nick anywhere among the five rows, because earlier tests may
        // already have filled the table.
        for (int ii = 0; ii < 5; ii++)
            written |= table.getScores()[ii] == score && table.getNames()[ii].equals(GameScreen.recordName);
        assertTrue("the nick is written with the score", written);

        Phone.press(Canvas.FIRE);
        assertEquals(1, Phone.gameState());
        // FIRE at game over starts again from round 1.
        assertEquals("1/7", Phone.get(Phone.game(), "roundLabel"));
        assertEquals("Ready", Phone.bubble()[0]);
    }

    @Test
    public void job06PreviewScrollsAheadFromTheSecondDriveUnlessOff()
    {
        for (int pass = 0; pass < 2; pass++)
        {
            // The first pass runs with the preview on, the second with it off.
            boolean on = pass == 0;
            Phone.toMainMenu();
            Phone.choose("Options");
            Phone.waitForState(9);
            // Toggles the first option only if its label doesn't already show the wanted setting.
            if (!items().get(0).equals(on ? "Preview On" : "Preview Off")) Phone.choose((String) items().get(0));
            Phone.choose("Back");
            Phone.waitForState(3);

            Phone.choose("New Game");
            Phone.waitForState(5);
            Phone.press(Canvas.FIRE);
            Phone.waitFor("the angle gauge", () -> Phone.gameState() >= 3);
            // Even with the preview on, the first round goes straight to the angle gauge.
            assertEquals("no preview before the first drive", 4, Phone.gameState());
            Phone.drive(30);
            Phone.press(Canvas.FIRE);
            Phone.waitFor("the preview or the gauge", () -> Phone.gameState() >= 3);
            if (!on)
            {
                assertEquals(4, Phone.gameState());
                continue;
            }
            // From the second round the preview comes first, and it scrolls toward smaller x, the
            // direction the drive goes.
            assertEquals(3, Phone.gameState());
            Camera camera = Phone.level().getPacer();
            long start = camera.getPosX();
            Phone.waitFor("the view to scroll ahead", () -> camera.getPosX() < start);
            Phone.press(Canvas.FIRE);
            // FIRE cuts the preview short and goes to the angle gauge.
            assertEquals(4, Phone.gameState());
        }
    }

    @Test
    public void job07InGameMenuContinuesOrStartsAfresh()
    {
        Phone.toMainMenu();
        Phone.choose("New Game");
        Phone.waitForState(5);
        Phone.drive(30);
        GameScreen game = Phone.game();
        World level = Phone.level();
        // Pingu's position after one drive must survive a trip through the in-game menu.
        long pinguX = level.getPlayer().getPosX();

        Phone.command("Back");
        Phone.waitForState(4);
        assertEquals("Continue", items().get(0));
        Phone.choose("Continue");
        Phone.waitForState(6);
        // Continue returns to the same screen and world objects, in controller state 6.
        assertSame(game, Phone.screen());
        assertSame(level, Phone.level());
        assertEquals("2/7", Phone.get(game, "roundLabel"));
        assertEquals(pinguX, level.getPlayer().getPosX());

        Phone.command("Back");
        Phone.waitForState(4);
        Phone.choose("New Game");
        Phone.waitForState(5);
        // New Game from the in-game menu builds a new world but keeps the same GameScreen object,
        // back on round 1.
        assertNotSame(level, Phone.level());
        assertEquals("1/7", Phone.get(game, "roundLabel"));

        World fresh = Phone.level();
        Phone.command("Start");
        // The Start command also replaces the world and returns to the round title.
        assertNotSame(fresh, Phone.level());
        assertEquals(1, Phone.gameState());
    }

    @Test
    public void job08HighscoresListTheStoredTopFive() throws Exception
    {
        Phone.start();
        HighScores table = GameCanvas.instance.getHighScores();
        // The add runs on the event thread, between frames, so it does not race the game.
        Phone.onEventThread(() -> { try { table.add(12345, "Abe"); } catch (Exception e) { throw new RuntimeException(e); } });
        Phone.toMainMenu();
        Phone.choose("Highscores");
        Phone.waitForState(7);

        Vector lines = (Vector) Phone.get(Phone.screen(), "lines");
        String text = lines.toString();
        for (int ii = 0; ii < 5; ii++)
        {
            String name = table.getNames()[ii];
            int score = table.getScores()[ii];
            // Rows are numbered from 1, and an empty name is shown as "Yeti".
            assertTrue(text, text.contains((ii + 1) + ". " + (name.length() == 0 ? "Yeti" : name)));
            assertTrue(text, text.contains(score / 10 + "." + score % 10));
        }
        // 12345 tenths is listed as 1234.5.
        assertTrue(text, text.contains("1234.5"));

        // A second table opened on the game's store must read the same rows, so the add was
        // written to the store.
        HighScores reopened = new HighScores("yetisports5", "Yeti", null);
        reopened.open();
        assertArrayEquals(table.getNames(), reopened.getNames());
        assertArrayEquals(table.getScores(), reopened.getScores());

        Phone.press(Canvas.DOWN);
        // DOWN scrolls by one line and UP scrolls back; FIRE then returns to the main menu.
        assertEquals(1, Phone.get(Phone.screen(), "scrollOffset"));
        Phone.press(Canvas.UP);
        assertEquals(0, Phone.get(Phone.screen(), "scrollOffset"));
        Phone.press(Canvas.FIRE);
        Phone.waitForState(3);
    }

    @Test
    public void job09HowToPlayAndAboutShowTheirText()
    {
        String[] items = { "How To Play", "About" };
        String[] texts = { Strings.localize("how_to_play_text"), Strings.localize("about_text") };
        for (int ii = 0; ii < items.length; ii++)
        {
            Phone.toMainMenu();
            Phone.choose(items[ii]);
            Phone.waitFor(items[ii], () -> Phone.screen() instanceof InfoScreen);
            Object info = Phone.screen();
            Vector lines = (Vector) Phone.get(info, "lines");
            // The width left for text is the screen width minus the text's x and its padding.
            int width = GameCanvas.screenWidth - (Integer) Phone.get(info, "textX") - (Integer) Phone.get(info, "textPadding");
            StringBuffer words = new StringBuffer();
            for (int jj = 0; jj < lines.size(); jj++)
            {
                String line = lines.elementAt(jj).toString();
                assertTrue(line, GameCanvas.fontNormal.stringWidth(line.trim()) <= width);
                words.append(line).append(' ');
            }
            // Comparing the words split on whitespace shows that wrapping neither dropped nor
            // added words.
            assertEquals(Arrays.asList(texts[ii].split("\\s+")), Arrays.asList(words.toString().trim().split("\\s+")));

            Phone.waitFor("the text to be shown", () -> (Integer) Phone.get(info, "visibleLineCount") > 0);
            int visible = (Integer) Phone.get(info, "visibleLineCount");
            Phone.press(Canvas.DOWN);
            // DOWN scrolls only when there are more lines than fit on the screen.
            assertEquals(lines.size() > visible ? 1 : 0, Phone.get(info, "scrollOffset"));
            Phone.press(Canvas.UP);
            assertEquals(0, Phone.get(info, "scrollOffset"));
            Phone.command("Back");
            Phone.waitForState(3);
        }
    }

    @Test
    public void job10OptionsTogglePreviewAndReturnWhereTheyCameFrom()
    {
        Phone.toMainMenu();
        Phone.choose("Options");
        Phone.waitForState(9);
        String first = (String) items().get(0);
        Phone.choose(first);
        assertNotEquals(first, items().get(0));
        // The label reads "Preview On" exactly when GameScreen.previewOn is true, and choosing the
        // item a second time restores both.
        assertEquals(items().get(0).equals("Preview On"), GameScreen.previewOn);
        Phone.choose((String) items().get(0));
        assertEquals(first, items().get(0));
        assertEquals(first.equals("Preview On"), GameScreen.previewOn);
        Phone.choose("Back");
        Phone.waitForState(3);

        Phone.choose("New Game");
        Phone.waitForState(5);
        // Options opened from the in-game menu go back to the in-game menu, not the main menu.
        Phone.command("Back");
        Phone.waitForState(4);
        Phone.choose("Options");
        Phone.waitForState(9);
        Phone.command("Back");
        Phone.waitForState(4);
    }

    @Test
    public void job12PauseAndResumeKeepTheGame()
    {
        Phone.toMainMenu();
        Phone.choose("New Game");
        Phone.waitForState(5);
        Phone.toGauge();
        // FIRE at the settled gauge fixes the angle and starts the power gauge, game state 5.
        Phone.press(Canvas.FIRE);

        Phone.onEventThread(() -> Phone.midlet().pauseApp());
        // While paused the canvas carries neither the Back nor the Start command.
        assertNull(Phone.findCommand(GameCanvas.instance, "Back"));
        assertNull(Phone.findCommand(GameCanvas.instance, "Start"));

        Phone.onEventThread(() -> { try { Phone.midlet().startApp(); } catch (Exception e) { throw new RuntimeException(e); } });
        assertNotNull(Phone.findCommand(GameCanvas.instance, "Back"));
        assertNotNull(Phone.findCommand(GameCanvas.instance, "Start"));
        assertEquals(5, Phone.gameState());
        long power = (Long) Phone.get(Phone.game(), "power");
        // After resuming, the commands are back, the power gauge state is kept, and the power
        // keeps changing.
        Phone.waitFor("the power gauge to go on", () -> (Long) Phone.get(Phone.game(), "power") != power);
    }
}
