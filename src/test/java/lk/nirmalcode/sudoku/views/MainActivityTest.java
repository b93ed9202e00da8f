/*
 * Checks navigation between screens: a tapped level on the start screen becomes the selected level
 * and opens its saved puzzles, and the Up arrow of the saved-puzzles and creator screens leads
 * back one step.
 */
package lk.nirmalcode.sudoku.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.utils.GlobalClass;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tappedLevelOpensItsSavedPuzzles() {
        Screens.emptyDao();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content view's first child holds the level buttons; child 2, the third button, must
        // carry the text HARD.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(2).performClick();

        assertEquals("HARD", Screens.app().getSelectedLevel());
        PuzzleRecordActivity records = Screens.follow(main, PuzzleRecordActivity.class).get();
        // The saved-puzzles toolbar takes its title from the selected level.
        assertEquals("HARD", ((Toolbar) records.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** Robolectric carries out no Up navigation itself: the arrow must be handled and lead to the parent. */
    private static void assertUpLeadsTo(Class<? extends AppCompatActivity> screen, Class<?> parent) {
        // The intent carries the resume game mode for any screen that reads it.
        Intent intent = new Intent().putExtra(GlobalClass.EXTRA_GAME_MODE, GlobalClass.EXTRA_GAME_MODE_RESUME);
        AppCompatActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // clickMenuItem returns true only when the activity reports the home item as handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(parent.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void upArrowLeadsToTheScreenBefore() {
        Screens.emptyDao();
        Screens.app().setSelectedLevel("EASY");
        // A level and a puzzle are selected first, so both screens find one of each in
        // GlobalClass.
        Screens.app().setSelectedPuzzle(new PuzzleRecord("00:00:00", "", "", 0, "EASY", 0));
        assertUpLeadsTo(PuzzleRecordActivity.class, MainActivity.class);
        assertUpLeadsTo(GameCreatorActivity.class, PuzzleRecordActivity.class);
    }
}
