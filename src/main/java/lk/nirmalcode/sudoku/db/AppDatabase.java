package lk.nirmalcode.sudoku.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {PuzzleRecord.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase appDatabase;

    public abstract PuzzleRecordDao puzzleRecordDao();

    /**
     * One instance for the whole app. Main-thread queries are allowed because the screens and the
     * list adapter query on the UI thread.
     */
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (appDatabase == null) {
            appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sudoku-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return appDatabase;
    }
}
