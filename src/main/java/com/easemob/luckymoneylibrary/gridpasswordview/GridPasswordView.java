/*
 * Password entry drawn as a row of cells. A single input field holds the text, capped at
 * passwordLength by a length filter, and afterTextChanged redraws every cell from that text and
 * notifies the listener. Each cell shows its character or a dot, depending on the visibility flag,
 * with a divider between neighbouring cells. The delete key is routed through a listener on the
 * edit text that removes the last character, and that change passes through the same text watcher.
 */
package com.easemob.luckymoneylibrary.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.gridpasswordview.imebugfixer.ImeDelBugFixedEditText;

/**
 * 格子密码输入框：输入框收集数字，每一格显示一位（密码时显示圆点），输满后回调
 */
public class GridPasswordView extends LinearLayout {

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final String DOT = "●";
    /**
     * Read from gpvPasswordLength with a default of 6; it sets both the number of cells and the
     * input limit.
     */
    private final int passwordLength;
    private final TextView[] grids;
    private final ImeDelBugFixedEditText inputView;
    private boolean visible;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
        passwordLength = a.getInt(R.styleable.gridPasswordView_gpvPasswordLength, 6);
        a.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lm_gridpasswordview, this);
        inputView = (ImeDelBugFixedEditText) findViewById(R.id.inputView);
        // The filter stops input beyond the number of cells, so showGrids never gets more
        // characters than there are cells.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        grids = new TextView[passwordLength];
        for (int i = 0; i < passwordLength; i++) {
            // A divider is inflated into this layout before every cell after the first, so 6 cells
            // get 5 dividers.
            if (i > 0) {
                inflater.inflate(R.layout.lm_divider, this);
            }
            // With attachToRoot false, inflate returns the cell itself rather than the parent, so
            // it can be stored and then added.
            grids[i] = (TextView) inflater.inflate(R.layout.lm_textview, this, false);
            addView(grids[i]);
        }
        inputView.setDelKeyEventListener(new ImeDelBugFixedEditText.DelKeyListener() {
            @Override
            public void onDelKey() {
                Editable text = inputView.getText();
                if (text.length() > 0) {
                    // Removes only the last character; on empty text the key does nothing.
                    text.delete(text.length() - 1, text.length());
                }
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showGrids();
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // onInputFinish follows onTextChanged each time the text reaches full length;
                    // with length 6, typing the sixth digit triggers both. Nothing is sent while
                    // no listener is set.
                    if (psw.length() == passwordLength) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    private void showGrids() {
        String psw = inputView.getText().toString();
        for (int i = 0; i < passwordLength; i++) {
            // Cell i shows character i, or the dot when hidden, and cells past the entered length
            // are blank; "12" with length 6, hidden, gives two dots and four blank cells.
            grids[i].setText(i < psw.length() ? (visible ? String.valueOf(psw.charAt(i)) : DOT) : "");
        }
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at once, so switching visibility changes the cells already filled without new input.
     */
    public void setPasswordVisibility(boolean visible) {
        this.visible = visible;
        showGrids();
    }

    public void clearPassword() {
        // The change passes through the text watcher, so the cells clear and the listener's
        // onTextChanged gets the empty string.
        inputView.setText("");
    }

}
