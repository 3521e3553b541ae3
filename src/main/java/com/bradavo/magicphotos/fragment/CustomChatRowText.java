/*
 * Chat row for plain text messages. It inflates a sent or received layout, renders the body with
 * smiley spans, loads the avatar from message attributes, and then shows send status or
 * acknowledges reading. onSetUpView drives this flow: it calls updateView for sent messages and
 * handleTextMessage for every message. The peer username passed in at construction chooses a fixed
 * notification avatar for one account.
 */
package com.bradavo.magicphotos.fragment;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

public class CustomChatRowText extends EaseChatRow {
	private TextView contentView;
	private CircleImageView mHeaderImage;
	/**
	 * Peer username supplied by FaceChatFragment's row provider. It is compared with a fixed id in
	 * onSetUpView, so it must not be null there.
	 */
	private String mToChatuser;

	public CustomChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter,String toChatUser) {
		super(context, message, position, adapter);
		mToChatuser = toChatUser;
	}

	protected void onInflatView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.custom_row_received_message
				: R.layout.custom_row_sent_message, this);
	}

	protected void onFindViewById() {
		this.contentView = ((TextView) findViewById(R.id.tv_chatcontent));
		mHeaderImage = (CircleImageView) findViewById(R.id.iv_userhead);
		Log.e(">>>>>>", "999999");
	}

	public void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) this.message.getBody();
		// EaseSmileUtils converts smiley codes in the text into image spans, so the text is set
		// with BufferType.SPANNABLE to keep them.
		Spannable span = EaseSmileUtils.getSmiledText(this.context, txtBody.getMessage());
		this.contentView.setText(span, TextView.BufferType.SPANNABLE);
		if (this.message.direct() == EMMessage.Direct.RECEIVE) {
			// For this one fixed peer the notification drawable is set first. The attribute-based
			// avatar load below still runs afterwards and can replace it.
			if (mToChatuser.equals("mf00000000000001")) {
				mHeaderImage.setImageResource(R.drawable.notification);
			}
			try {
				BitmapHelp.newInstance(context).display(mHeaderImage,message.getStringAttribute("friendheader")
						,true);
				Log.e(">>>>>>", "11111"+message.getStringAttribute("friendheader"));
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		} else {
			Log.e(">>>>>>", "2222");
			try {
				Log.e(">>>>>>", "3333:"+message.getStringAttribute("selfheader"));
				BitmapHelp.newInstance(context).display(mHeaderImage,message.getStringAttribute("selfheader")
						,true);
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			// Only sent messages request a redraw here, and onUpdateView answers it by refreshing
			// the whole adapter.
			updateView();
		}
		handleTextMessage();
	}

	/**
	 * Sent messages drive the progress bar and status icon from the send status. Received messages
	 * get a read receipt only once, and only in one-to-one chats.
	 */
	protected void handleTextMessage() {
		if (this.message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			switch (this.message.status()) {
			case SUCCESS:
				// SUCCESS hides both the spinner and the status icon. FAIL and CREATE show the
				// status icon, and INPROGRESS shows only the spinner.
				this.progressBar.setVisibility(View.GONE);
				this.statusView.setVisibility(View.GONE);
				break;
			case FAIL:
				this.progressBar.setVisibility(View.GONE);
				this.statusView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				this.progressBar.setVisibility(View.VISIBLE);
				this.statusView.setVisibility(View.GONE);
				break;
			case CREATE:
				this.progressBar.setVisibility(View.GONE);
				this.statusView.setVisibility(View.VISIBLE);
			default:
				break;
			}
		} else if ((!this.message.isAcked()) && (this.message.getChatType() == EMMessage.ChatType.Chat))
			try {
				EMClient.getInstance().chatManager().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void onUpdateView() {
		Log.e(">>>>>>", "777777");
		// Calls notifyDataSetChanged, so every row in the list is rebound, not just this one.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onBubbleClick() {
		// do nothing
	}

}
