/*
 * Wraps an inflated text-field layout in a dialog; a preset string is copied into the field each
 * time the dialog shows, while reads return the field's live text.
 */
package com.torlarex.dudu.music.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torlarex.dudu.music.R;
import com.torlarex.dudu.music.view.base.BaseDialog2;

/**
 * 输入框弹窗
 */
public class InputDialog extends BaseDialog2 {
    private EditText editText;
    private String inputString;

    public InputDialog(Context context) {
        super(context);
        // A throwaway parent lets layout params resolve without attaching the view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, new LinearLayout(context), false);
        setView(v);
        editText = v.findViewById(R.id.et_input);
        // Applying the preset on show lets setInputString be called any time before showing.
        setOnShowListenerEx(di -> {
            if (inputString != null)
                editText.setText(inputString);
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getInputString() {
        // Returns the current edited text, not the stored preset.
        return editText.getText().toString();
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }
}
