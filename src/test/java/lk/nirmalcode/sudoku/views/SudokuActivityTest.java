/*
 * Plays generated EASY games through the game screen under Robolectric's paused main looper. Cells
 * and pad buttons are tapped, the looper clock is advanced to drive the one-second timer, and
 * pausing the controller triggers the save, which is then read from the database. The tests cover
 * saving, listing and resuming a game; solving, which stops the time and sets the best time; and
 * that only a selected player's cell takes input.
 */
package lk.nirmalcode.sudoku.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.db.PuzzleRecordDao;

@RunWith(RobolectricTestRunner.class)
public class SudokuActivityTest {

    private PuzzleRecordDao dao;
    private PuzzleRecord record;
    private String solution;
    /**
     * Indexes of the player's cells ('1' flags) in board order; JUnit makes a new instance for
     * each test, so the list starts empty every time.
     */
    private List<Integer> playerCells = new ArrayList<>();

    @Before
    public void emptyDatabase() {
        dao = Screens.emptyDao();
    }

    private ActivityController<SudokuActivity> newGame() throws InterruptedException {
        ActivityController<SudokuActivity> controller = Screens.newGame("EASY");
        record = Screens.app().getSelectedPuzzle();
        solution = record.originalPuzzleData.substring(81);
        for (int i = 0; i < 81; i++) {
            if (record.puzzleData.charAt(i) == '1') {
                playerCells.add(i);
            }
        }
        return controller;
    }

    /**
     * The board's children are the 81 cells, added in index order, row by row.
     */
    private static TextView cell(SudokuActivity sudoku, int i) {
        return (TextView) ((ViewGroup) sudoku.findViewById(R.id.board)).getChildAt(i);
    }

    /** Taps the cell, then the pad's button: 1 to 9, or 10 for erase. */
    private static void enter(SudokuActivity sudoku, int cell, int button) {
        // Select first, then press; button - 1 is the pad child, since the pad holds the digits 1
        // to 9 followed by erase.
        cell(sudoku, cell).performClick();
        ((ViewGroup) sudoku.findViewById(R.id.digit_pad)).getChildAt(button - 1).performClick();
    }

    private int digit(int cell) {
        return solution.charAt(cell) - '0';
    }

    private static void passSeconds(int seconds) {
        // Advancing the looper's clock runs each timer tick that falls due, one per second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String time(SudokuActivity sudoku) {
        return ((TextView) sudoku.findViewById(R.id.txtTime)).getText().toString();
    }

    @Test
    public void playedGameIsSavedListedAndResumed() throws Exception {
        ActivityController<SudokuActivity> controller = newGame();
        int right = playerCells.get(0), wrong = playerCells.get(1);
        enter(controller.get(), right, digit(right));
        // digit % 9 + 1 never equals the solution digit: 9 becomes 1, and 3 becomes 4.
        enter(controller.get(), wrong, digit(wrong) % 9 + 1);
        passSeconds(3);
        controller.pause();

        PuzzleRecord saved = dao.findById(record.id);
        assertEquals(solution.charAt(right), saved.puzzleData.charAt(81 + right));
        assertEquals((char) ('0' + digit(wrong) % 9 + 1), saved.puzzleData.charAt(81 + wrong));
        assertEquals(record.puzzleData.substring(0, 81), saved.puzzleData.substring(0, 81));
        // One correct cell out of n gives 100 / n by integer division; with 45 player cells that
        // is 2.
        assertEquals(100 / playerCells.size(), saved.completed);
        assertEquals("00:00:03", saved.duration);
        assertTrue(saved.image.length > 0);

        PuzzleRecordActivity records = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
        View card = Screens.card(records, 0);
        assertEquals(1, Screens.itemCount(records));
        // Opening the card goes through the creator and play again, so the new game screen loads
        // the saved record.
        card.performClick();
        GameCreatorActivity creator = Screens.follow(records, GameCreatorActivity.class).get();
        creator.findViewById(R.id.next_level_button).performClick();
        controller = Screens.follow(creator, SudokuActivity.class);

        assertEquals(String.valueOf(digit(right)), cell(controller.get(), right).getText().toString());
        assertEquals("00:00:03", time(controller.get()));
        enter(controller.get(), wrong, digit(wrong));
        passSeconds(2);
        controller.pause();
        // Still one row: the second save updated the record rather than inserting another.
        assertEquals(1, dao.loadAllPuzzleRecords().length);
        saved = dao.findById(record.id);
        assertEquals("00:00:05", saved.duration);
        assertEquals(solution.charAt(wrong), saved.puzzleData.charAt(81 + wrong));
        // With two correct cells, 200 / 45 gives 4 for 45 player cells.
        assertEquals(200 / playerCells.size(), saved.completed);
    }

    @Test
    public void solvingStopsTheTimeAndSetsTheBestTime() throws Exception {
        ActivityController<SudokuActivity> controller = newGame();
        passSeconds(2);
        for (int cell : playerCells) {
            enter(controller.get(), cell, digit(cell));
        }
        // Solving at two seconds stops the ticks, so these three seconds add nothing, and the best
        // time is also 00:00:02.
        passSeconds(3);
        assertEquals("00:00:02", time(controller.get()));
        controller.pause();

        PuzzleRecord saved = dao.findById(record.id);
        assertEquals(100, saved.completed);
        assertEquals("00:00:02", saved.bestTime);
        assertEquals(record.originalPuzzleData.substring(81), saved.puzzleData.substring(81));
    }

    @Test
    public void onlyASelectedPlayersCellChanges() throws Exception {
        SudokuActivity sudoku = newGame().get();
        String start = record.puzzleData;
        // The first '*' lies in the flag half, marking the first given cell.
        int given = start.indexOf('*');
        ((ViewGroup) sudoku.findViewById(R.id.digit_pad)).getChildAt(0).performClick();
        enter(sudoku, given, digit(given) % 9 + 1);
        enter(sudoku, given, 10);
        // Given cells cannot be selected, so neither the digit nor erase reached them, and the
        // board still shows its starting values.
        for (int i = 0; i < 81; i++) {
            String shown = cell(sudoku, i).getText().toString();
            assertEquals(start.charAt(81 + i) == '*' ? "" : String.valueOf(start.charAt(81 + i)), shown);
        }

        int player = playerCells.get(0);
        enter(sudoku, player, 4);
        assertEquals("4", cell(sudoku, player).getText().toString());
        enter(sudoku, player, 10);
        assertEquals("", cell(sudoku, player).getText().toString());
    }
}
