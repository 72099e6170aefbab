/*
 * Adapter that fills each category row from three parallel arrays, showing the name, the count and
 * the number found at the same index. A fresh row view is inflated on every getView call, and
 * convertView is not used.
 */
package com.syberen.anekdots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] names;
    private final String[] sum;
    private final String[] num;

    public ListAdapter(Context context, String[] names, String[] sum, String[] num) {
        super(context, R.layout.my_category, names);
        this.context = context;
        this.names = names;
        this.sum = sum;
        this.num = num;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent but not attached, so the row takes layout params from the list.
        View rowView = inflater.inflate(R.layout.my_category, parent, false);
        TextView name = (TextView)rowView.findViewById(R.id.text1);
        TextView count = (TextView)rowView.findViewById(R.id.text2);
        TextView number = (TextView)rowView.findViewById(R.id.text3);
        // position indexes all three arrays, so sum and num must be at least as long as names,
        // which sets the row count.
        name.setText(names[position]);
        count.setText(sum[position]);
        number.setText(num[position]);
        return rowView;
    }
}
