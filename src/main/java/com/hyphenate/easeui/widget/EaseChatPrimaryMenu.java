/*
 * Chat input bar that inflates its layout into itself, keeps the header, text field and thumbnail
 * views, and passes send and more-button clicks to one PrimaryMenuListener. setPrimaryMenuListener
 * is package-private, so only classes in this package can register that listener. Until a listener
 * is set, both buttons do nothing and the typed text stays in the field. The header keeps the
 * layout's initial visibility until setPianterToUser shows it or hiddnMenuHeader hides it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * 输入栏: a header naming the portrait the chat is about (painter, subject, thumbnail), the text
 * field, the "more" button opening the extend menu and the send button.
 */
public class EaseChatPrimaryMenu extends LinearLayout {

	interface PrimaryMenuListener {
		void onSendBtnClicked(String content);

		void onToggleExtendClicked();
	}

	private final View headerView;
	private final TextView painterToUserTV;
	private final ImageView paintedImageView;
	private final EditText editText;
	private PrimaryMenuListener listener;

	public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu, this);
		headerView = findViewById(R.id.header_view);
		painterToUserTV = (TextView) findViewById(R.id.painter_to_user_tv);
		paintedImageView = (ImageView) findViewById(R.id.painter_header_imageview);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				// An empty field or a missing listener sends nothing and leaves the text in place.
				// Otherwise the field is cleared before the callback, so the listener gets the
				// typed content while the field is already empty.
				if (!TextUtils.isEmpty(content) && listener != null) {
					editText.setText("");
					listener.onSendBtnClicked(content);
				}
			}
		});
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onToggleExtendClicked();
				}
			}
		});
	}

	void setPrimaryMenuListener(PrimaryMenuListener listener) {
		this.listener = listener;
	}

	/** Shows the header with the given text ("painter 为 origin 的画像"). */
	public void setPianterToUser(String text) {
		painterToUserTV.setText(text);
		headerView.setVisibility(View.VISIBLE);
	}

	/**
	 * Exposed so callers can put the portrait thumbnail in it; this class never sets an image on
	 * it.
	 */
	public ImageView getPaintedImageView() {
		return paintedImageView;
	}

	public void hiddnMenuHeader() {
		headerView.setVisibility(View.GONE);
	}
}
