/*
 * Chat row for text messages that carry a non-empty "money" attribute, used as the red-packet
 * bubble. onInflatView picks the received or sent layout by message direction. onFindViewById
 * grabs the bubble and avatar views from that layout. onSetUpView loads the avatar from a message
 * attribute. Updates and bubble clicks do nothing here; FaceChatFragment handles red-packet taps
 * through its bubble-click listener.
 */
package com.bradavo.magicphotos.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

public class ChatRowRedPocketCall extends EaseChatRow {
	private ImageView redPocketImageView;
	private CircleImageView mHeaderImage;

	public ChatRowRedPocketCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		// If "money" is empty or reading it throws, no layout is inflated, so the later
		// findViewById calls have nothing to search. FaceChatFragment builds this row only after
		// the same non-empty check.
		try {
			String redPocket = message.getStringAttribute("money");
			if (!TextUtils.isEmpty(redPocket)) {
				inflater.inflate(
						message.direct() == EMMessage.Direct.RECEIVE ? 
								R.layout.item_red_pocket_recieived : R.layout.item_red_pocket_send, this);
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFindViewById() {
		redPocketImageView = (ImageView) findViewById(R.id.bubble);
		mHeaderImage = (CircleImageView) findViewById(R.id.iv_userhead);
	}

	@Override
	protected void onUpdateView() {
	}

	@Override
	protected void onBubbleClick() {
	}

	@Override
	protected void onSetUpView() {
		EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
		// Received messages show the peer's avatar from "friendheader", and sent ones show our own
		// from "selfheader". FaceChatFragment.onSetMessageAttributes writes both attributes on
		// outgoing messages. A failed read is only printed, leaving the avatar as inflated.
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			Log.e(">>>>>>", "44444");
			try {
				BitmapHelp.newInstance(context).display(mHeaderImage,message.getStringAttribute("friendheader")
										,true);
			} catch (HyphenateException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				Log.e(">>>>>>", "55555");
				Log.e(">>>>>>", "66666"+message.getStringAttribute("selfheader"));
				BitmapHelp.newInstance(context).display(mHeaderImage,message.getStringAttribute("selfheader")
						,true);
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
		}
	}
}
