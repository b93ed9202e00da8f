/*
 * Drives the puzzle-creation screen as a player reaches it. For each level the saved-puzzles fab
 * opens the creator, and the test waits for generation, checks the record left in GlobalClass and
 * presses play. Further tests cover a pause and resume during generation, a tapped saved card that
 * goes straight to play in resume mode, and checkValidity catching a repeated digit.
 */
package lk.nirmalcode.sudoku.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.utils.GlobalClass;

@RunWith(RobolectricTestRunner.class)
public class GameCreatorActivityTest {

    private static final String[] LEVELS = {"EASY", "NORMAL", "HARD", "EXPERT"};
    /**
     * Per level, in the order of LEVELS, the inclusive least and most given cells allowed in any
     * one row; HARD, for example, must show 3 or 4 in each row.
     */
    private static final int[][] SHOWN_PER_ROW = {{4, 5}, {3, 5}, {3, 4}, {2, 4}};

    /**
     * The state a creator reaches once its puzzle is ready: the play button is visible, the
     * loading icon is gone and the title shows the done text.
     */
    private static void assertPlayButtonShown(GameCreatorActivity creator) {
        assertEquals(View.VISIBLE, creator.findViewById(R.id.next_level_button).getVisibility());
        assertEquals(View.GONE, creator.findViewById(R.id.loading_icon).getVisibility());
        assertEquals(creator.getString(R.string.loading_window_title_done),
                ((TextView) creator.findViewById(R.id.app_title)).getText().toString());
    }

    /** Each row, column and box of the 81 values holds 1 to 9 once. */
    private static void assertValidSudoku(String values) {
        // unit serves at once as a row, a column and a box number; for unit 5 and k 4 the box cell
        // is (3 + 1) * 9 + 6 + 1 = 43, which is row 4, column 7, inside box 5.
        for (int unit = 0; unit < 9; unit++) {
            Set<Character> row = new HashSet<>(), column = new HashSet<>(), box = new HashSet<>();
            for (int k = 0; k < 9; k++) {
                row.add(values.charAt(unit * 9 + k));
                column.add(values.charAt(k * 9 + unit));
                box.add(values.charAt((unit / 3 * 3 + k / 3) * 9 + unit % 3 * 3 + k % 3));
            }
            for (Set<Character> digits : new Set[]{row, column, box}) {
                // Each unit must hold nine distinct characters, and neither the empty mark '*' nor
                // '0' may be among them.
                assertEquals(9, digits.size());
                assertFalse(digits.contains('*') || digits.contains('0'));
            }
        }
    }

    @Test
    public void newGameMakesAPuzzleForEachLevelAndPlaysIt() throws Exception {
        Screens.emptyDao();
        for (int level = 0; level < LEVELS.length; level++) {
            Screens.app().setSelectedLevel(LEVELS[level]);
            PuzzleRecordActivity records = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
            records.findViewById(R.id.fab).performClick();
            GameCreatorActivity creator = Screens.follow(records, GameCreatorActivity.class).get();
            Screens.waitForPuzzle(creator);
            assertPlayButtonShown(creator);

            PuzzleRecord record = Screens.app().getSelectedPuzzle();
            assertEquals(LEVELS[level], record.level);
            // A new game starts with no time played and no best time, both written as 00:00:00.
            assertEquals("00:00:00", record.duration);
            assertEquals("00:00:00", record.bestTime);
            assertEquals(162, record.puzzleData.length());
            assertEquals(162, record.originalPuzzleData.length());
            // The original data flags all 81 cells as given ('*'), so its second half is the full
            // solution that the played half is checked against.
            assertEquals("*********".repeat(9), record.originalPuzzleData.substring(0, 81));
            String solution = record.originalPuzzleData.substring(81);
            assertValidSudoku(solution);
            for (int row = 0; row < 9; row++) {
                int shown = 0;
                for (int cell = row * 9; cell < row * 9 + 9; cell++) {
                    char flag = record.puzzleData.charAt(cell), value = record.puzzleData.charAt(81 + cell);
                    // Each given cell must already hold the solution's digit, and each other cell
                    // must be a player's cell ('1') that starts empty ('*').
                    if (flag == '*') {
                        shown++;
                        assertEquals(solution.charAt(cell), value);
                    } else {
                        assertEquals('1', flag);
                        assertEquals('*', value);
                    }
                }
                assertTrue(LEVELS[level] + " row " + row + " shows " + shown,
                        shown >= SHOWN_PER_ROW[level][0] && shown <= SHOWN_PER_ROW[level][1]);
            }

            creator.findViewById(R.id.next_level_button).performClick();
            SudokuActivity sudoku = Screens.follow(creator, SudokuActivity.class).get();
            assertEquals(GlobalClass.EXTRA_GAME_MODE_NEW, sudoku.getIntent().getStringExtra(GlobalClass.EXTRA_GAME_MODE));
        }
    }

    @Test
    public void leavingAndReturningWhileGeneratingStillEndsWithPlay() throws Exception {
        // The generator runs on AsyncTask's serial executor, so it waits behind this task.
        CountDownLatch generatorHeld = new CountDownLatch(1);
        // Until the latch opens, this task holds AsyncTask's single serial worker, so the
        // generator stays queued while the creator is paused and resumed.
        AsyncTask.execute(() -> {
            try {
                generatorHeld.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        Screens.app().setSelectedLevel("EASY");
        PuzzleRecordActivity records = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
        records.findViewById(R.id.fab).performClick();
        ActivityController<GameCreatorActivity> creator = Screens.follow(records, GameCreatorActivity.class);
        try {
            // Counting down in finally frees the worker even if the lifecycle calls throw, so the
            // queued generator is never left blocked.
            creator.pause().resume();
        } finally {
            generatorHeld.countDown();
        }
        Screens.waitForPuzzle(creator.get());
        assertPlayButtonShown(creator.get());
    }

    @Test
    public void tappedCardResumesItsPuzzleAtOnce() {
        // A single saved NORMAL record, 20 percent done, whose duration of 00:03:00 lets the test
        // tell it apart from a new game.
        Screens.emptyDao().insertPuzzleRecord(new PuzzleRecord("00:03:00", "", "", 0, "NORMAL", 20));
        Screens.app().setSelectedLevel("NORMAL");
        PuzzleRecordActivity records = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
        Screens.card(records, 0).performClick();

        GameCreatorActivity creator = Screens.follow(records, GameCreatorActivity.class).get();
        // Tapping the card makes its record the selected puzzle, and the creator shows play at
        // once with no generation to wait for.
        assertEquals("00:03:00", Screens.app().getSelectedPuzzle().duration);
        assertPlayButtonShown(creator);
        creator.findViewById(R.id.next_level_button).performClick();
        assertEquals(GlobalClass.EXTRA_GAME_MODE_RESUME,
                shadowOf(creator).getNextStartedActivity().getStringExtra(GlobalClass.EXTRA_GAME_MODE));
    }

    @Test
    public void checkValidityRejectsARepeatInAColumnOrABox() {
        GameCreatorActivity creator = new GameCreatorActivity();
        creator.resetAll();
        // These two fives differ only in the first index, by 7, so they share a line but lie in
        // different boxes.
        creator.originalNum[0][4] = '5';
        creator.originalNum[7][4] = '5';
        assertFalse(creator.checkValidity(1));

        creator.resetAll();
        // (3,3) and (5,5) differ in both indexes yet fall in the same 3x3 block, so only the box
        // rule can reject them; changing one of them to 8 must then pass.
        creator.originalNum[3][3] = '7';
        creator.originalNum[5][5] = '7';
        assertFalse(creator.checkValidity(5));
        creator.originalNum[5][5] = '8';
        assertTrue(creator.checkValidity(5));
    }
}
