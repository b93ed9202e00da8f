/*
 * Shows saved puzzle records in a RecyclerView, one inflated item_puzzle_record row each, and lets
 * the user resume or delete them. The view holder wires a row click that stores the tapped record
 * in the GlobalClass application object and starts GameCreatorActivity in resume mode.
 * onBindViewHolder fills the row. When a record's bestTime is empty, it also backfills that value
 * and writes the record back through the Room DAO. The delete button asks for confirmation,
 * deletes by id, replaces the backing list with a fresh query for that record's level, and then
 * redraws.
 */
package lk.nirmalcode.sudoku.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Objects;

import lk.nirmalcode.sudoku.R;
import lk.nirmalcode.sudoku.db.AppDatabase;
import lk.nirmalcode.sudoku.db.PuzzleRecord;
import lk.nirmalcode.sudoku.utils.DateTimeUtils;
import lk.nirmalcode.sudoku.utils.FileUtils;
import lk.nirmalcode.sudoku.utils.GlobalClass;
import lk.nirmalcode.sudoku.views.GameCreatorActivity;

public class PuzzleRecordListAdapter extends RecyclerView.Adapter<PuzzleRecordListAdapter.PuzzleRecordViewHolder> {
    /**
     * Backing list read by every callback. It is replaced by setPuzzleRecordList and by the delete
     * handler, so item count and bindings follow the latest assignment.
     */
    private List<PuzzleRecord> puzzleRecordList;

    /**
     * Only swaps the reference and does not notify the adapter, so a caller changing the list must
     * trigger the refresh itself.
     */
    public void setPuzzleRecordList(List<PuzzleRecord> puzzleRecordList) {
        this.puzzleRecordList = puzzleRecordList;
    }

    public PuzzleRecordListAdapter(List<PuzzleRecord> puzzleRecordList){
        this.puzzleRecordList = puzzleRecordList;
    }

    public class PuzzleRecordViewHolder extends RecyclerView.ViewHolder{
        private View puzzleRecordView;
        private TextView duration;
        private TextView modified;
        private TextView complete;
        private TextView bestTime;
        private ImageView image;
        private ImageView btnRecordClear;

        /**
         * Looks up the row's child views once so onBindViewHolder only has to set values; the
         * thumbnail is stretched with FIT_XY to fill its view.
         */
        private PuzzleRecordViewHolder(View view){
            super(view);

            puzzleRecordView = view;
            duration = view.findViewById(R.id.txtRecordDuration);
            modified = view.findViewById(R.id.txtRecordTime);
            complete = view.findViewById(R.id.txtRecordComplete);
            image = view.findViewById(R.id.imgRecord);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            btnRecordClear = view.findViewById(R.id.btnRecordClear);
            bestTime = view.findViewById(R.id.txtRecordBestTime);

            final GlobalClass globalClass = (GlobalClass)view.getContext().getApplicationContext();

            // The following block can be used to initiate a puzzle using the clicked puzzle record.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position in the adapter at click time, so
                    // the lookup follows the list as it stands now rather than as it was when the
                    // row was bound.
                    int position = getAdapterPosition();
                    PuzzleRecord puzzleRecord = puzzleRecordList.get(position);

                    // The chosen record travels through the application object, not the intent;
                    // only the resume mode flag goes as an extra.
                    globalClass.setSelectedPuzzle(puzzleRecord);
                    Intent intent = new Intent(view.getContext(), GameCreatorActivity.class);
                    intent.putExtra(GlobalClass.EXTRA_GAME_MODE, GlobalClass.EXTRA_GAME_MODE_RESUME);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public PuzzleRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_puzzle_record, parent, false);
        return new PuzzleRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PuzzleRecordViewHolder holder, int position) {
        final Context context = holder.puzzleRecordView.getContext();
        final PuzzleRecord puzzleRecord = puzzleRecordList.get(position);

        holder.duration.setText(context.getString(R.string.format_duration, puzzleRecord.duration));

        // Only a record whose completed value is exactly 100 gets green percentage text; anything
        // less gets red.
        int completeColour;
        if(puzzleRecord.completed == 100){
            completeColour = Color.GREEN;
        }else{
            completeColour = Color.RED;
        }

        // A non-null but empty bestTime is filled in here, with the current duration when
        // completed is 100 and otherwise with the zero time from timeToString(0,0,0). The change
        // is saved so later binds skip this block, while a null bestTime is left alone.
        if(puzzleRecord.bestTime != null && Objects.equals(puzzleRecord.bestTime, "")){
            if(puzzleRecord.completed == 100) {
                puzzleRecord.bestTime = puzzleRecord.duration;
            }else{
                puzzleRecord.bestTime = DateTimeUtils.timeToString(0,0,0);
            }

            AppDatabase appDatabase = AppDatabase.getAppDatabase(context.getApplicationContext());
            appDatabase.puzzleRecordDao().updatePuzzleRecord(puzzleRecord);
        }

        // A bestTime equal to the zero time hides the label. INVISIBLE keeps the label's layout
        // space so the row does not shift, and a null bestTime differs from the zero string, so it
        // is shown.
        if(!Objects.equals(puzzleRecord.bestTime, DateTimeUtils.timeToString(0,0,0))) {
            holder.bestTime.setText(context.getString(R.string.format_best_time, puzzleRecord.bestTime));
            holder.bestTime.setVisibility(View.VISIBLE);
        }else{
            holder.bestTime.setVisibility(View.INVISIBLE);
        }

        // The text is the completed label, a space and the percentage, for example the label
        // followed by " 80%".
        String compString = context.getString(R.string.format_completed) + " " + puzzleRecord.completed + "%";

        SpannableString spannablePercent = new SpannableString(compString);
        // Only characters from index 12 to the end of the string take the chosen colour.
        spannablePercent.setSpan(new ForegroundColorSpan(completeColour), 12, compString.length(), 0);

        holder.complete.setText(spannablePercent);
        holder.modified.setText(DateTimeUtils.getRelativeDateTime(context, puzzleRecord.modified));

        // The stored byte array is decoded into the thumbnail bitmap.
        holder.image.setImageBitmap(FileUtils.byteToImage(puzzleRecord.image));

        // This onClick Method is used to delete a puzzle record when cross (x) button on an item
        // is clicked.
        holder.btnRecordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dlg = new AlertDialog.Builder(context);
                dlg.setIcon(R.drawable.ic_delete_red_24dp);
                dlg.setTitle("Delete Puzzle ?");
                dlg.setMessage("Do you want to delete the selected puzzle ?");
                dlg.setCancelable(true);
                dlg.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                        AppDatabase appDatabase = AppDatabase.getAppDatabase(context.getApplicationContext());
                        // After deleting by id, the list is reloaded with only the records that
                        // share the deleted record's level. notifyDataSetChanged then redraws
                        // every row, since all positions may have shifted.
                        appDatabase.puzzleRecordDao().deletePuzzleRecord(puzzleRecord.id);
                        puzzleRecordList = appDatabase.puzzleRecordDao().loadAllPuzzleRecordsFromLevel(puzzleRecord.level);
                        notifyDataSetChanged();
                    }
                });

                dlg.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

                AlertDialog alertDialog = dlg.create();
                alertDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return puzzleRecordList.size();
    }
}
