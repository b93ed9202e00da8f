/*
 * Lists the saved puzzle records of the level chosen in GlobalClass, lets the player start a new
 * game for it, and offers a confirmed delete-all from the options menu. Records are read through
 * the DAO in onCreate and again in onResume, so the list reflects changes made while another
 * screen was in front. Deletion reloads the list the same way.
 */
package lk.nirmalcode.sudoku.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.List;
import java.util.Objects;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.adapters.PuzzleRecordListAdapter;
import lk.nirmalcode.sudoku.db.AppDatabase;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.utils.GlobalClass;

public class PuzzleRecordActivity extends AppCompatActivity {

    AppDatabase appDatabase;
    List<PuzzleRecord> puzzleRecordList;
    RecyclerView recyclerView;
    PuzzleRecordListAdapter puzzleRecordListAdapter;

    String level;
    GlobalClass globalClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_record);

        Toolbar toolbar = findViewById(R.id.toolbar);
        globalClass = (GlobalClass) getApplicationContext();
        // Read once and used for the title, every query and the delete, so a later change in
        // GlobalClass does not reach this screen.
        level = globalClass.getSelectedLevel();
        toolbar.setTitle(level);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        appDatabase = AppDatabase.getAppDatabase(getApplicationContext());
        // onResume follows onCreate, so on first display the records are queried twice; this load
        // just gives the adapter a starting list.
        puzzleRecordList = appDatabase.puzzleRecordDao().loadAllPuzzleRecordsFromLevel(level);
        puzzleRecordListAdapter = new PuzzleRecordListAdapter(puzzleRecordList);

        CardView fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(PuzzleRecordActivity.this, GameCreatorActivity.class);
                // New mode makes GameCreatorActivity generate a fresh puzzle for the selected
                // level.
                intent.putExtra(GlobalClass.EXTRA_GAME_MODE,GlobalClass.EXTRA_GAME_MODE_NEW);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.recycleView_puzzles);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(puzzleRecordListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on return from a game so records saved or updated there appear.
        puzzleRecordList = appDatabase.puzzleRecordDao().loadAllPuzzleRecordsFromLevel(level);
        puzzleRecordListAdapter.setPuzzleRecordList(puzzleRecordList);
        puzzleRecordListAdapter.notifyDataSetChanged();
    }

    private void showDeleteAllDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setIcon(R.drawable.ic_delete_red_24dp);
        alertDialogBuilder.setTitle("Delete All ?");
        alertDialogBuilder
                .setMessage("Do you want to delete all puzzle records ?")
                .setCancelable(true)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        // The dialog closes first. The list is then reloaded from the database
                        // rather than cleared locally, so it shows exactly what remains.
                        dialog.cancel();

                        // Only records of the current level are removed.
                        appDatabase.puzzleRecordDao().deleteAllPuzzleRecordsFromLevel(level);

                        puzzleRecordList = appDatabase.puzzleRecordDao().loadAllPuzzleRecordsFromLevel(level);
                        puzzleRecordListAdapter.setPuzzleRecordList(puzzleRecordList);
                        puzzleRecordListAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu holding the delete-all item handled below.
        getMenuInflater().inflate(R.menu.menu_ad, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other items, such as the Up arrow, fall through to the default handling.
        if(id == R.id.action_delete_all){
            showDeleteAllDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
}
