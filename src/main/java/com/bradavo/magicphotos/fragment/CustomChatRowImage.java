/*
 * Chat row for image messages in EaseUI. onInflatView picks the received or sent layout by message
 * direction. onFindViewById grabs the picture and the avatar. onSetUpView decodes the local image
 * file and loads the avatar URL from a message attribute.
 */
package com.bradavo.magicphotos.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.exceptions.HyphenateException;

/**
 * Image row. Like the text row, received rows show the "friendheader" avatar and sent rows the
 * "selfheader" one.
 */
public class CustomChatRowImage extends EaseChatRow {
	private ImageView imageView;
	private CircleImageView mHeaderImage;

	public CustomChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.custom_row_received_picture
				: R.layout.custom_row_sent_picture, this);
	}

	@Override
	protected void onFindViewById() {
		imageView = (ImageView) findViewById(R.id.image);
		mHeaderImage = (CircleImageView) findViewById(R.id.iv_userhead);
	}

	@Override
	protected void onSetUpView() {
		EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
		// Decodes the full file at its local path. BitmapFactory returns null when the file is
		// missing or cannot be decoded, which leaves the image blank.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imgBody.getLocalUrl()));
		try {
			// A missing attribute throws HyphenateException, which is caught, and the avatar is
			// left as it is.
			String header = message.getStringAttribute(message.direct() == EMMessage.Direct.RECEIVE ? "friendheader" : "selfheader");
			BitmapHelp.newInstance(context).display(mHeaderImage, header, true);
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUpdateView() {
		// Refreshes the whole adapter rather than just this row.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Tapping the bubble does nothing.
	 */
	@Override
	protected void onBubbleClick() {
	}
}
