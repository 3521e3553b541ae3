/*
 * EditText whose backspace can be handed to an optional DelKeyListener. Its input connection
 * catches DEL key-down events. It also turns a one-character backward delete from the keyboard
 * into DEL down and up events, so both kinds of delete reach the same listener. With no listener
 * set, every event goes on to the wrapped connection.
 */
package com.easemob.luckymoneylibrary.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {
    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Wrapping the connection the EditText builds leaves normal typing unchanged; only the two
        // overridden methods behave differently.
        return new DelKeyInputConnection(connection, true);
    }

    private DelKeyListener delKeyListener;

    public interface DelKeyListener{
        void onDelKey();
    }

    public void setDelKeyEventListener (DelKeyListener listener){
        this.delKeyListener = listener;
    }

    private class DelKeyInputConnection extends InputConnectionWrapper{
        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            //删除键按下时交给监听器处理
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // With a listener set, the key-down is consumed here and the wrapped connection
                // never sees it; the matching key-up still falls through to super.
                if (delKeyListener != null){
                    delKeyListener.onDelKey();
                    return true;
                }
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            //向前删除一个字符时转换为删除键的按下和抬起事件
            if (beforeLength == 1 && afterLength == 0) {
                // Both calls go through the overridden sendKeyEvent, so a one-character backspace
                // reaches the listener; && skips the key-up when the key-down returns false, and
                // the result is true only if both return true.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
