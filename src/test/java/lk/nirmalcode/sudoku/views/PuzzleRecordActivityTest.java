/*
 * Tests the saved-puzzles screen against a database that is seeded before each test with two EASY
 * records, one solved and one part-done, and one EXPERT record, with EASY selected. It checks
 * which cards the level shows, their texts and completion colours, the reload when the screen
 * resumes, deletion of one card only after confirming, and deletion of every record of the shown
 * level but no other.
 */
package lk.nirmalcode.sudoku.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.db.PuzzleRecordDao;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRecordActivityTest {

    private PuzzleRecordDao dao;
    private PuzzleRecord solved, started, otherLevel;

    @Before
    public void saveRecords() {
        dao = Screens.emptyDao();
        // solved carries a best time, so its card shows one; started keeps the constructor's best
        // time, and its card must hide it.
        solved = new PuzzleRecord("00:07:41", "", "", 0, "EASY", 100);
        solved.bestTime = "00:07:41";
        started = new PuzzleRecord("00:01:05", "", "", 0, "EASY", 40);
        otherLevel = new PuzzleRecord("00:02:00", "", "", 0, "EXPERT", 10);
        dao.insertPuzzleRecord(solved);
        dao.insertPuzzleRecord(started);
        dao.insertPuzzleRecord(otherLevel);
        Screens.app().setSelectedLevel("EASY");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Presses a button of the last dialog shown, then runs pending main-looper work so that the
     * list reflects the answer before the next assertion.
     */
    private static void answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheLevelsRecordsAndReloadsOnResume() {
        ActivityController<PuzzleRecordActivity> controller = Robolectric.buildActivity(PuzzleRecordActivity.class).setup();
        PuzzleRecordActivity activity = controller.get();
        // Two cards, because the EXPERT record is left out.
        assertEquals(2, Screens.itemCount(activity));

        View solvedCard = Screens.card(activity, 0);
        assertEquals("Duration: 00:07:41", text(solvedCard, R.id.txtRecordDuration));
        assertEquals("Best time: 00:07:41", text(solvedCard, R.id.txtRecordBestTime));
        Spanned completion = (Spanned) ((TextView) solvedCard.findViewById(R.id.txtRecordComplete)).getText();
        assertEquals("Completion: 100%", completion.toString());
        // Only the percentage is coloured: the span runs from its start to the end of the text,
        // and it is green at 100.
        ForegroundColorSpan colour = completion.getSpans(0, completion.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.GREEN, colour.getForegroundColor());
        assertEquals("100%", completion.subSequence(completion.getSpanStart(colour), completion.length()).toString());
        assertFalse(text(solvedCard, R.id.txtRecordTime).isEmpty());

        View startedCard = Screens.card(activity, 1);
        // An unsolved card's best time is INVISIBLE, which keeps its space, rather than GONE; at
        // 40 percent the colour is red.
        assertEquals(View.INVISIBLE, startedCard.findViewById(R.id.txtRecordBestTime).getVisibility());
        completion = (Spanned) ((TextView) startedCard.findViewById(R.id.txtRecordComplete)).getText();
        assertEquals(Color.RED, completion.getSpans(0, completion.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // Inserting while paused and then resuming shows the new record, so the list is loaded
        // again on resume rather than only once.
        controller.pause();
        dao.insertPuzzleRecord(new PuzzleRecord("00:00:09", "", "", 0, "EASY", 0));
        controller.resume();
        assertEquals(3, Screens.itemCount(activity));
    }

    @Test
    public void crossDeletesOneRecordOnlyWhenConfirmed() {
        PuzzleRecordActivity activity = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();

        Screens.card(activity, 1).findViewById(R.id.btnRecordClear).performClick();
        // Cancelling the dialog leaves both records.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Screens.itemCount(activity));

        Screens.card(activity, 1).findViewById(R.id.btnRecordClear).performClick();
        assertEquals("Delete Puzzle ?", shadowOf(ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // Confirming removes only the card's own record: started leaves the database and solved
        // stays first.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Screens.itemCount(activity));
        assertNull(dao.findById(started.id));
        assertEquals("Duration: 00:07:41", text(Screens.card(activity, 0), R.id.txtRecordDuration));
    }

    @Test
    public void deleteAllRemovesOnlyThisLevel() {
        PuzzleRecordActivity activity = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
        // true means the activity handled the delete-all item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_delete_all));
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, Screens.itemCount(activity));
        assertEquals(0, dao.loadAllPuzzleRecordsFromLevel("EASY").size());
        // The EXPERT record survives, so deletion is limited to the selected level.
        assertEquals(1, dao.loadAllPuzzleRecordsFromLevel("EXPERT").size());
    }
}
