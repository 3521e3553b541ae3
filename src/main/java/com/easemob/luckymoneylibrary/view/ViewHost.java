/*
 * Lets StatusViewHelper swap views in one place without knowing the layout tree.
 */
package com.easemob.luckymoneylibrary.view;

import android.content.Context;
import android.view.View;

public interface ViewHost {
    View inflate(int layoutResId);

    void restore();

    void show(View view);

    Context getContext();
}
