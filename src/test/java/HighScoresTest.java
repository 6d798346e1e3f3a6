/*
 * Checks the high-score table against an in-memory record store: a fresh table, ordering, the cut
 * to five, the default name, and reading the table back through a second object.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The record store of the five best totals. */
public class HighScoresTest
{
    @BeforeClass
    public static void startPhone() { Phone.start(); }

    private static HighScores open(String store) throws Exception
    {
        // "Yeti" stands in for an empty nick, and the null filter takes the first record; each
        // test opens a store under its own name, so the tables don't mix.
        HighScores scores = new HighScores(store, "Yeti", null);
        scores.open();
        return scores;
    }

    @Test
    public void emptyTableTakesAnyPositiveScore() throws Exception
    {
        HighScores scores = open("empty");
        assertArrayEquals(new String[] { "", "", "", "", "" }, scores.getNames());
        assertArrayEquals(new int[5], scores.getScores());
        assertTrue(scores.qualifies(1));
        assertFalse(scores.qualifies(0));
    }

    @Test
    public void keepsTheFiveBestInOrderAndReadsThemBack() throws Exception
    {
        HighScores scores = open("ordered");
        String[] names = { "A", "B", "C", "D", "E", "F" };
        int[] totals = { 300, 500, 100, 400, 200, 350 };
        for (int ii = 0; ii < names.length; ii++) scores.add(totals[ii], names[ii]);
        // C at 100 is dropped, and E at 200 ends up fifth.
        assertArrayEquals(new String[] { "B", "D", "F", "A", "E" }, scores.getNames());
        assertArrayEquals(new int[] { 500, 400, 350, 300, 200 }, scores.getScores());
        // 200 only ties fifth place, so it is refused.
        assertFalse(scores.qualifies(200));
        assertTrue(scores.qualifies(201));

        // The empty name is saved as "Yeti"; a second HighScores opened on the same store shows
        // that add wrote it through.
        scores.add(250, "");
        HighScores reopened = open("ordered");
        assertArrayEquals(new String[] { "B", "D", "F", "A", "Yeti" }, reopened.getNames());
        assertArrayEquals(new int[] { 500, 400, 350, 300, 250 }, reopened.getScores());
    }
}
