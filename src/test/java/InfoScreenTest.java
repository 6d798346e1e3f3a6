/*
 * Checks InfoScreen's private line wrapping, calling it by reflection and then reading the lines
 * it stores. Long text must break at spaces within the width and lose no words, explicit line
 * breaks and empty lines must stay, and a word too wide for any line sits alone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** Text wrapped to the width of the screen. */
public class InfoScreenTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    private static Vector wrap(String text)
    {
        InfoScreen screen = new InfoScreen(2);
        // wrapText is private, so it is called by reflection, and its result is read from the
        // lines field.
        Phone.call(screen, InfoScreen.class, "wrapText", text);
        Vector lines = new Vector();
        Vector wrapped = (Vector) Phone.get(screen, "lines");
        // Lines are trimmed so that the spaces at breaks don't count toward width or content.
        for (int ii = 0; ii < wrapped.size(); ii++) lines.addElement(wrapped.elementAt(ii).toString().trim());
        return lines;
    }

    /**
     * The limit this test holds lines to: 82% of the screen width.
     */
    private static int width() { return GameCanvas.screenWidth * 82 / 100; }

    @Test
    public void longParagraphsBreakBetweenWordsWithinTheWidth()
    {
        String text = "Drive Pingu as far as possible past the elephant the snake and the giraffe";
        Vector lines = wrap(text);
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int ii = 0; ii < lines.size(); ii++)
        {
            String line = (String) lines.elementAt(ii);
            assertTrue(line, GameCanvas.fontNormal.stringWidth(line) < width());
            joined.append(ii == 0 ? "" : " ").append(line);
        }
        // Joining the lines with single spaces must give back the input, so no word is lost, split
        // or reordered.
        assertEquals(text, joined.toString());
    }

    @Test
    public void lineBreaksAndEmptyLinesStay()
    {
        Vector lines = wrap("AIM\n\nTee");
        // The blank line between "\n\n" survives as an empty line.
        assertEquals(3, lines.size());
        assertEquals("AIM", lines.elementAt(0));
        assertEquals("", lines.elementAt(1));
        assertEquals("Tee", lines.elementAt(2));
    }

    @Test
    public void aWordWiderThanTheScreenStandsAlone()
    {
        String word = "wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww";
        Vector lines = wrap("a " + word + " b");
        // The oversized word is kept whole on a line of its own, with the short words before and
        // after it.
        assertTrue(lines.contains(word));
        assertEquals("a", lines.elementAt(0));
        assertEquals("b", lines.lastElement());
    }
}
