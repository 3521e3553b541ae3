/*
 * Runs a one-to-one chat screen: on activity creation it reads the peer from the arguments, wires
 * the views, opens the conversation with that peer and fills the list. The list is refreshed and
 * scrolled to the end after each send, each resume and each message from the peer, which arrives
 * through a listener registered only between onResume and onPause. The optional
 * EaseChatFragmentListener is consulted on clicks and sends, but its row provider is read only
 * once, in setUpView.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.List;

/**
 * 单聊页面: title bar, the conversation's messages and the input menu. Arguments: "userId" (the
 * peer). A listener set before setUpView supplies message attributes, custom rows and click hooks.
 */
public class EaseChatFragment extends Fragment {

	protected Bundle fragmentArgs;
	protected String toChatUsername;
	protected EaseTitleBar titleBar;
	protected EaseChatInputMenu inputMenu;
	protected ListView listView;
	protected EMConversation conversation;
	protected EaseMessageAdapter messageAdapter;
	protected EaseChatFragmentListener chatFragmentListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fragmentArgs = getArguments();
		// The arguments must be set and hold userId; if getArguments returns null this line
		// throws.
		toChatUsername = fragmentArgs.getString("userId");
		initView();
		setUpView();
	}

	protected void initView() {
		// The layout ease_fragment_chat must contain title_bar, message_list and input_menu views
		// of these types.
		titleBar = (EaseTitleBar) getView().findViewById(R.id.title_bar);
		listView = (ListView) getView().findViewById(R.id.message_list);
		inputMenu = (EaseChatInputMenu) getView().findViewById(R.id.input_menu);
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				// Text sent from the input menu becomes a text message addressed to the peer and
				// goes through sendMessage.
				sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
			}
		});
	}

	protected void setUpView() {
		titleBar.setTitle(toChatUsername);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onEnterToChatDetails();
				}
			}
		});
		// The last argument creates the conversation when it does not exist yet, so a new peer
		// still gets one.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				EMConversation.EMConversationType.Chat, true);
		// Opening the chat marks every message in it as read.
		conversation.markAllMessagesAsRead();
		// The provider is taken here only; a listener set later still gets clicks and attributes
		// but no custom rows.
		EaseCustomChatRowProvider provider = chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null;
		messageAdapter = new EaseMessageAdapter(getActivity(), conversation, provider, new EaseChatRow.MessageListItemClickListener() {
			@Override
			public boolean onBubbleClick(EMMessage message) {
				// Returns false when no listener is set.
				return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
			}

			@Override
			public void onBubbleLongClick(EMMessage message) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onMessageBubbleLongClick(message);
				}
			}

			@Override
			public void onUserAvatarClick(String username) {
				if (chatFragmentListener != null) {
					chatFragmentListener.onAvatarClick(username);
				}
			}
		});
		listView.setAdapter(messageAdapter);
		// Fills the list and scrolls to the newest message.
		refreshSelectLast();
	}

	/** While the chat shows, a message from the peer shows at once and is read. */
	protected EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				// Only a message sent by the peer triggers a refresh; one refresh covers the whole
				// batch, so the loop returns after the first match.
				if (toChatUsername.equals(message.getFrom())) {
					// The conversation and list are changed only on the UI thread.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							conversation.markAllMessagesAsRead();
							refreshSelectLast();
						}
					});
					return;
				}
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The adapter exists only after setUpView, so this runs from the second resume on, picking
		// up messages that arrived while paused.
		if (messageAdapter != null) {
			conversation.markAllMessagesAsRead();
			refreshSelectLast();
		}
		// Registered only while resumed; onPause removes it, and messages that come while paused
		// are shown by the refresh above on the next resume.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	/** Adds the listener's attributes, sends through the chat manager and shows the message. */
	protected void sendMessage(EMMessage message) {
		// A null message is ignored.
		if (message == null) {
			return;
		}
		if (chatFragmentListener != null) {
			// Attributes are set before sending so they travel with the message.
			chatFragmentListener.onSetMessageAttributes(message);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		refreshSelectLast();
	}

	protected void refreshSelectLast() {
		messageAdapter.refresh();
		// The selection is skipped for an empty list, where count - 1 would be -1.
		if (messageAdapter.getCount() > 0) {
			listView.setSelection(messageAdapter.getCount() - 1);
		}
	}

	/**
	 * Must be called before onActivityCreated for the custom row provider to take effect.
	 */
	public void setChatFragmentListener(EaseChatFragmentListener chatFragmentListener) {
		this.chatFragmentListener = chatFragmentListener;
	}

	/**
	 * Every call site in this fragment checks for a null listener first, so the host may leave it
	 * unset.
	 */
	public interface EaseChatFragmentListener {
		/** 设置消息扩展属性 */
		void onSetMessageAttributes(EMMessage message);

		/** 进入会话详情 */
		void onEnterToChatDetails();

		/** 用户头像点击事件 */
		void onAvatarClick(String username);

		/** 消息气泡框点击事件; true when handled */
		boolean onMessageBubbleClick(EMMessage message);

		/** 消息气泡框长按事件 */
		void onMessageBubbleLongClick(EMMessage message);

		/** 扩展输入栏item点击事件; true to override the default handling */
		boolean onExtendMenuItemClick(int itemId, View view);

		/** 设置自定义chatrow提供者 */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();
	}
}
