/*
 * Lets the user pick someone to send a share link to. On creation it collects the user names of
 * the chat SDK's one-to-one conversations and posts them to the server as one comma-joined string.
 * It then fills the list from the returned ContactModel. Tapping a row opens ChatActivity with
 * that contact's uid and nickname plus this intent's "shareurl", and closes this picker.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.ContactBean;
import com.bradavo.magicphotos.mode.ContactModel;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择联系人：把作品链接分享给聊过天的好友
 */
public class ChoiceContactActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView mContactList;
	/**
	 * Starts as an empty list so that getCount and onItemClick never meet null before the server
	 * answers; a successful response replaces it.
	 */
	private List<ContactBean> mContacts = new ArrayList<ContactBean>();
	private String mShareUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_contact);
		initView();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.title_textview)).setText("选择联系人");
		// Null when the caller gave no "shareurl"; it is passed on to the chat screen unchanged.
		mShareUrl = getIntent().getStringExtra("shareurl");
		mContactList = (ListView) findViewById(R.id.contact_list);
		mContactList.setOnItemClickListener(this);

		// 聊过天的好友
		StringBuilder uids = new StringBuilder();
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
		// Iterates while holding the map's monitor, so other code that synchronizes on the same
		// map cannot change it mid-loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Only single-user chats with a non-empty name count. For users "a" and "b" the
				// result is "a,b,", and the trailing comma is sent as is.
				if (conversation.getType() == EMConversation.EMConversationType.Chat
						&& !TextUtils.isEmpty(conversation.getUserName())) {
					uids.append(conversation.getUserName()).append(",");
				}
			}
		}
		// With no such conversations no request is made, and the list gets no adapter and stays
		// empty.
		if (uids.length() > 0) {
			getContacts(true, uids.toString());
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_imageview:
				finish();
				break;
			default:
				break;
		}
	}

	private void getContacts(boolean isShow, String uids) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uids", uids);
		httpHelp.doPostRequest("https://faceapi.example/api/user/getUsers", params, isShow, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String result) {
				ContactModel contactModel = GsonHelp.newInstance().fromJson(result, ContactModel.class);
				// Success needs code 0 and non-null data. Any other code shows the server's info
				// text, and a null model shows nothing.
				if (contactModel != null && contactModel.getCode() == 0 && contactModel.getData() != null) {
					mContacts = contactModel.getData();
					mContactList.setAdapter(new ContactAdapter());
				} else if (contactModel != null) {
					Utils.showToast(mContext, contactModel.getInfo());
				}
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position matches because the adapter reads this same list.
		ContactBean contact = mContacts.get(position);
		Intent chatIntent = new Intent(mContext, ChatActivity.class);
		chatIntent.putExtra("userId", contact.getUid());
		chatIntent.putExtra("nick", contact.getNickname());
		chatIntent.putExtra("shareurl", mShareUrl);
		startActivity(chatIntent);
		// Finishing here means leaving the chat goes back past the picker.
		finish();
	}

	/**
	 * 将电话号码改为****
	 */
	private String formatTel(String phone) {
		String strPhone = "";
		// Only 11-character numbers are masked. Any other length, or empty, yields "", so the row
		// shows no name. For example, "13812345678" has indices 3 to 6 starred, giving
		// "138****5678".
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			return strPhone;
		}
		for (int i = 0; i < phone.length(); i++) {
			if (i >= 3 && i <= 6) {
				strPhone += "*";
			} else {
				strPhone += phone.charAt(i);
			}
		}
		return strPhone;
	}

	private class ContactAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_contact, parent, false);
			}
			ContactBean contact = mContacts.get(position);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			// The nickname comes first; the masked phone is used only when the nickname is empty.
			name.setText(!TextUtils.isEmpty(contact.getNickname()) ? contact.getNickname() : formatTel(contact.getPhone()));
			BitmapHelp.newInstance(mContext).display((ImageView) convertView.findViewById(R.id.avatar), contact.getHeadimgurl());
			return convertView;
		}
	}
}
