/*
 * Dialog where the user types a text and saves it as a new row in the favor table, the same table
 * PageFragment pages through for category 28. Pressing OK with empty input only shows a toast;
 * otherwise the dialog inserts the row, confirms, clears the field and dismisses. Every close path
 * clears the field, because ListActivity reuses one instance of this dialog for every show.
 */
package com.syberen.anekdots;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class DialogCreate extends AppCompatDialogFragment implements View.OnClickListener {

    private EditText etText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.edit);
        View view = inflater.inflate(R.layout.create_dialog, null);
        // обработчик нажатий на кнопки
        view.findViewById(R.id.btnOK).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        etText = (EditText) view.findViewById(R.id.edText);
        // Показываем клавиатуру при открытии Dialog
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_VISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                String ets = etText.getText().toString();
                // Only the exact empty string is rejected; whitespace-only text is saved.
                if (ets.equals("")){
                    Toast.makeText(getContext(), R.string.etc, Toast.LENGTH_SHORT).show();
                }else {
                    DBHelper dbHelper = new DBHelper(getActivity());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    // Only the text column is set; the other favor columns are left to the table's
                    // defaults.
                    cv.put("text", ets);
                    db.insert("favor", null, cv);
                    db.close();
                    dbHelper.close();
                    Toast.makeText(getActivity(), R.string.save_ed, Toast.LENGTH_SHORT).show();
                    // Cleared before dismissing so the next show starts blank.
                    etText.setText("");
                    dismiss();
                }
                break;
            case R.id.btnCancel:
                dismiss();
                etText.setText("");
                break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog){
        super.onDismiss(dialog);
        // onDismiss and onCancel both clear the field, which covers closes that do not go through
        // onClick.
        etText.setText("");
    }
    @Override
    public void onCancel(DialogInterface dialog){
        super.onCancel(dialog);
        etText.setText("");
    }
}
