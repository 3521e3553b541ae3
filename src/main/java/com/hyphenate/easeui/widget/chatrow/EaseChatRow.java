package com.hyphenate.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One row of the chat list. Subclasses inflate their layout (onInflatView), look up their views
 * (onFindViewById) and fill them (onSetUpView); the base handles the time stamp, the read mark of
 * sent messages, clicks, and the send status callback (onUpdateView).
 */
public abstract class EaseChatRow extends LinearLayout {

	/** Clicks on a row, handed to the chat fragment's listener. */
	public interface MessageListItemClickListener {
		/** true when the click was handled, so the row's own onBubbleClick is skipped */
		boolean onBubbleClick(EMMessage message);

		void onBubbleLongClick(EMMessage message);

		void onUserAvatarClick(String username);
	}

	/** a time stamp is shown above a message sent this long after the one before it */
	private static final long TIME_GAP = 5 * 60 * 1000;

	protected LayoutInflater inflater;
	protected Context context;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected TextView timeStampView;
	protected ImageView userAvatarView;
	protected View bubbleLayout;
	protected TextView usernickView;
	protected ProgressBar progressBar;
	protected ImageView statusView;
	protected TextView ackedView;
	protected TextView deliveredView;

	protected MessageListItemClickListener itemClickListener;
	protected EMCallBack messageSendCallback;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		onInflatView();
		timeStampView = (TextView) findViewById(R.id.timestamp);
		userAvatarView = (ImageView) findViewById(R.id.iv_userhead);
		bubbleLayout = findViewById(R.id.bubble);
		usernickView = (TextView) findViewById(R.id.tv_userid);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		statusView = (ImageView) findViewById(R.id.msg_status);
		ackedView = (TextView) findViewById(R.id.tv_ack);
		deliveredView = (TextView) findViewById(R.id.tv_delivered);
		onFindViewById();
	}

	/** Binds the row to a message; rows are reused for messages of the same view type. */
	public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;
		setUpBaseView();
		onSetUpView();
		setClickListener();
	}

	private void setUpBaseView() {
		if (timeStampView != null) {
			EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
			if (previous == null || message.getMsgTime() - previous.getMsgTime() > TIME_GAP) {
				timeStampView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime())));
				timeStampView.setVisibility(View.VISIBLE);
			} else {
				timeStampView.setVisibility(View.GONE);
			}
		}
		if (usernickView != null) {
			usernickView.setVisibility(View.GONE);
		}
		if (deliveredView != null) {
			deliveredView.setVisibility(View.GONE);
		}
		if (ackedView != null) {
			ackedView.setVisibility(message.direct() == EMMessage.Direct.SEND && message.isAcked() ? View.VISIBLE : View.GONE);
		}
	}

	private void setClickListener() {
		if (bubbleLayout != null) {
			bubbleLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
						onBubbleClick();
					}
				}
			});
			bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onBubbleLongClick(message);
					}
					return true;
				}
			});
		}
		if (userAvatarView != null) {
			userAvatarView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserAvatarClick(message.getFrom());
					}
				}
			});
		}
	}

	/** Follows the send status of this row's message: onUpdateView runs when it succeeds or fails. */
	protected void setMessageSendCallback() {
		if (messageSendCallback == null) {
			messageSendCallback = new EMCallBack() {
				@Override
				public void onSuccess() {
					updateView();
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					updateView();
				}
			};
		}
		message.setMessageStatusCallback(messageSendCallback);
	}

	/** Runs onUpdateView on the UI thread. */
	protected void updateView() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateView();
			}
		});
	}

	/** 填充layout */
	protected abstract void onInflatView();

	/** 查找chatrow里的控件 */
	protected abstract void onFindViewById();

	/** 消息状态改变，刷新listview */
	protected abstract void onUpdateView();

	/** 设置更新控件属性 */
	protected abstract void onSetUpView();

	/** 聊天气泡被点击事件 */
	protected abstract void onBubbleClick();
}
