/*
 * Shows one joke: the row at position pageNumber of a query chosen by cat, with its text and _id.
 * newInstance stores the page and category as fragment arguments, onCreate reads them back, and
 * onCreateView opens the database, reads that one row and closes it again. cat 28 pages through
 * the favor table, 29 through all anek rows, and any other value through anek rows with that cat.
 */
package com.syberen.anekdots;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PageFragment extends Fragment {

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    static final String ARGUMENT_ID = "arg_group";

    int pageNumber;
    String cat;
    TextView tvPage;
    TextView currentId;
    DBHelper dbHelper;
    SQLiteDatabase db;
    Cursor c;

    /**
     * Values passed as arguments survive fragment re-creation, unlike constructor parameters.
     */
    static PageFragment newInstance(int page, String cat) {
        PageFragment pageFragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        arguments.putString(ARGUMENT_ID, cat);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cat = getArguments().getString(ARGUMENT_ID);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show, null );
        tvPage = (TextView) view.findViewById(R.id.tvPage);
        currentId = (TextView)view.findViewById(R.id.currentId);
        dbHelper = new DBHelper(getActivity());
        db = dbHelper.getReadableDatabase();
        // 28 and 29 are the reserved ids ListActivity sends for favorites and random.
        if (cat.equals("28")){
            c = db.query("favor", null, null, null, null, null, null);
        } else if (cat.equals("29")){
            c = db.query("anek", null, null, null, null, null, null);
        } else c = db.query("anek", null, "cat = ?", new String[] {cat}, null, null, null);
        // Requires 0 <= pageNumber < row count, since the move's result is not checked before
        // reading. Page 0 is the first row in the query's natural order.
        c.moveToPosition(pageNumber);
        tvPage.setText(c.getString(c.getColumnIndex("text")));
        // The row's _id is displayed next to the text.
        currentId.setText(String.valueOf(c.getInt(c.getColumnIndex("_id"))));
        c.close();
        db.close();
        dbHelper.close();
        return view;
    }
}
