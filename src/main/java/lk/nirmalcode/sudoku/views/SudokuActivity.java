/*
 * Plays the puzzle record held in GlobalClass. The board is 81 cells made in code: given cells
 * (flag '*') never change, a tap on a player's cell (flag '1') selects it, and the digit pad
 * writes into it or erases it. The time counts up each second while the screen is in front and
 * the puzzle is not solved. When the screen leaves the front the record is written back, inserted
 * the first time and updated after, so the saved-puzzles list shows it.
 */
package lk.nirmalcode.sudoku.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.Objects;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.AppDatabase;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.db.PuzzleRecordDao;
import lk.nirmalcode.sudoku.utils.DateTimeUtils;
import lk.nirmalcode.sudoku.utils.FileUtils;
import lk.nirmalcode.sudoku.utils.GlobalClass;

public class SudokuActivity extends AppCompatActivity {

    GlobalClass globalClass;
    AppDatabase appDatabase;
    PuzzleRecord puzzleRecord;

    /**
     * The two halves of puzzleData and the value half of originalPuzzleData, indexed row by row.
     */
    char[] flags, values, solution;
    TextView[] cells = new TextView[81];
    /**
     * The player's cell that the digit pad writes into; -1 while none is selected.
     */
    int selectedCell = -1;
    int seconds;

    private TextView txtTime;
    private GridLayout board;
    private final Handler handler = new Handler();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (puzzleRecord.completed < 100) {
                seconds++;
                showTime();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sudoku);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        globalClass = (GlobalClass) getApplicationContext();
        appDatabase = AppDatabase.getAppDatabase(getApplicationContext());
        puzzleRecord = globalClass.getSelectedPuzzle();

        flags = puzzleRecord.puzzleData.substring(0, 81).toCharArray();
        values = puzzleRecord.puzzleData.substring(81).toCharArray();
        solution = puzzleRecord.originalPuzzleData.substring(81).toCharArray();

        String[] time = puzzleRecord.duration.split(":");
        seconds = Integer.parseInt(time[0]) * 3600 + Integer.parseInt(time[1]) * 60 + Integer.parseInt(time[2]);
        txtTime = findViewById(R.id.txtTime);
        showTime();

        // Nine cells across the screen, leaving room above and below for the bars, the time and
        // the digit pad; each cell has a 1px margin through which the grid lines show.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int cellSize = Math.min(metrics.widthPixels - Math.round(16 * metrics.density),
                metrics.heightPixels - Math.round(250 * metrics.density)) / 9 - 2;
        board = findViewById(R.id.board);
        for (int i = 0; i < 81; i++) {
            final int cell = i;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = cellSize;
            params.setMargins(1, 1, 1, 1);
            cells[i] = new TextView(this);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, cellSize * 0.6f);
            cells[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCell(cell);
                }
            });
            board.addView(cells[i], params);
            showCell(i);
        }

        GridLayout digitPad = findViewById(R.id.digit_pad);
        for (int d = 1; d <= 10; d++) {
            // The tenth button erases: '*' is the value of an empty cell.
            final char value = d == 10 ? '*' : Character.forDigit(d, 10);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = (cellSize + 2) * 9 / 5;
            Button button = new Button(this);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setPadding(0, 0, 0, 0);
            button.setText(d == 10 ? getString(R.string.erase) : String.valueOf(value));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterValue(value);
                }
            });
            digitPad.addView(button, params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(tick);
        savePuzzleRecord();
    }

    private void selectCell(int cell) {
        if (flags[cell] != '1') {
            return;
        }
        int previous = selectedCell;
        selectedCell = cell;
        if (previous >= 0) {
            showCell(previous);
        }
        showCell(cell);
    }

    private void enterValue(char value) {
        if (selectedCell < 0) {
            return;
        }
        values[selectedCell] = value;
        showCell(selectedCell);
        updateCompleted();
    }

    /**
     * completed is the whole percent of the player's cells that hold the solution's digit. The
     * first time it reaches 100 the time so far becomes the best time.
     */
    private void updateCompleted() {
        int playerCells = 0, correct = 0;
        for (int i = 0; i < 81; i++) {
            if (flags[i] == '1') {
                playerCells++;
                if (values[i] == solution[i]) {
                    correct++;
                }
            }
        }
        puzzleRecord.completed = correct * 100 / playerCells;
        if (puzzleRecord.completed == 100 && Objects.equals(puzzleRecord.bestTime, DateTimeUtils.timeToString(0, 0, 0))) {
            puzzleRecord.bestTime = puzzleRecord.duration;
        }
    }

    private void showTime() {
        puzzleRecord.duration = DateTimeUtils.timeToString(seconds / 3600, seconds / 60 % 60, seconds % 60);
        txtTime.setText(puzzleRecord.duration);
    }

    /**
     * Boxes alternate between two backgrounds so that the 3x3 boxes stand apart.
     */
    private void showCell(int i) {
        int box = i / 27 * 3 + i % 9 / 3;
        int background = i == selectedCell ? R.color.cell_selected : box % 2 == 0 ? R.color.box_light : R.color.box_dark;
        cells[i].setBackgroundColor(ContextCompat.getColor(this, background));
        cells[i].setTextColor(ContextCompat.getColor(this, flags[i] == '*' ? R.color.digit_given : R.color.digit_player));
        cells[i].setText(values[i] == '*' ? "" : String.valueOf(values[i]));
    }

    private void savePuzzleRecord() {
        puzzleRecord.puzzleData = new String(flags) + new String(values);
        puzzleRecord.modified = System.currentTimeMillis();

        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        puzzleRecord.image = FileUtils.imageToByte(bitmap);

        PuzzleRecordDao puzzleRecordDao = appDatabase.puzzleRecordDao();
        if (puzzleRecordDao.findById(puzzleRecord.id) == null) {
            puzzleRecordDao.insertPuzzleRecord(puzzleRecord);
        } else {
            puzzleRecordDao.updatePuzzleRecord(puzzleRecord);
        }
    }
}
