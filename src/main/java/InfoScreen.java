/*
 * Shows a scrollable text page with a heading, selected by screen type: high scores, how to play
 * or about. The constructor picks the heading and body and wraps the body into the shared lines
 * vector. onShow resets the scroll, adds a Back command and, for high scores, rebuilds and rewraps
 * the body from the score table. render draws the title bar and the lines clipped below it,
 * centred when they all fit and otherwise shifted by the scroll offset. handleKey scrolls within
 * bounds that use the visibleLineCount computed by the most recent render, and FIRE or Back
 * requests state -2.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// =============================================================================
//
// Class InfoScreen
//
// =============================================================================
public final class InfoScreen extends Scene
{
    // =========================================================================
    // Member Variables
    // =========================================================================

    /** Command "Back". */
    private static final Command backCommand =
        new Command(Strings.localize("back"), Command.BACK, 1);

    /** Text lines. */
    private Vector lines;

    /** Current scroll offset. */
    private int scrollOffset;

    /** Body text. */
    private String body;

    /** Heading text. */
    private String heading;

    /** Horizontal text base position. */
    private int textX;

    /** Text padding. */
    private int textPadding;

    /** Number of visible lines. */
    private int visibleLineCount;

    /** Screen type (1 = highscores, 2 = how to play, 3 = about). */
    private int screenType;

    // =========================================================================
    // Constructors
    // =========================================================================

    /**
     * Constructor.
     * @param screenType  screen type (1 = highscores, 2 = how to play, 3 = about)
     */
    public InfoScreen(int screenType)
    {
        // The type is kept so that onShow knows whether to rebuild the body from the high score
        // table.
        this.screenType = screenType;
        switch (screenType)
        {
            case 1: {
                // Placeholder only; onShow replaces this body with the real score list before the
                // page is shown.
                body = "???";
                heading = Strings.localize("highscores");
                break;
            }

            case 2: {
                body = Strings.localize("how_to_play_text");
                heading = Strings.localize("how_to_play");
                break;
            }

            case 3: {
                body = Strings.localize("about_text");
                heading = Strings.localize("about");
                break;
            }

            // An unknown type gets placeholder heading and body text and no special handling in
            // onShow.
            default: {
                body = "???";
                heading = "???";
                break;
            }
        }

        // The vector must exist before wrapText, which clears it first; wrapping reads
        // GameCanvas.screenWidth, so it relies on startGame having already set it.
        lines = new Vector();
        wrapText(body);
    }

    // =========================================================================
    // Methods
    // =========================================================================

    /** @see Scene.onShow(). */
    public final void onShow()
    {
        // Every showing starts at the top of the text.
        scrollOffset = 0;

        GameCanvas.instance.addCommand(backCommand);
        switch (screenType)
        {
            case 1: {
                HighScores scores = GameCanvas.instance.getHighScores();
                // Reads the first five entries, so the name and score arrays must each hold at
                // least five elements.
                final int ENTRY_COUNT = 5;
                StringBuffer buffer = new StringBuffer();

                for (int ii = 0; ii < ENTRY_COUNT; ii++)
                {
                    buffer.append(ii + 1).append('.').append(' ');
                    String name = scores.getNames()[ii];
                    // An empty name slot is shown with the localized default name.
                    if (0 == name.length())
                    {
                        buffer.append(Strings.localize("yeti")); buffer.append('\n');
                    }
                    else buffer.append(name).append('\n');
                    int score = scores.getScores()[ii];
                    // Scores are stored in tenths and printed with one decimal; for example, 1234
                    // prints as "123.4".
                    buffer.append(score / 10).append('.'); buffer.append(score % 10).append("\n\n");
                }

                // The body is rebuilt and rewrapped on each showing, so new scores appear;
                // wrapText clears the old lines first, so nothing is duplicated.
                buffer.append(Strings.localize("ys_url"));
                body = buffer.toString();
                wrapText(body);
                break;
            }
        }
    }

    /** @see Scene.pause(). */
    public final void pause()
    {
        // Removing the command here keeps Back from lingering on the scenes shown next.
        GameCanvas.instance.removeCommand(backCommand);
    }

    /** @see Scene.render(Graphics). */
    public final void render(Graphics canvas)
    {
        MenuScreen.drawTitleBar
            (
             canvas, heading,
             MenuScreen.menuX, MenuScreen.menuY, MenuScreen.menuWidth, MenuScreen.itemHeight
             );

        int menuX = MenuScreen.menuX;
        int menuY = MenuScreen.menuY;
        int menuWidth = MenuScreen.menuWidth;
        int menuHeight = MenuScreen.itemHeight;

        // Render text lines.
        Font theFont = GameCanvas.fontNormal;
        final int lineHeight = theFont.getHeight();
        // The gap is a quarter of the line height and at least one pixel; a 13-pixel font gives 3.
        final int lineSpacing = Math.max(1, lineHeight / 4);

        // The text area starts one line height below the title bar; with a 200-pixel area and 13+3
        // pixel rows, visibleLineCount is 200/16 = 12.
        int menuBottomY = menuY + menuHeight + lineHeight;
        int maxHeight = GameCanvas.screenHeight - menuBottomY;
        visibleLineCount = maxHeight / (lineHeight + lineSpacing);
        canvas.setClip(0, menuBottomY, GameCanvas.screenWidth, maxHeight);
        canvas.setFont(theFont);

        // If every row fits, the block is centred vertically; otherwise it moves up one row height
        // for each scroll step.
        int itemsHeight = (lineHeight + lineSpacing) * lines.size();
        if (maxHeight > itemsHeight)
        {
            // Vertically center page.
            canvas.translate(0, (maxHeight - itemsHeight) / 2);
        }
        else canvas.translate(0, -scrollOffset * (lineHeight + lineSpacing));

        // Each line is centred at 55% of the screen width, using the HCENTER anchor.
        for (int ii = 0; ii < lines.size(); ii++)
        {
            final String text = lines.elementAt(ii).toString();
            final int offsetY = lineHeight + lineSpacing;
            canvas.drawString
                (
                 text,
                 GameCanvas.screenWidth * 10 / 100 + GameCanvas.screenWidth * 45 / 100,
                 menuBottomY + ii * offsetY,
                 Graphics.TOP | Graphics.HCENTER
                 );
        }

        // This undoes the translation and the clip, so later drawing is neither shifted nor cut
        // off.
        canvas.translate(0, -canvas.getTranslateY());
        canvas.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /** @see Scene.handleKey(int). */
    public final void handleKey(int keyCode)
    {
        switch (GameCanvas.instance.getGameAction(keyCode))
        {
            case Canvas.UP: {
                if (scrollOffset > 0) --scrollOffset;
                break;
            }

            case Canvas.DOWN: {
                // scrollOffset can go up to lines minus visible rows; with 20 lines and 12 visible
                // rows it stops at 8, where the last line is in view.
                if (scrollOffset < lines.size() - 1 - visibleLineCount + 1) ++scrollOffset;
                break;
            }

            case Canvas.FIRE: {
                // Leaves the page by asking the controller for state -2, the same request the Back
                // command makes.
                GameController.instance.changeState(-2);
                break;
            }
        }
    }

    /** @see CommandListener.commandAction(Command, Displayable). */
    public final void commandAction(Command cmd, Displayable disp)
    {
        GameController.instance.changeState(-2);
    }

    /**
     * Split the given string into lines with fitting width.
     * @param theString  string to wrap
     */
    private void wrapText(String theString)
    {
        lines.removeAllElements();
        Font theFont = GameCanvas.fontNormal;

        // Horizontal margins: 15% base offset, 3% padding.
        textX = GameCanvas.screenWidth * 15 / 100;
        textPadding = GameCanvas.screenWidth * 3 / 100;

        // Separate individual lines.
        int newLineIndex, subIndex = 0;
        // Each pass takes the text after the previous newline up to the next one, or to the end:
        // "a\n\nb" gives "a", "" and "b", and a trailing newline adds an empty line.
        newLineIndex = -1;
        while (newLineIndex < theString.length())
        {
            subIndex = newLineIndex + 1;
            newLineIndex = theString.indexOf('\n', subIndex);
            if (-1 == newLineIndex)
            {
                newLineIndex = theString.length();
            }

            lines.addElement(theString.substring(subIndex, newLineIndex));
        }

        // Wrap text.
        int lineIndex = 0;
        // Each entry is replaced in place; a tail inserted just after it is reached by a later
        // pass of this enumeration and wrapped in turn.
        Enumeration enumeration = lines.elements();
        while (enumeration.hasMoreElements())
        {
            String item = enumeration.nextElement().toString().trim();
            StringBuffer buffer = new StringBuffer();
            String subBuffer = buffer.toString();
            int space, subSpace;

            subSpace = 0;
            space = -1;

            // Words are appended, each followed by a space, while the buffer is narrower than the
            // usable width; subBuffer keeps the text from before the last word was added.
            while (space < item.length() && (theFont.stringWidth(buffer.toString()) <
                                             GameCanvas.screenWidth - textX - textPadding))
            {
                subSpace = space + 1;
                space = item.indexOf(' ', subSpace);
                if (-1 == space)
                {
                    space = item.length();
                }

                subBuffer = buffer.toString();
                buffer.append(item.substring(subSpace, space)).append(' ');
            }

            lines.removeElementAt(lineIndex);
            // The line overflowed if words remain or if the finished buffer is at least as wide as
            // the usable width.
            if (space < item.length() ||
                theFont.stringWidth(buffer.toString()) >= GameCanvas.screenWidth - textX - textPadding)
            {
                // An empty subBuffer means the first word alone was too wide; it is kept whole,
                // and the text after it becomes the next line.
                if (0 == subBuffer.trim().length())
                {
                    lines.insertElementAt(buffer, lineIndex);

                    if (space < item.length() - 1)
                    {
                        String tail = item.substring(space + 1);
                        if (tail.length() > 0)
                        {
                            lines.insertElementAt(tail, lineIndex + 1);
                        }
                    }
                }
                else
                {
                    // Otherwise the line ends before the word that overflowed, and the tail
                    // starting at that word is wrapped on the next pass.
                    lines.insertElementAt(subBuffer.trim(), lineIndex);
                    String tail = item.substring(subSpace);
                    if (tail.length() > 0)
                    {
                        lines.insertElementAt(tail, lineIndex + 1);
                    }
                }
            }
            else lines.insertElementAt(buffer, lineIndex);

            // Keeps the insert position in step with the enumeration.
            ++lineIndex;
        }
    }

} // End class InfoScreen
