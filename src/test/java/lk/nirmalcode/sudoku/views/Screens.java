package lk.nirmalcode.sudoku.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.AppDatabase;
import lk.nirmalcode.sudoku.db.PuzzleRecordDao;
import lk.nirmalcode.sudoku.utils.GlobalClass;

/** Test helpers: the app object, its database, and following one screen to the next. */
final class Screens {

    static GlobalClass app() {
        return (GlobalClass) RuntimeEnvironment.getApplication();
    }

    /** The app keeps one database for the life of the JVM, so each test starts by emptying it. */
    static PuzzleRecordDao emptyDao() {
        PuzzleRecordDao dao = AppDatabase.getAppDatabase(app()).puzzleRecordDao();
        dao.deleteAllPuzzleRecords();
        return dao;
    }

    /** Starts, as the system would, the activity that {@code from} asked for last. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** The list card at that position on the saved-puzzles screen. */
    static View card(PuzzleRecordActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycleView_puzzles);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int itemCount(PuzzleRecordActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycleView_puzzles)).getAdapter().getItemCount();
    }

    /** Lets the generator thread finish and the timer's next tick reach the UI thread. */
    static void waitForPuzzle(GameCreatorActivity activity) throws InterruptedException {
        for (int i = 0; i < 300 && !activity.puzzleLoadCompleted; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("puzzle generated", activity.puzzleLoadCompleted);
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new game of the level, as the saved-puzzles screen's fab and the play button start it. */
    static ActivityController<SudokuActivity> newGame(String level) throws InterruptedException {
        app().setSelectedLevel(level);
        PuzzleRecordActivity records = Robolectric.buildActivity(PuzzleRecordActivity.class).setup().get();
        records.findViewById(R.id.fab).performClick();
        GameCreatorActivity creator = follow(records, GameCreatorActivity.class).get();
        waitForPuzzle(creator);
        creator.findViewById(R.id.next_level_button).performClick();
        return follow(creator, SudokuActivity.class);
    }
}
