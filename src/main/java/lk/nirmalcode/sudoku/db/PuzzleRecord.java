/*
 * Room entity for one saved puzzle in the puzzles table, keyed by an id string. The three
 * constructors differ in how id, image and bestTime start, and each one stamps modified with the
 * current time in milliseconds.
 */
package lk.nirmalcode.sudoku.db;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.UUID;

import lk.nirmalcode.sudoku.utils.DateTimeUtils;

@Entity(tableName = "puzzles")
public class PuzzleRecord {
    /**
     * Primary key; it must not be null, matching the NOT NULL id column.
     */
    @NonNull
    @PrimaryKey
    public String id;

    public String duration;
    public String bestTime;
    public String puzzleData;
    public String originalPuzzleData;
    public int score;
    public String level;
    /**
     * Percentage done; the list adapter treats 100 as complete.
     */
    public int completed;
    /**
     * Epoch milliseconds set by the constructors; loadAllPuzzleRecords orders by it, newest first.
     */
    public Long modified;

    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    public byte[] image;

    @Ignore
    public PuzzleRecord() {

    }

    public PuzzleRecord(String duration, String puzzleData, String originalPuzzleData,
                        int score, String level, int completed, byte[] image){
        id = UUID.randomUUID().toString();
        this.duration = duration;
        this.puzzleData = puzzleData;
        this.originalPuzzleData = originalPuzzleData;
        this.score = score;
        this.level = level;
        this.completed = completed;
        this.modified = System.currentTimeMillis();
        this.image = image;
        this.bestTime = duration;
    }

    /**
     * Keeps a known id, so passing the result to updatePuzzleRecord overwrites the existing row;
     * modified is still reset to now.
     */
    @Ignore
    public PuzzleRecord(@NonNull String id, String duration, String puzzleData, String originalPuzzleData,
                        int score, String level, int completed, byte[] image, String bestTime){
        this.id = id;
        this.duration = duration;
        this.puzzleData = puzzleData;
        this.originalPuzzleData = originalPuzzleData;
        this.score = score;
        this.level = level;
        this.completed = completed;
        this.modified = System.currentTimeMillis();
        this.image = image;
        this.bestTime = bestTime;
    }

    /**
     * Starts with no image and the zero bestTime, which the list adapter hides.
     */
    @Ignore
    public PuzzleRecord(String duration, String puzzleData, String originalPuzzleData,
                        int score, String level, int completed){
        id = UUID.randomUUID().toString();
        this.duration = duration;
        this.puzzleData = puzzleData;
        this.originalPuzzleData = originalPuzzleData;
        this.score = score;
        this.level = level;
        this.completed = completed;
        this.modified = System.currentTimeMillis();
        this.image = null;
        this.bestTime = DateTimeUtils.timeToString(0,0,0);
    }
}
