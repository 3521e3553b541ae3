/*
 * Routes clicks in the open-money dialog by view id. The open button opens the item and reports a
 * click event through EventReporter, and the close area closes the dialog; other ids do nothing.
 */
package com.easemob.luckymoneylibrary.widget;

import android.view.View;

import com.easemob.luckymoneylibrary.R;
import com.easemob.luckymoneylibrary.util.EventReporter;

class OpenMoneyClickListener implements View.OnClickListener {
    final OpenMoneyDialog dialog;

    OpenMoneyClickListener(final OpenMoneyDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_open_money) {
            this.dialog.onOpenClick(view);
            EventReporter.getInstance().reportEvent(dialog.context, "event.open_money.click", "page.open_money");
        }
        if (view.getId() == R.id.layout_closed)
            this.dialog.onCloseClick(view);
    }
}
