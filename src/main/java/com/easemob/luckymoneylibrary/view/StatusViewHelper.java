/*
 * Swaps a target view for a loading or error layout and back again, through a ViewHost that
 * performs the replacement in the view tree. Each show call inflates a fresh layout, and hide puts
 * the original view back.
 */
package com.easemob.luckymoneylibrary.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.luckymoneylibrary.R;

public class StatusViewHelper {
    private ViewHost container;

    public StatusViewHelper(View view) {
        // Wraps the view in a ViewHostImpl, which swaps it within its own parent.
        this(new ViewHostImpl(view));
    }

    public StatusViewHelper(ViewHost container) {
        this.container = container;
    }

    public void hide() {
        container.restore();
    }

    public void showLoading(String message) {
        View loading = container.inflate(R.layout.lm_loading);
        if (!TextUtils.isEmpty(message)) {

        }
        container.show(loading);
    }

    public void showError(String message, View.OnClickListener clickListener) {
        View error = container.inflate(R.layout.lm_message);
        TextView messageInfo = (TextView) error.findViewById(R.id.message_info);
        // A null or empty message falls back to the common error string, so the error view never
        // shows blank text.
        if (!TextUtils.isEmpty(message)) {
            messageInfo.setText(message);
        } else {
            messageInfo.setText(container.getContext().getResources()
                    .getString(R.string.common_error_msg));
        }

        ImageView icon = (ImageView) error.findViewById(R.id.message_icon);
        icon.setImageResource(R.drawable.lm_ic_error);
        // With no listener, none is attached to the error view.
        if (clickListener != null) {
            error.setOnClickListener(clickListener);
        }
        container.show(error);
    }
}
