/*
 * Builds the puzzle the game screen will play. In new mode it fills a complete 9x9 grid on a
 * background thread, blanks cells by difficulty, wraps both grids in a PuzzleRecord and stores it
 * in GlobalClass; in resume mode it only marks loading as done. A Timer started in onResume polls
 * puzzleLoadCompleted every 200 ms on the UI thread, swaps the spinner for the play button once
 * the flag is set, then cancels itself. originalNum is the working grid shared by the generator,
 * the validity check, the masking step and the serializer, and roomNum is a per-box copy rebuilt
 * from it.
 */
package lk.nirmalcode.sudoku.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.utils.DateTimeUtils;
import lk.nirmalcode.sudoku.utils.GlobalClass;

public class GameCreatorActivity extends AppCompatActivity {

    private CardView btnPlay;
    private ProgressBar loadingIcon;

    /**
     * Shared application object: the level is read from it and the generated record is written to
     * it.
     */
    GlobalClass globalClass;

    PuzzleRecord puzzleRecord;
    /**
     * Cancelled in enablePlayButton once loading is done, and in onPause, which sets up a fresh
     * one since a cancelled Timer cannot be scheduled again.
     */
    Timer loadingTimer;
    TimerTask timerTask;

    String mode;
    //puzzle data string = cell state flags ('*' shown, '1' hidden) followed by cell values ('*' for hidden)
    String puzzleData,originalPuzzleData;

    /**
     * Working grid indexed [row][column], where '0' marks an empty or hidden cell. roomNum holds
     * the same chars regrouped as [box][cell] and is only a copy, so it must be rebuilt after
     * originalNum changes.
     */
    char[][] originalNum = new char[9][9],roomNum;
    /**
     * Written by the generator's background thread and read by the timer's UI-thread callback to
     * decide when to show the play button.
     */
    volatile boolean puzzleLoadCompleted = false;

    /**
     * Candidate digits for the row being filled; each accepted digit is removed, so a row never
     * repeats a digit.
     */
    ArrayList<Character> candidates = new ArrayList<>();

    /**
     * Overwritten in onCreate from GlobalClass; hideCellsAccordingToLevel expects EASY, NORMAL,
     * HARD or EXPERT.
     */
    String level = "EASY";
    /**
     * Inclusive range for how many cells stay visible in each row.
     */
    int min, max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_creator);

        globalClass = (GlobalClass) getApplicationContext();

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        btnPlay = findViewById(R.id.next_level_button);
        loadingIcon = findViewById(R.id.loading_icon);
        titleTextView = findViewById(R.id.app_title);

        // The mode extra must be present, since a null mode makes the equalsIgnoreCase call below
        // throw.
        mode = getIntent().getStringExtra(GlobalClass.EXTRA_GAME_MODE);
        level = globalClass.getSelectedLevel();

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPlaySudoku();
            }
        });

        // Created before either branch so that onResume, which runs after onCreate, always has a
        // timer to schedule.
        setupTimer();

        // Any mode other than the new-game value, including the resume value, takes the resume
        // path.
        if(mode.equalsIgnoreCase(GlobalClass.EXTRA_GAME_MODE_NEW))
            NewGame();
        else
            ResumeGame();
    }

    private void gotoPlaySudoku() {
        Intent intent = new Intent(GameCreatorActivity.this, SudokuActivity.class);
        intent.putExtra(GlobalClass.EXTRA_GAME_MODE,mode);
        startActivity(intent);
    }

    /**
     * Clears a row before it is retried so stale digits from the failed attempt are not compared
     * by checkValidity.
     */
    public void resetRow(int row) {
        for (int j=0;j<9;j++) {
            originalNum[row][j] = '0';
        }
    }
    public void resetAll() {
        for (int i=0;i<9;i++) {
            for (int j=0;j<9;j++) {
                originalNum[i][j] = '0';
            }
        }
    }

    /**
     * Cell (r, c) goes to box (r/3)*3 + c/3 at position (r%3)*3 + c%3; for example
     * originalNum[4][7] lands in roomNum[5][4].
     */
    public void toRoomNum() {
        roomNum = new char[][]
                {
                        { //This one is Room 1
                                originalNum[0][0], // 0
                                originalNum[0][1], // 1
                                originalNum[0][2], // 2
                                originalNum[1][0], // 3
                                originalNum[1][1], // 4
                                originalNum[1][2], // 5
                                originalNum[2][0], // 6
                                originalNum[2][1], // 7
                                originalNum[2][2]  // 8
                        },
                        { //This one is Room 2
                                originalNum[0][3],
                                originalNum[0][4],
                                originalNum[0][5],
                                originalNum[1][3],
                                originalNum[1][4],
                                originalNum[1][5],
                                originalNum[2][3],
                                originalNum[2][4],
                                originalNum[2][5]
                        },
                        { //This one is Room 3
                                originalNum[0][6],
                                originalNum[0][7],
                                originalNum[0][8],
                                originalNum[1][6],
                                originalNum[1][7],
                                originalNum[1][8],
                                originalNum[2][6],
                                originalNum[2][7],
                                originalNum[2][8]
                        },
                        {
                                originalNum[3][0],
                                originalNum[3][1],
                                originalNum[3][2],
                                originalNum[4][0],
                                originalNum[4][1],
                                originalNum[4][2],
                                originalNum[5][0],
                                originalNum[5][1],
                                originalNum[5][2]
                        },
                        {
                                originalNum[3][3],
                                originalNum[3][4],
                                originalNum[3][5],
                                originalNum[4][3],
                                originalNum[4][4],
                                originalNum[4][5],
                                originalNum[5][3],
                                originalNum[5][4],
                                originalNum[5][5]
                        },
                        {
                                originalNum[3][6],
                                originalNum[3][7],
                                originalNum[3][8],
                                originalNum[4][6],
                                originalNum[4][7],
                                originalNum[4][8],
                                originalNum[5][6],
                                originalNum[5][7],
                                originalNum[5][8]
                        },
                        {
                                originalNum[6][0],
                                originalNum[6][1],
                                originalNum[6][2],
                                originalNum[7][0],
                                originalNum[7][1],
                                originalNum[7][2],
                                originalNum[8][0],
                                originalNum[8][1],
                                originalNum[8][2]
                        },
                        {
                                originalNum[6][3],
                                originalNum[6][4],
                                originalNum[6][5],
                                originalNum[7][3],
                                originalNum[7][4],
                                originalNum[7][5],
                                originalNum[8][3],
                                originalNum[8][4],
                                originalNum[8][5]
                        },
                        {
                                originalNum[6][6],
                                originalNum[6][7],
                                originalNum[6][8],
                                originalNum[7][6],
                                originalNum[7][7],
                                originalNum[7][8],
                                originalNum[8][6],
                                originalNum[8][7],
                                originalNum[8][8]
                        }
                };

    }

    /**
     * Checks every column of the whole grid for a repeated nonzero digit, then rebuilds roomNum
     * and checks only the three boxes in the band of 1-based row n. Rows need no check because
     * each row draws from a list without repeats. Example: filling row index 4 passes 5, so boxes
     * 3, 4 and 5 are checked; an n outside 1 to 9 checks columns only.
     */
    public boolean checkValidity(int n) {

        for (int i=0;i<9;i++) {
            for (int j=0;j<9;j++) {
                char ch = originalNum[j][i];
                for (int k = 0;k<9;k++) {
                    if (j != k) {
                        if ((ch == originalNum[k][i]) && (ch != '0') && (originalNum[k][i] != '0')) {
                            return false;
                        }
                    }
                }
            }
        }

        // Rebuilt on every call so the box check sees the digit just placed.
        toRoomNum();

        if (n == 1 || n == 2 || n == 3) {
            for (int i=0;i<9;i++) {
                for (int j=0;j<3;j++) {
                    char ch = roomNum[j][i];
                    for (int k = 0;k<9;k++) {
                        if (i != k) {
                            if ((ch == roomNum[j][k]) && (roomNum[j][k] != '0') && (ch != '0')) {
                                return false;
                            }
                        }
                    }
                }
            }
        } else if (n == 4 || n == 5 || n == 6) {
            for (int i=0;i<9;i++) {
                for (int j=3;j<6;j++) {
                    char ch = roomNum[j][i];
                    for (int k = 0;k<9;k++) {
                        if (i != k) {
                            if ((ch == roomNum[j][k]) && (roomNum[j][k] != '0') && (ch != '0')) {
                                return false;
                            }
                        }
                    }
                }
            }
        } else if (n == 7 || n == 8 || n == 9) {
            for (int i=0;i<9;i++) {
                for (int j=6;j<9;j++) {
                    char ch = roomNum[j][i];
                    for (int k = 0;k<9;k++) {
                        if (i != k) {
                            if ((ch == roomNum[j][k]) && (roomNum[j][k] != '0') && (ch != '0')) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fills originalNum row by row with digits that pass checkValidity. It retries a row when
     * every remaining candidate fails for some column, and restarts the grid after too many
     * retries. It then saves the full grid and calls hideCellsAccordingToLevel, which blanks cells
     * and sets puzzleData.
     */
    private void generateSudoku() {
        puzzleLoadCompleted = false;
        for (int i=0;i<9;i++) {
            for (int j=0;j<9;j++) {
                originalNum[i][j] = '0';
            }
        }

        int prevNumber=0;
        int repeatCount=0;
        //this generates number
        for (int i=0;i<9;i++) {
            // repeatCount is not reset when i moves to a new row, so it counts row visits across
            // the grid since the last restart. The first pass over row 0 already counts as one,
            // and the fourth counted visit wipes the grid.
            if (prevNumber == i) {
                repeatCount++;
            } else {
                prevNumber = i;
            }
            if (repeatCount == 4) {
                // With i set to -1, the loop's i++ resumes at row 0 on an empty grid.
                resetAll();
                //reset everything
                i=-1;
                prevNumber = 0;
                repeatCount = 0;
            } else {

                candidates.clear();

                // Each attempt at a row gets the chars '1' to '9' in a fresh random order.
                for (int k=0;k<9;k++) {
                    candidates.add(String.valueOf(k + 1).charAt(0));
                }

                Collections.shuffle(candidates);

                resetRow(i);
                // index walks the candidates for the current column and goes back to -1 after each
                // accepted digit, so the next column starts from the first remaining candidate.
                int index = -1;

                for (int j=0;j<9;j++) {
                    index += 1;

                    originalNum[i][j] = candidates.get(index);

                    // i + 1 turns the 0-based row into the 1-based band number checkValidity
                    // expects.
                    if (checkValidity(i + 1)) {
                        candidates.remove(index);
                        index = -1;
                    } else {
                        if (candidates.size() != 0) { //if the remaining ArrayLists nonZero go back one from j and redo choosing
                            // Stepping j back makes the loop retry the same column with the next
                            // candidate.
                            j -= 1;
                        }
                        if (index == candidates.size() - 1) { //if all remaining items in arraylist failed, regenerate this row
                            // Once every remaining candidate is rejected, i -= 1 and the break
                            // make the outer i++ refill this same row from scratch.
                            i -= 1;
                            break;
                        }
                    }
                }
            }
        }

        // Serialized before masking, so this holds every digit with all flags '*'.
        originalPuzzleData = cellsToPuzzleData();

        //now all cell numbers have randomly been generated. we need to hide the values according to the level..

        hideCellsAccordingToLevel();
    }

    /**
     * Rejects a cell that is already marked. It also rejects a cell that would end a line of three
     * marked cells, meaning the two cells above, below, left or right of it are both marked. The
     * bounds tests keep every index within 0 to 8.
     */
    private boolean checkPrevious(int[][] n, int xx, int yy){
        if (n[xx][yy]==1){
            return false;
        }
        if (xx>1) {
            if (n[xx-2][yy] == 1 && n[xx-1][yy] == 1) {
                return false;
            }
        }
        if (xx<8-1) {
            if (n[xx+2][yy] == 1 && n[xx+1][yy] == 1) {
                return false;
            }
        }
        if (yy > 1) {
            if (n[xx][yy - 2] == 1 && n[xx][yy - 1] == 1) {
                return false;
            }
        }
        if (yy < 8-1) {
            return n[xx][yy + 2] != 1 || n[xx][yy + 1] != 1;
        }
        return true;
    }

    private void clearCellsToZero(int[][] n) {
        for (int t=0;t<9;t++) {
            for (int u=0;u<9;u++) {
                n[t][u] = 0;
            }
        }
    }

    /**
     * For each row it draws a count between min and max and marks that many distinct columns
     * accepted by checkPrevious in shownCells, where 1 means shown. It then sets every
     * unmarked cell of originalNum to '0' and serializes the result as puzzleData.
     */
    private void hideCellsAccordingToLevel() {

        // level must not be null, because a switch on a null String throws. An unlisted value
        // leaves min and max at 0, giving rows with no shown cells.
        switch (level){
            case "EASY":
                min = 4;
                max = 5;
                break;
            case "NORMAL":
                min = 3;
                max = 5;
                break;
            case "HARD":
                min = 3;
                max = 4;
                break;
            case "EXPERT":
                min = 2;
                max = 4;
                break;
        }

        int[][] shownCells = new int[9][9];

        for (int f=0;f<9;f++){
            for (int b=0;b<9;b++){
                shownCells[f][b] = 0;
            }
        }

        Random rand1 = new Random();
        int column, n;
        Random rand = new Random();

        int missInARow = 0;
        for (int i=0;i<9;i++) {
            // Example: EASY gives nextInt(2) + 4, so 4 or 5 shown cells.
            n = rand.nextInt(max - min + 1) + min;
            for (int j=0;j<n;j++) {

                column = rand1.nextInt(9);
                if (checkPrevious(shownCells,i,column)) {
                    shownCells[i][column] = 1;
                    missInARow = 0;
                } else {
                    // A rejected column does not count, so the row keeps drawing until n cells are
                    // marked.
                    j--;
                    missInARow++;
                }

                // After five consecutive rejections the mask is cleared, and i = -1 with break
                // restarts from row 0, so a row with no acceptable column cannot loop forever.
                if (missInARow > 4) {
                    clearCellsToZero(shownCells);
                    i = -1;
                    break;
                }
            }
        }

        for (int g=0;g<9;g++) {
            for (int h=0;h<9;h++) {
                // Unmarked cells become '0', which cellsToPuzzleData writes as hidden.
                if (shownCells[g][h] == 0) {
                    originalNum[g][h] = '0';
                }
            }
        }

        puzzleData = cellsToPuzzleData();

    }

    @Override
    protected void onResume () {
        super.onResume();
        // Polling only starts while loading is unfinished; once loading completes the play button
        // is shown at once.
        if(!puzzleLoadCompleted)
            startTimer();
        else
            enablePlayButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingTimer.cancel();
        setupTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingTimer.cancel();
    }
    /**
     * Generates nothing; relies on the puzzle already held in GlobalClass and lets the play button
     * appear.
     */
    private void ResumeGame() {
        
        getPreviousPuzzleData();
        
        puzzleLoadCompleted = true;
        
    }

    private void NewGame() {

        // Generation runs off the UI thread; the play button appears only when the timer later
        // sees the flag.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                generateSudoku();

                String timeLog =  DateTimeUtils.timeToString(0,0,0);
                // Starts at elapsed time zero and carries both the masked puzzle and the full
                // solution.
                puzzleRecord = new PuzzleRecord(timeLog,puzzleData,originalPuzzleData,0,level, 0);
                globalClass.setSelectedPuzzle(puzzleRecord);

                // Set last, so the play button never appears before GlobalClass holds the new
                // record.
                puzzleLoadCompleted = true;
            }
        });

    }

    private void getPreviousPuzzleData(){
        puzzleLoadCompleted = true;
    }

    /**
     * Runs every 200 ms on the UI thread. While loading it keeps the spinner and loading title;
     * once done it shows the play button and cancels the timer so polling stops.
     */
    private void enablePlayButton() {
        if(puzzleLoadCompleted) {
            loadingIcon.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
            titleTextView.setText(R.string.loading_window_title_done);
            loadingTimer.cancel();
        }else{
            btnPlay.setVisibility(View.GONE);
            loadingIcon.setVisibility(View.VISIBLE);
            titleTextView.setText(R.string.loading_window_title);
        }

    }

    private void setupTimer(){

        timerTask = new TimerTask() {
            @Override
            public void run() {
                //runs in background but come to UI thread when the method is called
                GameCreatorActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        enablePlayButton();
                    }
                });
            }
        };

        loadingTimer = new Timer();

    }
    private void startTimer(){
        // First run immediately, then every 200 ms.
        loadingTimer.scheduleAtFixedRate(timerTask,0,200);
    }
    

    private TextView titleTextView;

    /**
     * Serializes originalNum row by row into 162 chars, 81 flags then 81 values. Example: a row
     * starting 5, 0, 3 adds '*', '1', '*' to the flags and '5', '*', '3' to the values.
     */
    private String cellsToPuzzleData() {
        String data = "";
        String statData = "";
        if (originalNum[0].length > 0){
            for (int k=0;k<9;k++) {
                for (int l=0;l<9;l++) {
                    if (!String.valueOf(originalNum[k][l]).equals("0")) {
                        data = data.concat(String.valueOf(originalNum[k][l]));
                        statData = statData.concat("*");
                    } else {
                        data = data.concat("*");
                        statData = statData.concat("1");
                    }
                }
            }
        }
        return statData+data; //first part is statData
    }
}
