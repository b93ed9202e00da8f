/*
 * Room DAO for the puzzles table, reading, inserting, updating and deleting PuzzleRecord rows by
 * id, by level, or all at once.
 */
package lk.nirmalcode.sudoku.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface PuzzleRecordDao {
    @Query("SELECT * FROM puzzles ORDER BY modified DESC")
    PuzzleRecord[] loadAllPuzzleRecords();

    /**
     * LIKE compares ASCII case-insensitively and treats % and _ as wildcards; the method returns
     * null when no row matches.
     */
    @Query("SELECT * FROM puzzles WHERE id LIKE :id")
    PuzzleRecord findById(String id);

    /**
     * A record whose id already exists is silently skipped rather than replaced.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertPuzzleRecord(PuzzleRecord puzzleRecord);

    /**
     * Finds the row to change by its primary key id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updatePuzzleRecord(PuzzleRecord puzzleRecord);

    @Query("DELETE FROM puzzles WHERE id LIKE :id")
    void deletePuzzleRecord(String id);

    @Query("DELETE FROM puzzles")
    void deleteAllPuzzleRecords();

    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM puzzles WHERE level LIKE :level")
    List<PuzzleRecord> loadAllPuzzleRecordsFromLevel(String level);

    @Query("DELETE FROM puzzles WHERE level LIKE :level")
    void deleteAllPuzzleRecordsFromLevel(String level);
}
