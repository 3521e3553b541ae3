/*
 * Default chat row. It picks the received or sent layout by message direction and shows the
 * message text with smileys turned into spans. It shows the progress bar while the send is in
 * progress and the status mark when it has failed. A status change reported through the base class
 * is answered by refreshing the whole adapter.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

/** Default row: the text (or digest) of a message that no custom row takes. */
public class EaseChatRowText extends EaseChatRow {

	private TextView contentView;

	public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// The base constructor calls this method once, so the direction is fixed when the row is
		// built and doesn't change when the row is rebound to another message.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_message
				: R.layout.ease_row_sent_message, this);
	}

	@Override
	protected void onFindViewById() {
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// A body that is not plain text shows the digest from EaseCommonUtils instead of message
		// text.
		String text = message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage()
				: EaseCommonUtils.getMessageDigest(message, context);
		contentView.setText(EaseSmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
		if (progressBar != null) {
			progressBar.setVisibility(message.status() == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.GONE);
		}
		if (statusView != null) {
			statusView.setVisibility(message.status() == EMMessage.Status.FAIL ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onUpdateView() {
		// Refreshes the whole list rather than this row alone; the base updateView already runs
		// this on the UI thread.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
	}
}
