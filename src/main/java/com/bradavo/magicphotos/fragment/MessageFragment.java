/*
 * Shows a messages screen made of two swipeable tab pages and a conversation list built from the
 * chat SDK's local conversations. loadConversationList sorts one-to-one chats by last message
 * time, newest first, and always reserves slots 0 and 1 for the two fixed system accounts, leaving
 * a slot null when that conversation is absent. refreshData turns that list into a comma-separated
 * user id string and posts it with requestUserData. The response alone installs a new
 * ConverstaionAdapter pairing conversations with contact profiles. Resume, deletions, a local
 * broadcast and the refresh method all route through this reload-then-request path, mostly via the
 * handler's MSG_REFRESH message.
 */
package com.bradavo.magicphotos.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.HomeActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.adapter.ConverstaionAdapter;
import com.bradavo.magicphotos.adapter.MessageAdapter;
import com.bradavo.magicphotos.bean.ContactBean;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.mode.ContactModel;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.Utils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.db.InviteMessgeDao;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Acts both as the click listener for the two tab titles and as the page listener that keeps the
 * tab indicators in step with swipes.
 */
public class MessageFragment extends BaseFragment implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Page indexes into mPages; they also select the branch in setCurrentTab, so the pages must be
     * added in this order.
     */
    private static final int INDEX_MESSAGE_TAB = 0;
    private static final int INDEX_PERSONAL_LETTER_TAB = 1;
    private ViewPager mViewPager;
    private TextView mMessageTV;
    private TextView mPersonalLetterTV;
    private ArrayList<View> mPages;
    private ListView mMessageListView;
    private HttpHelp httpHelp;
    /**
     * Replaced wholesale by each successful profile response and handed to the new adapter, which
     * looks up contacts by the row's user id.
     */
    private List<ContactBean> mContactsList;
    private String mCurrentUserPhone;   // 当前用户的手机号
    /**
     * Set only by onDisconnected for the two error codes it checks, and written into saved state
     * only when true.
     */
    protected boolean isConflict;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so it exists only while the
     * view does.
     */
    private BroadcastReceiver broadCastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_message, null);

        init(inflater, view);


        // Removed in onDestroy rather than onDestroyView, so the listener outlives the view.
        EMClient.getInstance().addConnectionListener(connectionListener);

        // Any broadcast with the action below starts a profile request directly, without queueing
        // MSG_REFRESH.
        broadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                refreshData();
            }
        };

        IntentFilter cmdFilter = new IntentFilter(NORMAL_TOAST_BROADCAST);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCastReceiver, cmdFilter);

        return view;
    }

    /**
     * Builds the tab pages and conversation list from the freshly inflated root view. The view is
     * passed in because getView() still returns null while onCreateView is running.
     */
    private void init(LayoutInflater inflater, View view) {
        mCurrentUserPhone = Utils.getSaveData("phone", getActivity());
        httpHelp = new HttpHelp(getActivity());
        mConversationList = new ArrayList<EMConversation>();
        mContactsList = new ArrayList<ContactBean>();
        // This list gets no adapter here; one is set only when requestUserData succeeds.
        mListView = (ListView) view.findViewById(R.id.list);

        // Loaded now, but the adapter later gets a list reloaded inside the HTTP callback, so this
        // first load just primes the shared list.
        mConversationList.addAll(loadConversationList());

        mMessageTV = (TextView) view.findViewById(R.id.message_textview);
        mMessageTV.setOnClickListener(this);

        mPersonalLetterTV = (TextView) view.findViewById(R.id.personal_letter_textview);
        mPersonalLetterTV.setOnClickListener(this);

        // Uses the passed view because getView() is not yet available at this point.
        setCurrentTab(INDEX_MESSAGE_TAB, view);


        // Both pages are inflated once and kept here; the pager adds and removes these same views
        // instead of re-inflating them.
        mPages = new ArrayList<>();

        View messageView = inflater.inflate(R.layout.view_message, null);
        mMessageListView = (ListView) messageView.findViewById(R.id.message_listview);
        mMessageListView.setAdapter(new MessageAdapter());
        mPages.add(messageView);

        View personalLetterView = inflater.inflate(R.layout.view_personal_letter, null);
        mPages.add(personalLetterView);

        mViewPager = (ViewPager) view.findViewById(R.id.home_view_pager);
        // Each page view doubles as its own key: instantiateItem returns the view, and
        // isViewFromObject compares by identity.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mPages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(mPages.get(position));
                return mPages.get(position);
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);


        // Rows 0 and 1 are the fixed system slots and may hold no conversation; every other row
        // holds a real conversation from the sorted list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                EMConversation conversation = ((ConverstaionAdapter) mListView.getAdapter()).getItem(position);
                // An empty fixed slot still opens a chat, using the fixed account id for that slot
                // and a built-in nickname.
                if (conversation == null && (position == 0 || position == 1)) {

                    Intent inChat = new Intent(getActivity(), ChatActivity.class);
                    String nickChat;
                    String usernameChat;
                    if (position == 0) {
                        nickChat = "系统通知";
                        usernameChat = "mf00000000000001";
                    } else {
                        // Position 1 is refused when the signed-in user is that same fixed
                        // account, since it would be a chat with oneself.
                        String username = EMClient.getInstance().getCurrentUser();
                        if ("mf00000000000002".equals(username)) {
                            Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            nickChat = "系统小秘书";
                            usernameChat = "mf00000000000002";
                        }
                    }
                    inChat.putExtra("nick", nickChat);
                    inChat.putExtra("userId", usernameChat);
                    startActivity(inChat);
                } else {

                    // From here the conversation is non-null; this includes filled fixed slots,
                    // whose names are handled by the id checks below.
                    String username = conversation.getUserName();

                    if (username.equals(EMClient.getInstance().getCurrentUser()))
                        Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
                    else {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);

                        // Only group conversations get a chatType extra: 3 for a chat room and 2
                        // otherwise; one-to-one chats carry none.
                        if (conversation.isGroup()) {
                            if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
                                intent.putExtra("chatType", 3);
                            } else {
                                intent.putExtra("chatType", 2);
                            }

                        }
                        // The contact is found by the row's user id: the profiles may be fewer
                        // than the rows, or older than the list.
                        ContactBean cb = ((ConverstaionAdapter) mListView.getAdapter()).getContact(position);
                        // Any missing attribute on the last message throws, skipping the whole
                        // normal path and landing in the catch block below.
                        try {
                            Utils.getUid(getActivity());

                            String nick;
                            if (username.equals("mf00000000000001")) {
                                nick = "系统通知";
                            } else if (username.equals("mf00000000000002")) {
                                nick = "系统小秘书";
                            } else {
                                NewBean nb = new NewBean();
                                // Each attribute read throws HyphenateException when absent, so
                                // all five must be present for the portrait data to be sent as
                                // "otherdata".
                                nick = conversation.getLastMessage().getStringAttribute("nick");
                                nb.setOrigin_name(conversation.getLastMessage().getStringAttribute("username"));
                                nb.setPainter_name(conversation.getLastMessage().getStringAttribute("painter"));
                                nb.setVisit_url(conversation.getLastMessage().getStringAttribute("headerimage"));
                                nb.setPainter_headimg(conversation.getLastMessage().getStringAttribute("friendheader"));
                                intent.putExtra("otherdata", nb);
                            }
                            // A nick that is null or empty in the last message falls back to the
                            // profile nickname; with no profile it stays empty.
                            if (TextUtils.isEmpty(nick) && cb != null) {
                                nick = cb.getNickname();
                            }
                            intent.putExtra("nick", nick);
                            intent.putExtra("userId", username);
                            startActivity(intent);
                        } catch (HyphenateException e) {
                            // Reached when the last message lacks one of the attributes (a red
                            // packet carries none of them): the chat opens with the contact
                            // nickname and no portrait data.
                            if (cb != null) {
                                Intent inSystem = new Intent(getActivity(), ChatActivity.class);
                                inSystem.putExtra("nick", cb.getNickname());
                                inSystem.putExtra("userId", username);
                                startActivity(inSystem);
                            } else {
                                e.printStackTrace();
                            }
                        }


                    }

                }

            }

        });
        registerForContextMenu(mListView);

    }


    /**
     * Each resume queues a full reload so the list reflects messages received while the screen was
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(MSG_REFRESH);
        ((HomeActivity) getActivity()).updateUnreadLabel();
    }

    /**
     * Shared by the handler and the HTTP callback, both of which clear and refill it; the
     * installed adapter receives this same list object.
     */
    private List<EMConversation> mConversationList;
    private ListView mListView;
    private static final int MSG_REFRESH = 2;
    /**
     * Posts MSG_REFRESH so the reload runs on the handler's thread whatever thread the callback
     * arrives on.
     */
    protected EMConversationListener convListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    };
    /**
     * load conversation list
     */
    protected List<EMConversation> loadConversationList() {
        // get all conversations
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Pairs each conversation with its last message time taken at load, so sorting uses a
        // fixed key even if new messages arrive.
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Locks the SDK's map while iterating, so concurrent changes to it cannot break the loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Keeps only one-to-one chats that have at least one message and a non-empty user
                // name; group and chat room conversations never reach the list.
                if (conversation.getAllMessages().size() != 0 && conversation.getType() == EMConversation.EMConversationType.Chat) {
                    String name = conversation.getUserName();
                    if (!TextUtils.isEmpty(name)) {
                        sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
        try {
            // A sorting failure is logged and the list keeps whatever order it has.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        // Pulls the two fixed accounts out of the sorted list so they can be pinned at the top no
        // matter how recent they are.
        EMConversation conversationSecrety = null;
        EMConversation conversationSystemNofication = null;
        for (EMConversation conversation : list) {
            if (conversation.getUserName().equals("mf00000000000002"))
                conversationSecrety = conversation;
            if (conversation.getUserName().equals("mf00000000000001"))
                conversationSystemNofication = conversation;
        }
        List<EMConversation> list2 = new ArrayList<>();
        if (conversationSecrety != null) {

            list.remove(conversationSecrety);
        }
        if (conversationSystemNofication != null) {
            list.remove(conversationSystemNofication);
        }

        // system notification and secretary always take the first two slots, even when absent (null)
        list2.addAll(list);
        // Example: sorted [sys01 t=500, A t=300, B t=100] with no secretary gives [A, B], then
        // [sys01, A, B], then [sys01, null, A, B]. The result therefore always has at least two
        // entries.
        list2.add(0, conversationSystemNofication);
        list2.add(1, conversationSecrety);
        return list2;
    }

    /**
     * Sorts in place, newest first. Example: times 100, 300, 200 become 300, 200, 100. Equal times
     * return 0, and the stable sort keeps their map iteration order.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Compares by equals because the keys are boxed Longs; == would compare object
                // references.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    /**
     * Pairs with the registration in onCreateView so the receiver does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EMClient.getInstance().removeConnectionListener(connectionListener);
    }



    /**
     * The flag is saved only when true, so a restore reading it must treat a missing key as false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * Both callbacks post to the handler instead of acting directly; the codes 206 and 207 only
     * set isConflict and post nothing.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            if (error == 207 || error == 206) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Action string the receiver listens for; it is an instance field, but it is set at
     * construction, before onCreateView reads it.
     */
    final String NORMAL_TOAST_BROADCAST= "hyphenate.demo.normal.toast";

    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs the
     * fragment; all queued work runs there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: // disconnect
                    onConnectionDisconnected();
                    break;
                case 1: // connect
                    onConnectionConnected();
                    break;

                // Reloads the shared list, then requests profiles; the visible list changes only
                // when that request succeeds and installs a new adapter.
                case MSG_REFRESH: {
                    mConversationList.clear();
                    mConversationList.addAll(loadConversationList());
                    refreshData();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * connected to server
     */
    protected void onConnectionConnected() {

    }
    /**
     * disconnected with server
     */
    protected void onConnectionDisconnected() {

    }

    /**
     * Skips queueing when a refresh is already pending, so bursts of calls collapse into one
     * reload.
     */
    public void refresh() {
        if (!handler.hasMessages(MSG_REFRESH)) {
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }


    /**
     * 用来获取好友头像的用户信息
     */
    public void requestUserData(boolean isShowProgress, String uids) {
        // uids is the comma-separated id string from refreshData, trailing comma included.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uids", uids);
        httpHelp.doPostRequest("https://faceapi.example/api/user/getUsers", params, isShowProgress, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null parse result leaves the current adapter in place; onFailure does nothing
                // either, so a failed request leaves the list unchanged.
                ContactModel contactMode = GsonHelp.newInstance().fromJson(result, ContactModel.class);
                if (contactMode != null) {
                    mConversationList.clear();
                    mConversationList.addAll(loadConversationList());


                    // A new adapter is installed on every success instead of updating the old one,
                    // and the unread label is refreshed after it.
                    mContactsList = contactMode.getData();
                    mListView.setAdapter(new ConverstaionAdapter(mConversationList, mContactsList));
                    ((HomeActivity) getActivity()).updateUnreadLabel();
                }
            }

            @Override
            public void onFailure(HttpException exception, String errMsg) {

            }
        });
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        //这里可以长按后显示的菜单项
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }


    /**
     * 删除上下文菜单
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only the delete_message item sets the flag; delete_conversation and any other item both
        // leave it false.
        boolean deleteMessage ;

        if (item.getItemId() == R.id.delete_message) {
            deleteMessage = true;
        } else if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = false;
        } else  {
            deleteMessage = false;
        }
        // The long-pressed row is resolved through the current adapter, so empty fixed slots come
        // back null and are refused below.
        EMConversation tobeDeleteCons = ((ConverstaionAdapter)mListView.getAdapter()).getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if (tobeDeleteCons == null) {
            Toast.makeText(getActivity(), "不能删除该对话", Toast.LENGTH_SHORT).show();
            return true;
        }
        // 删除此会话
        if ("mf00000000000001".equals(tobeDeleteCons.getUserName()) || "mf00000000000002".equals(tobeDeleteCons.getUserName())) {
            Toast.makeText(getActivity(), "不能删除该对话", Toast.LENGTH_SHORT).show();
            return true;
        }
        try {

            // The flag is passed straight through as the SDK's second argument; the invite records
            // for the same user name are then removed from the local database.
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
            InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
            refreshData();
            ((HomeActivity) getActivity()).updateUnreadLabel();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when deletion threw, queueing a reload unless one is already pending.
        refresh();
        return true;
    }

    /**
     * Builds the id list in row order; an empty fixed slot contributes its fixed account id, so
     * both system profiles are always requested. Example: [null, null, A] gives
     * "mf00000000000001,mf00000000000002,A,".
     */
    private void refreshData() {
        List<EMConversation> conversations = loadConversationList();
        StringBuilder sb = new StringBuilder();
        if (conversations != null && conversations.size() > 0) {
            for (int i = 0; i < conversations.size(); i++) {
                EMConversation value = conversations.get(i);
                // Only indexes 0 and 1 can hold null, because loadConversationList inserts nulls
                // only at those slots.
                if (value == null && i == 0) {
                    sb.append("mf00000000000001").append(",");
                } else if (value == null && i == 1) {
                    sb.append("mf00000000000002").append(",");
                } else if (value.getType() == EMConversation.EMConversationType.Chat)
                    sb.append(value.getUserName()).append(",");
            }
        }
        // Since the loaded list always has two slots, this string is never empty, so the request
        // is always sent.
        if (!sb.toString().equals("")) {
            requestUserData(false, sb.toString());
        }
    }




    /**
     * Colors the selected title black and shows its indicator, greying and hiding the other; an
     * index other than 0 or 1 changes nothing.
     */
    private void setCurrentTab(int index, View view) {

        View messageView = view.findViewById(R.id.indicator_message_view);
        View personalLetterView = view.findViewById(R.id.indicator_personal_letter_view);

        switch (index) {
            case INDEX_MESSAGE_TAB:

                mMessageTV.setTextColor(Color.BLACK);
                mPersonalLetterTV.setTextColor(Color.GRAY);
                messageView.setVisibility(View.VISIBLE);
                personalLetterView.setVisibility(View.INVISIBLE);
                break;
            case INDEX_PERSONAL_LETTER_TAB:

                mPersonalLetterTV.setTextColor(Color.BLACK);
                mMessageTV.setTextColor(Color.GRAY);
                messageView.setVisibility(View.INVISIBLE);
                personalLetterView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Tapping a title only moves the pager; the tab styling follows through onPageSelected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_textview:
                mViewPager.setCurrentItem(INDEX_MESSAGE_TAB);
                break;

            case R.id.personal_letter_textview:
                mViewPager.setCurrentItem(INDEX_PERSONAL_LETTER_TAB);
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // getView() is safe here because page changes happen only after onCreateView has returned
        // the view.
        setCurrentTab(i, getView());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
