/*
 * Stores, updates, deletes and loads puzzle records in the SQLite table `puzzles` through a Room
 * database. Writes run inside a transaction that commits only when the statement finishes without
 * throwing. Delete statements are prepared once per instance and borrowed for each call with
 * acquire and release. The three read methods build a fresh query and map each cursor row into a
 * `PuzzleRecord` the same way. Rows are built from seven constructor values, and `id`, `bestTime`
 * and `modified` are then set as fields.
 */
package lk.nirmalcode.sudoku.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses warnings such as those from the raw adapter field types below, which are used only
 * with `PuzzleRecord`.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class PuzzleRecordDao_Impl implements PuzzleRecordDao {
  // Every statement and query in this class runs on this database, and it also owns the
  // transactions begun here.
  private final RoomDatabase __db;

  // Uses `INSERT OR IGNORE`, so when the new row breaks a table constraint it is skipped without
  // an error. It cannot overwrite an existing row; changes go through the update adapter.
  private final EntityInsertionAdapter __insertionAdapterOfPuzzleRecord;

  // Rewrites a row found by its current `id`, using the bindings from its `bind` method.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPuzzleRecord;

  // The delete statements are compiled on first use and then reused between `acquire` and
  // `release`, so they must not be used by two calls at once without being released.
  private final SharedSQLiteStatement __preparedStmtOfDeletePuzzleRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPuzzleRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPuzzleRecordsFromLevel;

  public PuzzleRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPuzzleRecord = new EntityInsertionAdapter<PuzzleRecord>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes 1 to 10 used by `bind`, so a column
        // added or moved must change both together.
        return "INSERT OR IGNORE INTO `puzzles`(`id`,`duration`,`bestTime`,`puzzleData`,`originalPuzzleData`,`score`,`level`,`completed`,`modified`,`image`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PuzzleRecord value) {
        // Nullable fields bind SQL NULL instead of a value, because a null cannot be passed to
        // `bindString`.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }

        if (value.duration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.duration);
        }

        if (value.bestTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bestTime);
        }

        if (value.puzzleData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.puzzleData);
        }

        if (value.originalPuzzleData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalPuzzleData);
        }

        // `score` is bound without a null check because it is a primitive `int`, widened to a
        // long.
        stmt.bindLong(6, value.score);

        if (value.level == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.level);
        }

        // `completed` is also a primitive `int`, so it is always stored as a number, and 0 stands
        // in where other fields would be null.
        stmt.bindLong(8, value.completed);

        // `modified` is checked for null and then bound as a long, so an unset value stays NULL in
        // the table rather than becoming 0.
        if (value.modified == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.modified);
        }

        if (value.image == null) {
          stmt.bindNull(10);
        } else {
          // The image bytes are stored as a BLOB.
          stmt.bindBlob(10, value.image);
        }
      }
    };
    this.__updateAdapterOfPuzzleRecord = new EntityDeletionOrUpdateAdapter<PuzzleRecord>(__db) {
      @Override
      public String createQuery() {
        // Sets all ten columns, including `id` to its own value, on the row whose `id` matches the
        // eleventh placeholder. `OR REPLACE` means that if the new values clash with a constraint
        // held by another row, that other row is removed instead of the update failing.
        return "UPDATE OR REPLACE `puzzles` SET `id` = ?,`duration` = ?,`bestTime` = ?,`puzzleData` = ?,`originalPuzzleData` = ?,`score` = ?,`level` = ?,`completed` = ?,`modified` = ?,`image` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PuzzleRecord value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }

        if (value.duration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.duration);
        }

        if (value.bestTime == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bestTime);
        }

        if (value.puzzleData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.puzzleData);
        }

        if (value.originalPuzzleData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.originalPuzzleData);
        }

        stmt.bindLong(6, value.score);

        if (value.level == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.level);
        }

        stmt.bindLong(8, value.completed);

        if (value.modified == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.modified);
        }

        if (value.image == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindBlob(10, value.image);
        }

        // Binds the key for the WHERE clause. A null `id` compares as `id = NULL`, which matches
        // no row, so nothing is updated.
        if (value.id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.id);
        }
      }
    };
    this.__preparedStmtOfDeletePuzzleRecord = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Uses `LIKE`, not `=`. A `%` or `_` inside the id acts as a wildcard, and SQLite's
        // default `LIKE` ignores ASCII case, so one call can delete several rows. A null argument
        // matches nothing.
        String _query = "DELETE FROM puzzles WHERE id LIKE ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPuzzleRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        String _query = "DELETE FROM puzzles";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPuzzleRecordsFromLevel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same `LIKE` matching as the id delete: a level such as `"easy"` also removes rows whose
        // level is `"EASY"`.
        String _query = "DELETE FROM puzzles WHERE level LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertPuzzleRecord(PuzzleRecord record) {
    // Marking the transaction successful before `endTransaction` commits it. If `insert` throws,
    // that step is skipped and `endTransaction` rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPuzzleRecord.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePuzzleRecord(PuzzleRecord record) {
    __db.beginTransaction();
    try {
      // `handle` runs the prepared `UPDATE` for this one record. The number of rows it changed is
      // not returned to the caller.
      __updateAdapterOfPuzzleRecord.handle(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePuzzleRecord(String id) {
    // The statement is borrowed before the transaction begins and returned in `finally` after the
    // transaction ends, so it is released on every path, including a failed delete.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePuzzleRecord.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns the count of deleted rows, which is discarded here, so callers cannot tell whether
      // anything matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePuzzleRecord.release(_stmt);
    }
  }

  @Override
  public void deleteAllPuzzleRecords() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPuzzleRecords.acquire();
    __db.beginTransaction();
    try {
      // Runs with no bindings because the statement has no placeholders.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPuzzleRecords.release(_stmt);
    }
  }

  @Override
  public void deleteAllPuzzleRecordsFromLevel(String level) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPuzzleRecordsFromLevel.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (level == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, level);
      }
      // Deletes every row whose level matches the bound pattern. A null level binds NULL and
      // deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPuzzleRecordsFromLevel.release(_stmt);
    }
  }

  @Override
  public PuzzleRecord[] loadAllPuzzleRecords() {
    // Sorts the newest `modified` first. SQLite treats NULL as the smallest value, so rows with no
    // `modified` time come last.
    final String _sql = "SELECT * FROM puzzles ORDER BY modified DESC";
    // The second argument is the number of placeholders, zero here, and the query object comes
    // from a shared pool that `release` refills.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once per query and not per row. `getColumnIndexOrThrow`
      // throws if the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfBestTime = _cursor.getColumnIndexOrThrow("bestTime");
      final int _cursorIndexOfPuzzleData = _cursor.getColumnIndexOrThrow("puzzleData");
      final int _cursorIndexOfOriginalPuzzleData = _cursor.getColumnIndexOrThrow("originalPuzzleData");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfModified = _cursor.getColumnIndexOrThrow("modified");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      // The array is sized from the row count before iteration, and `_index` fills it in cursor
      // order, so an empty table yields an empty array, not null.
      final PuzzleRecord[] _result = new PuzzleRecord[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPuzzleData;
        _tmpPuzzleData = _cursor.getString(_cursorIndexOfPuzzleData);
        final String _tmpOriginalPuzzleData;
        _tmpOriginalPuzzleData = _cursor.getString(_cursorIndexOfOriginalPuzzleData);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        final PuzzleRecord _item;
        // The constructor receives only seven of the ten columns, so `id`, `bestTime` and
        // `modified` are assigned right after it. Skipping those lines would leave them unset on
        // loaded records.
        _item = new PuzzleRecord(_tmpDuration,_tmpPuzzleData,_tmpOriginalPuzzleData,_tmpScore,_tmpLevel,_tmpCompleted,_tmpImage);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.bestTime = _cursor.getString(_cursorIndexOfBestTime);
        // The NULL check keeps an absent `modified` as null, because `getLong` on a NULL column
        // returns 0.
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _item.modified = null;
        } else {
          _item.modified = _cursor.getLong(_cursorIndexOfModified);
        }
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed before the query returns to its pool, and both steps sit in `finally`
      // so they happen even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PuzzleRecord findById(String id) {
    // Matches with `LIKE`, so the same case-folding and wildcard rules as the delete apply.
    final String _sql = "SELECT * FROM puzzles WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfBestTime = _cursor.getColumnIndexOrThrow("bestTime");
      final int _cursorIndexOfPuzzleData = _cursor.getColumnIndexOrThrow("puzzleData");
      final int _cursorIndexOfOriginalPuzzleData = _cursor.getColumnIndexOrThrow("originalPuzzleData");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfModified = _cursor.getColumnIndexOrThrow("modified");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      final PuzzleRecord _result;
      // Only the first matching row is mapped. If a pattern matches several rows, which one comes
      // first is unspecified because there is no ORDER BY. When nothing matches, the method
      // returns null.
      if(_cursor.moveToFirst()) {
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPuzzleData;
        _tmpPuzzleData = _cursor.getString(_cursorIndexOfPuzzleData);
        final String _tmpOriginalPuzzleData;
        _tmpOriginalPuzzleData = _cursor.getString(_cursorIndexOfOriginalPuzzleData);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        _result = new PuzzleRecord(_tmpDuration,_tmpPuzzleData,_tmpOriginalPuzzleData,_tmpScore,_tmpLevel,_tmpCompleted,_tmpImage);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.bestTime = _cursor.getString(_cursorIndexOfBestTime);
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _result.modified = null;
        } else {
          _result.modified = _cursor.getLong(_cursorIndexOfModified);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PuzzleRecord> loadAllPuzzleRecordsFromLevel(String level) {
    // Has no ORDER BY, so the order of the returned list is whatever SQLite produces. No match
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM puzzles WHERE level LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (level == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, level);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfBestTime = _cursor.getColumnIndexOrThrow("bestTime");
      final int _cursorIndexOfPuzzleData = _cursor.getColumnIndexOrThrow("puzzleData");
      final int _cursorIndexOfOriginalPuzzleData = _cursor.getColumnIndexOrThrow("originalPuzzleData");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfCompleted = _cursor.getColumnIndexOrThrow("completed");
      final int _cursorIndexOfModified = _cursor.getColumnIndexOrThrow("modified");
      final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
      // The row count is only a capacity hint. The list grows through `add` as rows are read.
      final List<PuzzleRecord> _result = new ArrayList<PuzzleRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PuzzleRecord _item;
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpPuzzleData;
        _tmpPuzzleData = _cursor.getString(_cursorIndexOfPuzzleData);
        final String _tmpOriginalPuzzleData;
        _tmpOriginalPuzzleData = _cursor.getString(_cursorIndexOfOriginalPuzzleData);
        final int _tmpScore;
        _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final int _tmpCompleted;
        _tmpCompleted = _cursor.getInt(_cursorIndexOfCompleted);
        final byte[] _tmpImage;
        _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
        _item = new PuzzleRecord(_tmpDuration,_tmpPuzzleData,_tmpOriginalPuzzleData,_tmpScore,_tmpLevel,_tmpCompleted,_tmpImage);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.bestTime = _cursor.getString(_cursorIndexOfBestTime);
        // Same NULL handling as the other loaders: a record saved without a `modified` time loads
        // back with null.
        if (_cursor.isNull(_cursorIndexOfModified)) {
          _item.modified = null;
        } else {
          _item.modified = _cursor.getLong(_cursorIndexOfModified);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
