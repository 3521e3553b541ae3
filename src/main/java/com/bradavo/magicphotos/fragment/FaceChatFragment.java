/*
 * Chat screen built on EaseChatFragment that is also its own listener. onCreateView reads the
 * arguments and starts fetching the peer's user info. setUpView styles the input menu and title
 * bar and adds a red-packet menu item. A custom row provider chooses text, red-packet or image
 * rows. A red packet goes through PocketMoneyActivity, then a server send request, then a chat
 * message carrying "money" and "packetId"; tapping that bubble calls the receive endpoint and
 * opens RedPocketDetailActivity. The fields userInfo and mMoney carry state between these
 * callbacks.
 */
package com.bradavo.magicphotos.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradavo.magicphotos.PocketMoneyActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.RedPocketDetailActivity;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.mode.RedMode;
import com.bradavo.magicphotos.mode.UserInfoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatPrimaryMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

public class FaceChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {

	/**
	 * Created in onCreateView before any request is made. All three request methods post through
	 * it.
	 */
	private HttpHelp httpHelp;
	/**
	 * Amount returned by PocketMoneyActivity. It is kept so the send callback can put it in the
	 * chat message after the server answers.
	 */
	private String mMoney;
	/**
	 * Filled by requestUserData's callback and null until then. Every reader therefore checks it
	 * for null first.
	 */
	UserInfoMode userInfo;
	private NewBean mNB;
	private String mPersonalType;
	private EaseChatPrimaryMenu primarymenu;
	private String nickName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must exist. "otherdata" may be missing, leaving mNB null, which switches the
		// title to the "nick" argument and skips the extra message attributes.
		mNB = (NewBean) getArguments().getSerializable("otherdata");
		nickName = getArguments().getString("nick");
		mPersonalType = getArguments().getString("personal_type");
		httpHelp = new HttpHelp(getContext());
		// The user-info request starts before the base view exists. userInfo stays null until its
		// callback runs.
		requestUserData(true, toChatUsername);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void setUpView() {
		// Registered before the base setup runs, so the listener is already in place during it.
		setChatFragmentListener(this);
		super.setUpView();
		primarymenu = inputMenu.getPrimaryMenu();

		if (primarymenu != null) {
			if (mNB != null) {
				primarymenu.setPianterToUser(mNB.getPainter_name() + " 为   " + mNB.getOrigin_name() + "  的画像");
				BitmapHelp.newInstance(getActivity()).display(primarymenu.getPaintedImageView(), mNB.getVisit_url());
			}
			// A passed share URL or one fixed peer id hides the menu header. A second fixed id
			// hides the whole primary menu.
			if (getArguments().getString("shareurl") != null || toChatUsername.equals("mf00000000000002")) {
				primarymenu.hiddnMenuHeader();
			}
			if (toChatUsername.equals("mf00000000000001")) {
				primarymenu.setVisibility(View.GONE);
			}
		}
		/**
		 * 设置标题栏
		 */
		if (mNB != null) {
			// "personal_work" titles the chat with the origin name; any other type uses the
			// painter name. Without mNB the title is the nick, or empty.
			if ("personal_work".equals(mPersonalType)) {
				titleBar.setTitle(mNB.getOrigin_name());
			} else {
				titleBar.setTitle(mNB.getPainter_name());
			}
		} else {
			titleBar.setTitle(nickName != null ? nickName : "");
		}
		titleBar.setLeftImageResource(R.drawable.back_pressed);
		titleBar.setRightLayoutVisibility(View.GONE);
		titleBar.setTitleFontColor(getActivity().getResources().getColor(R.color.black));
		titleBar.setBackgroundColor(getActivity().getResources().getColor(R.color.yellow));

		// 注册扩展菜单
		inputMenu.registerExtendMenuItem("发红包", R.drawable.chat_red_pocket, 10,
				new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
					@Override
					public void onClick(int itemId, View view) {
						Intent intent = new Intent(getActivity(), PocketMoneyActivity.class);
						intent.putExtra("origin", "red");
						// Request code 100 is not checked on return. Only resultCode 101 matters
						// in onActivityResult.
						startActivityForResult(intent, 100);
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with code 101 and a "data" extra starts a send. For example, "5" leads to
		// sendRedPocket(true, peer, "5", fixed greeting).
		if (resultCode == 101) {
			mMoney = data.getStringExtra("data");
			sendRedPocket(true, toChatUsername, mMoney, "恭喜发财");
		}
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// 设置消息扩展
		if (mNB != null) {
			message.setAttribute("nick", mNB.getOrigin_name());
			message.setAttribute("headerimage", mNB.getVisit_url());
			message.setAttribute("painter", mNB.getPainter_name());
			message.setAttribute("username", mNB.getOrigin_name());
			message.setAttribute("selfheader", Utils.getData("myheader", getActivity()));
			if (userInfo != null && userInfo.getData() != null) {
				message.setAttribute("friendheader", userInfo.getData().getHeadimgurl());
			}
		}
	}

	@Override
	public void onEnterToChatDetails() {
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		String money;
		try {
			// A HyphenateException from either read is only printed. Only a non-empty amount
			// triggers the receive request, and the method returns false in every case.
			money = message.getStringAttribute("money");
			String orderId = message.getStringAttribute("packetId");
			if (!TextUtils.isEmpty(money)) {
				getRedPocket(true, orderId, money, message);
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new CustomChatRowProvider(toChatUsername);
	}

	/**
	 * Assigns row type ids 1 to 6, which matches the count of six, and builds the matching row.
	 * Both methods must apply the same tests.
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {

		private String mtoChatUser;

		public CustomChatRowProvider(String toChatuser) {
			mtoChatUser = toChatuser;
		}

		@Override
		public int getCustomChatRowTypeCount() {
			return 6;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			// A received TXT message with money "8" maps to 4 and a sent one to 3. Plain text maps
			// to 2 or 1, images to 6 or 5, and anything else to 0.
			if (message.getType() == EMMessage.Type.TXT) {
				try {
					String redPocket = message.getStringAttribute("money");
					if (!TextUtils.isEmpty(redPocket)) {
						return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
			} else if (message.getType() == EMMessage.Type.IMAGE) {
				return message.direct() == EMMessage.Direct.RECEIVE ? 6 : 5;
			}
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			if (message.getType() == EMMessage.Type.TXT) {
				try {
					String redPocket = message.getStringAttribute("money");
					// Uses the same money test as getCustomChatRowType. If reading the attribute
					// throws, it falls back to a plain text row, matching type 1 or 2.
					return !TextUtils.isEmpty(redPocket)
							? new ChatRowRedPocketCall(getActivity(), message, position, adapter)
							: new CustomChatRowText(getActivity(), message, position, adapter,mtoChatUser);
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				return new CustomChatRowText(getActivity(), message, position, adapter,mtoChatUser);
			} else if (message.getType() == EMMessage.Type.IMAGE) {
				return new CustomChatRowImage(getActivity(), message, position, adapter);
			}
			// Returns null for every message type other than TXT and IMAGE.
			return null;
		}
	}

	/**
	 * 发红包
	 * 
	 * @param money
	 */
	public void sendRedPocket(String money, String orderId) {
		// The body is a fixed label. The amount and the server order id travel as attributes, and
		// those are what the row provider and onMessageBubbleClick test.
		EMMessage message = EMMessage.createTxtSendMessage("[红包]", toChatUsername);
		message.setAttribute("money", money);
		message.setAttribute("content", "");
		message.setAttribute("packetId", orderId);
		sendMessage(message);
	}

	/**
	 * 发送分享链接
	 * 
	 * @param shareurl
	 */
	public void sendShareUrl(String shareurl) {
		EMMessage message = EMMessage.createTxtSendMessage(shareurl, toChatUsername);
		sendMessage(message);
	}

	/**
	 * 发送红包
	 */
	public void sendRedPocket(boolean isShow, String target, String total, String content) {
		// Posts uid, token, target, total and content. Code 0 sends the chat message; any other
		// code shows the server's info as a toast; a network failure does nothing.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("target", target);
		params.addBodyParameter("total", total);
		params.addBodyParameter("content", content);
		String url = "https://api.photoapp.example/api/balance/sendRedenvelope";
		httpHelp.doPostRequest(url, params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				RedMode redMode = GsonHelp.newInstance().fromJson(result, RedMode.class);
				if (redMode != null && redMode.getCode() == 0) {
					// Uses mMoney, which onActivityResult also passed in as total, together with
					// the server's order id as "packetId".
					sendRedPocket(mMoney, redMode.getData().getOrder_id());
				} else if (redMode != null) {
					Utils.showToast(getActivity(), redMode.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String errMsg) {

			}
		});
	}

	/**
	 * 领取红包
	 */
	public void getRedPocket(boolean isShow, String orderId, final String money, final EMMessage message) {
		// The order_id comes from the bubble's "packetId" attribute. On success the detail screen
		// always gets the amount, but gets header and username only once userInfo has loaded.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("order_id", orderId);
		String url = "https://api.photoapp.example/api/balance/receiveRedenvelope";
		httpHelp.doPostRequest(url, params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				RedMode redMode = GsonHelp.newInstance().fromJson(result, RedMode.class);
				if (redMode != null && redMode.getCode() == 0) {
					Intent intent = new Intent(getActivity(), RedPocketDetailActivity.class);
					intent.putExtra("money", money);
					if (userInfo != null) {
						try {
							intent.putExtra("header", message.getStringAttribute("friendheader"));
							intent.putExtra("username", nickName);
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
					startActivity(intent);
				} else if (redMode != null) {
					Utils.showToast(getActivity(), redMode.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String errMsg) {

			}
		});
	}

	public void requestUserData(boolean isShow, String uid) {
		RequestParams params = new RequestParams();
		// target is the peer id; uid and token identify the current user.
		params.addBodyParameter("target", uid);
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		String url = "https://api.photoapp.example/api/user/getUserInfo";
		httpHelp.doPostRequest(url, params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				// Assigned whatever the code, so a failed lookup still leaves userInfo non-null.
				// onSetMessageAttributes therefore also checks getData.
				userInfo = GsonHelp.newInstance().fromJson(result, UserInfoMode.class);
				if (userInfo != null && userInfo.getCode() == 0) {
					String url = getArguments().getString("shareurl");
					// The share URL is sent only after a successful lookup, as an ordinary text
					// message to the peer.
					if (!TextUtils.isEmpty(url)) {
						sendShareUrl(url);
					}
				} else if (userInfo != null) {
					Utils.showToast(getActivity(), userInfo.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String errMsg) {
			}
		});
	}

}
