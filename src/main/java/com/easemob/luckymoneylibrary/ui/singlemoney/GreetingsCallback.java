/*
 * Takes the greetings fetched by SingleMoneyFragment.loadGreetings and puts them in place of the
 * bundled resource array. Errors are ignored, so the bundled array stays in use.
 */
package com.easemob.luckymoneylibrary.ui.singlemoney;

import com.easemob.luckymoneylibrary.network.ResponseCallback;

class GreetingsCallback implements ResponseCallback<String[]> {
    final SingleMoneyFragment fragment;

    GreetingsCallback(SingleMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String[] obj) {
        onGreetingsLoaded(obj);
    }

    public void onGreetingsLoaded(String[] arr) {
        if (arr != null && arr.length > 0) {
            fragment.greetings = arr;
            fragment.greetingInput.setHint(fragment.greetings[0]);
            // greetings[0] is already shown as the hint, so the index moves to 1 and the first
            // refresh click shows greetings[1].
            fragment.greetingIndex++;
        }
    }

    @Override
    public void onError(String status, String msg) {
    }
}
