/*
 * Application-wide in-memory holder through which activities pass the chosen difficulty level and
 * the current puzzle record, plus shared intent-extra keys and a log tag. Both values start out
 * null and live only as long as the process, and the activities reach them by casting the
 * application context.
 */
package lk.nirmalcode.sudoku.utils;

import android.app.Application;

import lk.nirmalcode.sudoku.db.PuzzleRecord;

public class GlobalClass extends Application {

    public static final String EXTRA_GAME_MODE = "lk.nirmalcode.sudoku.EXTRA_GAME_MODE";
    public static final String EXTRA_GAME_MODE_NEW = "lk.nirmalcode.sudoku.EXTRA_GAME_MODE_NEW";
    public static final String EXTRA_GAME_MODE_RESUME = "lk.nirmalcode.sudoku.EXTRA_GAME_MODE_RESUME";
    public static final String TAG = "SUDOKULOG";

    private String selectedLevel;
    private PuzzleRecord selectedPuzzle;

    public String getSelectedLevel() {
        return selectedLevel;
    }

    public void setSelectedLevel(String selectedLevel) {
        this.selectedLevel = selectedLevel;
    }

    public PuzzleRecord getSelectedPuzzle() {
        return selectedPuzzle;
    }

    public void setSelectedPuzzle(PuzzleRecord selectedPuzzle) {
        this.selectedPuzzle = selectedPuzzle;
    }
}
