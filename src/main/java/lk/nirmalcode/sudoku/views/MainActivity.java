/*
 * The start: offers the four levels and opens the saved puzzles of the one tapped. The button's
 * text is the level string that GlobalClass carries to the other screens.
 */
package lk.nirmalcode.sudoku.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.utils.GlobalClass;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onLevelClick(View view) {
        GlobalClass globalClass = (GlobalClass) getApplicationContext();
        globalClass.setSelectedLevel(((Button) view).getText().toString());
        startActivity(new Intent(this, PuzzleRecordActivity.class));
    }
}
