/*
 * Drives a three-tab home screen: a swipeable pager holding a paged newest list, a paged best list
 * and a static join page, plus a banner carousel and an announcement bar. Lists load through POST
 * requests carrying uid, token and a page number. A pull-to-refresh layout resets a list to page
 * 1, and the list footer advances the page. One click handler serves several sources: the tabs,
 * the item views built by the adapters (which receive this fragment as listener and are read back
 * through their view tags), and the buttons of the popups and dialogs created here. Item actions
 * such as liking, viewing, hiding or reporting call the server and then patch the in-memory
 * records and notify the adapter, so counts change without a reload.
 */
package com.bradavo.magicphotos.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradavo.magicphotos.ChatActivity;
import com.bradavo.magicphotos.ChoiceContactActivity;
import com.bradavo.magicphotos.DrawOthersActivity;
import com.bradavo.magicphotos.ImageScanActivity;
import com.bradavo.magicphotos.IntersectActivity;
import com.bradavo.magicphotos.PersonalHomeActivity;
import com.bradavo.magicphotos.PocketMoneyActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.ShareActivity;
import com.bradavo.magicphotos.UploadSelfPhotoActivity;
import com.bradavo.magicphotos.WebActivity;
import com.bradavo.magicphotos.ad.AutoAdAdapter;
import com.bradavo.magicphotos.ad.AutoAdView;
import com.bradavo.magicphotos.adapter.BestAdapter;
import com.bradavo.magicphotos.adapter.NewestAdapter;
import com.bradavo.magicphotos.bean.BannerBean;
import com.bradavo.magicphotos.bean.BestBean;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.dialog.CustomDialog;
import com.bradavo.magicphotos.dialog.DrawTipDialog;
import com.bradavo.magicphotos.dialog.PromisePaintDialog;
import com.bradavo.magicphotos.dialog.RePortDialog;
import com.bradavo.magicphotos.mode.BalanceMode;
import com.bradavo.magicphotos.mode.BannerMode;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.BestMode;
import com.bradavo.magicphotos.mode.NewMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * 当前页面tab的索引
     */
    private static final int INDEX_NEWEST_TAB = 0;
    /**
     * Tab indexes double as ViewPager positions and match the order in which init adds pages to
     * mPages: newest, best, join.
     */
    private static final int INDEX_BEST_TAB = 1;
    private static final int INDEX_JOIN_TAB = 2;

    /**
     * 三个tab对应的textview
     */
    private TextView mNewestTV;
    private TextView mBestTV;
    private TextView mJoinTV;

    /**
     * tab对应的ViewPager
     */
    private ViewPager mViewPager;

    /**
     * viewPager对应的页面view
     */
    private XListView mNewestListView;
    /**
     * The best tab uses an XListView like the newest tab, and it is wrapped by mBestPtrLayout for
     * pull-to-refresh.
     */
    private XListView mBestGridView;
    private AutoAdView mAutoAdView;
    /**
     * The three pager pages are created once in init and handed back by the pager adapter each
     * time, never re-inflated.
     */
    private ArrayList<View> mPages;

    /**
     * 当前页码
     */
    private int mNewestListPage;
    /**
     * Page numbers are 1-based and sent as the p parameter. Pull-to-refresh resets them to 1,
     * load-more increments them, and a failed load-more steps them back so the same page is
     * requested again.
     */
    private int mBestListPage;

    /**
     * 记录最新tab对应item数据
     */
    private List<NewBean> mNewRecords;
    /**
     * mNewRecords is the list the adapter renders. The request callbacks, refreshRecords and
     * hidePhoto all change it in place and then call notifyDataSetChanged.
     */
    private NewestAdapter mNewestAdapter;

    /**
     * 记录最优tab对应item数据
     */
    private List<BestBean> mBestRecords;
    private BestAdapter mBestAdapter;
    /**
     * Holds the beans from the last successful banner response, in the same order as the image
     * URLs given to mAutoAdView, so a carousel index selects the matching bean.
     */
    private List<BannerBean> banners;

    /**
     *  是否扫描最优界面
     */
    private boolean mIsScanBestAleady = false;

    /**
     * 对话框
     */
    private CustomDialog mCustomDialog;
    /**
     * Kept so that the dialog's buttons, handled in onClick, can dismiss it.
     */
    private DrawTipDialog mDrawTipDialog;
    /**
     * Root view of the insufficient-balance dialog; getBalance uses it to reveal the
     * banlance_not_view section.
     */
    private View mCustomDialogView;

    private PtrClassicFrameLayout newestPtrLayout;
    private PtrClassicFrameLayout mBestPtrLayout;

    /**
     * 刷新类型
     */
    private static final int REFRESH_REC_NEW_PRISE = 1;
    /**
     * Selects which list and which counter refreshRecords raises: the like count in the newest
     * list, the seen count in the newest list, or the seen count in the best list.
     */
    private static final int REFRESH_REC_NEW_SEEN = 2;
    private static final int REFRESH_REC_BEST_SEEN = 3;

    /**
     * 通知栏
     */
    private View mNotification;
    private TextView mNoticTV;
    private TextView mScanTV;
    /**
     * Announcement fields filled by the broadcast receiver; url and title are read when the scan
     * link is tapped to open the web page.
     */
    private String url;
    private String title;
    private String content;

    /**
     * Action string the local receiver listens for; only intents with this action sent through
     * LocalBroadcastManager inside this app reach it.
     */
    final String CMD_TOAST_BROADCAST = "hyphenate.demo.cmd.toast";
    private BroadcastReceiver broadCastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All pages are built first, so mViewPager and both pull-to-refresh layouts exist before
        // the tab check below.
        View view = inflater.inflate(R.layout.fragment_home, null);
        init(inflater, view);
        // Right after setAdapter the pager sits at item 0, so the newest branch normally runs.
        // Posting with a 150 ms delay runs autoRefresh after onCreateView has returned.
        // autoRefresh then calls onRefreshBegin, which loads page 1.
        if (INDEX_NEWEST_TAB == mViewPager.getCurrentItem()) {
            newestPtrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    newestPtrLayout.autoRefresh(true);
                }
            }, 150);
        } else if (INDEX_BEST_TAB == mViewPager.getCurrentItem()) {
            // Marks the best tab as loaded, so onPageSelected does not start a second automatic
            // refresh for it.
            mIsScanBestAleady = true;
            mBestPtrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBestPtrLayout.autoRefresh(true);
                }
            }, 150);
        }
        broadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               // Each broadcast shows the bar again. The text view is set twice, so content is
               // what stays visible, while title and url are kept for the scan click.
               mNotification.setVisibility(View.VISIBLE);
                title =intent.getStringExtra("title");
                mNoticTV.setText(title);
                url = intent.getStringExtra("url");
                content =intent.getStringExtra("content");
                mNoticTV.setText(content);
            }
        };


        //注册接收消息广播
        IntentFilter cmdFilter = new IntentFilter(CMD_TOAST_BROADCAST);
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // fragment's view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadCastReceiver, cmdFilter);
        return view;
    }

    /**
     * 初始化各个页面，设置Adapter
     */
    private void init(LayoutInflater inflater, View view) {
        mNotification = view.findViewById(R.id.notification_view);
        mNoticTV = (TextView) view.findViewById(R.id.announce_textview);

        mScanTV = (TextView) view.findViewById(R.id.scan_textview);
        mScanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the url and title from the last broadcast, then hides the bar until the
                // next broadcast shows it again.
                Intent iRe = new Intent(getActivity(), WebActivity.class);
                iRe.putExtra("url",url);
                iRe.putExtra("title", title);
                startActivity(iRe);
                mNotification.setVisibility(View.GONE);
            }
        });

        /* *****************************下面是功能展示页*************************************/
        /**
         * 最新，最优，参与三个功能展示页面
         */
        mNewestTV = (TextView) view.findViewById(R.id.newest_textview);
        mNewestTV.setOnClickListener(this);
        mBestTV = (TextView) view.findViewById(R.id.best_textview);
        mBestTV.setOnClickListener(this);
        mJoinTV = (TextView) view.findViewById(R.id.join_textview);
        mJoinTV.setOnClickListener(this);
        /**
         * 设置初始展示最新页面
         */
        setCurrentTab(INDEX_NEWEST_TAB, view);

        /**
         * 初始化viewpager中3个功能展示页
         */
        mPages = new ArrayList<>();
        /**
         * 最新容器页面
         */
        View newestView = inflater.inflate(R.layout.view_newest, null);
        // The page counter starts at 1, and the records list is created before the adapter, which
        // is given this same list instance.
        mNewestListPage = 1;
        mNewRecords = new ArrayList<>();
        mNewestListView = (XListView) newestView.findViewById(R.id.home_newest_list);
        // The XListView's own pull-to-refresh is off because newestPtrLayout does the refreshing;
        // the list keeps only its load-more footer, which is why its onRefresh below is empty.
        mNewestListView.setPullRefreshEnable(false);
        mNewestListView.setPullLoadEnable(true);
        /**
         * 初始化刷新
         */
        newestPtrLayout = (PtrClassicFrameLayout) newestView.findViewById(R.id.home_newest_list_ptr);
        // The adapter gets this fragment as click listener and the tab index; onClick expects the
        // clicked item views to carry their NewBean as tag.
        mNewestAdapter = new NewestAdapter(getActivity(), mNewRecords, this, INDEX_NEWEST_TAB);
        /**
         * 刷新设置
         */
        initNewestPtrLayout();

        mAutoAdView = (AutoAdView) view.findViewById(R.id.home_adview);
        // The banner height is a fifth of the screen width; for example, a 1080-pixel-wide display
        // gives a 216-pixel-tall banner.
        ViewGroup.LayoutParams params = mAutoAdView.getLayoutParams();
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        params.height = width / 5;
        mAutoAdView.setLayoutParams(params);
        /**
         * 详情加载
         */
        mAutoAdView.setPagerOnClick(new AutoAdAdapter.PagerOnClick() {
            @Override
            public void onClickPagerItem(int index) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // index comes from the carousel, whose images were built from banners in the same
                // order, so it selects the matching bean, which is passed whole as a Serializable
                // extra.
                intent.putExtra("data", (Serializable) banners.get(index));
                startActivity(intent);
            }
        });
        mNewestListView.setAdapter(mNewestAdapter);
        mNewestListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the failure path in getNewestData steps
                // it back so the same page is retried.
                mNewestListPage++;
                getNewestData(false);
            }
        });
        mPages.add(newestView);

        /**
         * 最优容器页面
         */
        View bestView = inflater.inflate(R.layout.view_best, null);
        mBestListPage = 1;
        mBestGridView = (XListView) bestView.findViewById(R.id.home_best_grid);
        mBestGridView.setPullRefreshEnable(false);
        // As with the newest list, pulling is left to mBestPtrLayout and the XListView keeps only
        // load-more.
        mBestGridView.setPullLoadEnable(true);
        /**
         * 初始化刷新
         */
        mBestPtrLayout = (PtrClassicFrameLayout) bestView.findViewById(R.id.home_best_list_ptr);
        mBestRecords = new ArrayList<>();
        // The best adapter also gets this fragment as listener; onClick reads its item views back
        // as BestBean tags.
        mBestAdapter = new BestAdapter(getActivity(), mBestRecords, this);
        /**
         * 刷新设置
         */
        initBestPtrLayout();
        mBestGridView.setAdapter(mBestAdapter);
        mBestGridView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mBestListPage++;
                getBestData(false);
            }
        });
        mPages.add(bestView);

        /**
         * 参与容器页面
         */
        View joinView = inflater.inflate(R.layout.view_join, null);
        Button btnDrawMe =(Button)joinView.findViewById(R.id.btn_draw_me);
        btnDrawMe.setOnClickListener(this);
        Button btnDrawOthers =(Button)joinView.findViewById(R.id.btn_draw_others);
        btnDrawOthers.setOnClickListener(this);

        TextView activeDeclare = (TextView)joinView.findViewById(R.id.active_declare);
        activeDeclare.setOnClickListener(this);
        TextView relifDeclare = (TextView)joinView.findViewById(R.id.relief_declare);
        relifDeclare.setOnClickListener(this);


        /**
         * 添加参与页面到容器
         */
        mPages.add(joinView);

        /**
         * 设置viewpager的适配器
         */
        mViewPager = (ViewPager) view.findViewById(R.id.home_view_pager);
        // Pages live in mPages, so instantiateItem only attaches the existing view and destroyItem
        // only detaches it. Returning the view itself as the key makes isViewFromObject a plain
        // identity check.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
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
        // onPageSelected runs for both swipes and tab clicks, so both paths update the colours and
        // indicators the same way.
        mViewPager.setOnPageChangeListener(this);

        // Banner loading starts without a progress dialog and does not depend on the list loads.
        getBannerData(false);
    }

    /**
     * 设置当前的页面tab,1切换tab按钮的文字颜色，2切替tab的显示
     *
     */
    private void setCurrentTab(int iTab, View view) {
        // Indicators are looked up under the given root on every call, because init calls this
        // before mViewPager exists and onPageSelected passes getView(). One text turns black and
        // one indicator becomes visible. INVISIBLE keeps the space of the other indicators, so the
        // tab row does not shift. Values outside 0 to 2 change nothing.
        View indicatorNewesView = view.findViewById(R.id.indicator_newest_view);
        View indicatorBestView = view.findViewById(R.id.indicator_best_view);
        View indicatorJoinView = view.findViewById(R.id.indicator_join_view);
        switch (iTab) {
            case INDEX_NEWEST_TAB:
                /**
                 * 切换tab按钮的文字颜色
                 */
                mNewestTV.setTextColor(Color.BLACK);
                mBestTV.setTextColor(Color.GRAY);
                mJoinTV.setTextColor(Color.GRAY);
                /**
                 * 切替tab的显示
                 */
                indicatorNewesView.setVisibility(View.VISIBLE);
                indicatorBestView.setVisibility(View.INVISIBLE);
                indicatorJoinView.setVisibility(View.INVISIBLE);
                break;
            case INDEX_BEST_TAB:
                /**
                 * 切换tab按钮的文字颜色
                 */
                mBestTV.setTextColor(Color.BLACK);
                mNewestTV.setTextColor(Color.GRAY);
                mJoinTV.setTextColor(Color.GRAY);
                /**
                 * 切替tab的显示
                 */
                indicatorNewesView.setVisibility(View.INVISIBLE);
                indicatorBestView.setVisibility(View.VISIBLE);
                indicatorJoinView.setVisibility(View.INVISIBLE);
                break;
            case INDEX_JOIN_TAB:
                /**
                 * 切换tab按钮的文字颜色
                 */
                mJoinTV.setTextColor(Color.BLACK);
                mNewestTV.setTextColor(Color.GRAY);
                mBestTV.setTextColor(Color.GRAY);
                /**
                 * 切替tab的显示
                 */
                indicatorNewesView.setVisibility(View.INVISIBLE);
                indicatorJoinView.setVisibility(View.VISIBLE);
                indicatorBestView.setVisibility(View.INVISIBLE);
                break;
        }
    }
    /**
     * 最新页面的刷新,这个操作内部会调用 getNewestData()。
     *
     */
    private void initNewestPtrLayout() {
        // Ties the last-update time to this fragment; horizontal moves are ignored, so swiping
        // between pages does not start a pull.
        newestPtrLayout.setLastUpdateTimeRelateObject(this);
        newestPtrLayout.disableWhenHorizontalMove(true);
        newestPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull restarts from page 1; the success callback then sees page 1 and clears
                // the old records before adding the new ones.
                mNewestListPage = 1;
                getNewestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the list itself can be pulled down, which means it
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mNewestListView, header);
            }
        });
    }

    /**
     * 最优页面的刷新,这个操作内部会调用 getBestData()。
     *
     */
    private void initBestPtrLayout() {
        // Same setup as initNewestPtrLayout, bound to the best list and its page counter.
        mBestPtrLayout.setLastUpdateTimeRelateObject(this);
        mBestPtrLayout.disableWhenHorizontalMove(true);
        mBestPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mBestListPage = 1;
                getBestData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mBestGridView, header);
            }
        });
    }

    /**
     * 获取最新页面的数据，刷新。
     *
     * @param isShow 是否显示对话框
     */
    public void getNewestData(boolean isShow) {
        // Each call sends the current mNewestListPage, so callers set the page first: 1 for a
        // refresh, or the incremented value for load-more.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("p", String.valueOf(mNewestListPage));
        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/newPortait", params, isShow, new HttpHelp.HttpHelpCallBack() {
            /**
             * 网络返回成功
             *
             * @param json 网络返回数据
             */
            @Override
            public void onSuccess(String json) {
                // The footer, the list refresh state and the pull header are all stopped before
                // parsing, so the loading indicators end even when the response holds no records.
                mNewestListView.stopLoadMore();
                mNewestListView.stopRefresh();
                newestPtrLayout.refreshComplete();
                NewMode newMode = GsonHelp.newInstance().fromJson(json, NewMode.class);
                if (newMode != null) {
                    // Page 1 replaces the list and later pages append. For example, a refresh
                    // returning 10 items followed by page 2 with 10 more leaves 20. An empty later
                    // page appends nothing but still notifies the adapter.
                    if (mNewestListPage == 1) {
                        mNewRecords.clear();
                    }
                    List<NewBean> newRecords = newMode.getData().getList();
                    if (!CollectionsUtils.listIsEmpty(newRecords)) {
                        mNewRecords.addAll(newRecords);
                        mNewestAdapter.setData(mNewRecords);
                    }
                    mNewestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mNewestListView.stopLoadMore();
                mNewestListView.stopRefresh();
                newestPtrLayout.refreshComplete();
                // Undoes the load-more increment, and page 1 is never lowered. For example, if
                // page 3 fails the counter returns to 2, and the next load-more asks for page 3
                // again.
                if (mNewestListPage > 1) mNewestListPage--;
            }
        });

    }

    /**
     * 获取最优页面的数据，刷新。
     *
     * @param isShow 是否显示对话框
     */
    public void getBestData(boolean isShow) {
        // Mirrors getNewestData for the best list, using mBestListPage and mBestRecords; the
        // request is sent with the progress flag set to false.
        RequestParams reparams = new RequestParams();
        reparams.addBodyParameter("uid", Utils.getUid(getActivity()));
        reparams.addBodyParameter("token", Utils.getToken(getActivity()));
        reparams.addBodyParameter("p", String.valueOf(mBestListPage));
        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/bestPortait", reparams, false, new HttpHelp.HttpHelpCallBack() {
            /**
             * 网络返回成功
             *
             * @param json 网络返回数据
             */
            @Override
            public void onSuccess(String json) {
                mBestGridView.stopLoadMore();
                mBestGridView.stopRefresh();
                mBestPtrLayout.refreshComplete();
                BestMode bestMode = GsonHelp.newInstance().fromJson(json, BestMode.class);
                if (bestMode != null) {
                    // Page 1 clears the list and later pages append, as in the newest list.
                    if (mBestListPage == 1) {
                        mBestRecords.clear();
                    }
                    List<BestBean> bestRecords = bestMode.getData().getList();
                    if (!CollectionsUtils.listIsEmpty(bestRecords)) {
                        mBestRecords.addAll(bestRecords);
                        mBestAdapter.setData(mBestRecords);
                    }
                    mBestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mBestGridView.stopLoadMore();
                mBestGridView.stopRefresh();
                mBestPtrLayout.refreshComplete();
                // Same page rollback on failure as the newest list.
                if (mBestListPage > 1) mBestListPage--;
            }
        });
    }

    /**
     * 刷新画作的一些状态，数量
     */
    private void refreshRecords(String photoId, int notifyIndex) {
        // Counts are stored as strings, so each branch parses, increments and writes the value
        // back; for example, a praise_num of "7" becomes "8". A non-numeric count makes
        // Integer.parseInt throw NumberFormatException. The like branch also sets is_praise to "1"
        // and stops at the first match, while both seen branches update every record with that id.
        switch (notifyIndex) {
            case REFRESH_REC_NEW_PRISE:
                for (NewBean newBean:mNewRecords) {
                    if (photoId.equals(newBean.getId())) {
                        int priseNum = Integer.parseInt(newBean.getPraise_num());
                        newBean.setPraise_num(String.valueOf(++priseNum));
                        newBean.setIs_praise("1");
                        break;
                    }
                }
                mNewestAdapter.notifyDataSetChanged();
                break;
            case REFRESH_REC_NEW_SEEN:
                for (NewBean newBean:mNewRecords) {
                    if (photoId.equals(newBean.getId())) {
                        int seenNum = Integer.parseInt(newBean.getSeen_num());
                        newBean.setSeen_num(String.valueOf(++seenNum));
                    }
                }
                mNewestAdapter.notifyDataSetChanged();
                break;
            case REFRESH_REC_BEST_SEEN:
                for (BestBean bestBean:mBestRecords) {
                    if (photoId.equals(bestBean.getId())) {
                        int seenNum = Integer.parseInt(bestBean.getSeen_num());
                        bestBean.setSeen_num(String.valueOf(++seenNum));
                    }
                }
                mBestAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 点赞操作
     */
    public void likeToPhoto(boolean isShow, final String photoID, final View view) {
        // Called from getBalance once the balance check passes. Success and failure both restore
        // the item's like area through makePriseTip(view, 2), undoing the tip shown when the
        // button was tapped.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("photo_id", photoID);

        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/praise", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                makePriseTip(view, 2);
                BaseMode mode = GsonHelp.newInstance().fromJson(json, BaseMode.class);
                // Code 0 counts as success and raises the local like count. Any other code shows
                // the server's info text. A null parse result shows nothing.
                if (mode != null && mode.getCode() == 0) {
                    Utils.showToast(getActivity(), "恭喜您，点赞成功幺！");
                    refreshRecords(photoID, REFRESH_REC_NEW_PRISE);
                } else if (mode != null) {
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                makePriseTip(view, 2);
            }
        });
    }

    /**
     * 增加浏览计数
     */
    private void seeToPhoto(boolean isShow, final String photoID, View view, String category, final
    int notifyIndex) {
        // Reports a view of a photo. On code 0 it raises the seen count in the list that
        // notifyIndex names. category is sent as given. Failures are silent, so the local count
        // rises only after the server accepts.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("photo_id", photoID);
        params.addBodyParameter("category", category);

        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/see", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseMode mode = GsonHelp.newInstance().fromJson(json, BaseMode.class);
                if (null != mode && 0 == mode.getCode()) {
                    refreshRecords(photoID, notifyIndex);
                } else if (null != mode) {
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 实现View.OnClickListener，集中处理各类事件
     */
    @Override
    public void onClick(View viewClick) {
        // IDs come from this fragment's layouts, from item views built by the two adapters, and
        // from the popups and dialogs created here. Item cases cast the view tag to NewBean or
        // BestBean, so a tag of the other type would throw ClassCastException.
        switch (viewClick.getId()) {
            case R.id.recharge_button:
                // The recharge and cancel buttons belong to the insufficient-balance dialog
                // created in getBalance; recharge closes it and opens the pocket money screen with
                // origin set to home.
                if (null != mCustomDialog) {
                    mCustomDialog.getDialog().dismiss();
                    Intent intentPocket = new Intent(getActivity(), PocketMoneyActivity.class);
                    intentPocket.putExtra("origin", "home");
                    startActivity(intentPocket);
                }
                break;
            case R.id.cancel_button:
                mCustomDialog.getDialog().dismiss();
                break;

            case R.id.tv_draw_dlg_return:
                // The draw-tip dialog is created in the btn_draw_others case; confirming starts
                // the draw-others screen and then closes the dialog.
                mDrawTipDialog.getDialog().dismiss();
                break;
            case R.id.tv_draw_dlg_ok:
                Intent drawIntent = new Intent(getActivity(), DrawOthersActivity.class);
                getActivity().startActivity(drawIntent);
                mDrawTipDialog.getDialog().dismiss();
                break;
            case R.id.think_about_tv:
                if (null != mPromisePaintDialog && null != mPromisePaintDialog.getDialog()) {
                    mPromisePaintDialog.getDialog().dismiss();
                }
                break;
            case R.id.report_cancel_tv:
                if (null != mReportDialog) {
                    mReportDialog.getDialog().dismiss();
                    mPopupWindow.dismiss();
                }
                break;
            // Dismisses the dialog and the popup, then reads the chosen spinner reason and the
            // free-text remark. It reports the photo whose NewBean is the tag of mCurrentView, the
            // report button stored when the popup opened.
            case R.id.report_confirm_tv:
                if (null != mReportDialog) {
                    mReportDialog.getDialog().dismiss();
                    mPopupWindow.dismiss();
                    String reportReason = (String) mSpinner.getSelectedItem();
                    EditText editText = (EditText) mReportDialog.getView().findViewById(R.id.remark_et);
                    String detailReason = editText.getText().toString();
                    reportPhoto(true, ((NewBean) mCurrentView.getTag()).getId(), reportReason, detailReason);
                }
                break;
            // Tab clicks only move the pager; the resulting onPageSelected updates the colours and
            // may start the first best-tab load.
            case R.id.newest_textview:
                mViewPager.setCurrentItem(INDEX_NEWEST_TAB);
                break;
            case R.id.best_textview:
                mViewPager.setCurrentItem(INDEX_BEST_TAB);
                break;
            case R.id.join_textview:
                mViewPager.setCurrentItem(INDEX_JOIN_TAB);
                break;
            case R.id.best_item_user_icon:
                Intent personalHomeIntentBest = new Intent(getActivity(), PersonalHomeActivity.class);
                personalHomeIntentBest.putExtra("targetId", ((BestBean) viewClick.getTag()).getPainter_uid());
                startActivity(personalHomeIntentBest);
                break;
            case R.id.best_item_photo:
                Intent bestScanIntent = new Intent(getActivity(), ImageScanActivity.class);
                bestScanIntent.putExtra("type", "best");
                bestScanIntent.putExtra("extra", (BestBean)viewClick.getTag());
                getActivity().startActivity(bestScanIntent);
                // Starts the viewer first, then reports the view; the seen count in mBestRecords
                // rises only when the server answers with code 0.
                seeToPhoto(false, ((BestBean) viewClick.getTag()).getId(), viewClick, "portait", REFRESH_REC_BEST_SEEN);
                break;
            case R.id.best_item_scan_num:
                BestBean bestBeanScan = (BestBean)viewClick.getTag();
                if (null != bestBeanScan) {
                    Intent intent = new Intent(getActivity(), IntersectActivity.class);
                    intent.putExtra("photoId", bestBeanScan.getId());
                    startActivity(intent);
                }
                break;
            case R.id.best_item_date_draw:
                Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
                // Copies the best item's display fields into a NewBean, which the chat screen
                // receives as otherdata. A missing painter name falls back to the masked painter
                // phone, and a missing origin name to the masked origin phone; for example,
                // 12345678901 becomes 123****8901.
                BestBean bestBean = (BestBean)viewClick.getTag();

                NewBean nb = new NewBean();
                nb.setOrigin_name(bestBean.getOrigin_name());
                nb.setPainter_headimg(bestBean.getPainter_headimg());
                nb.setVisit_url(bestBean.getVisit_url());

                if (!TextUtils.isEmpty(bestBean.getPainter_name())){
                    nb.setPainter_name(bestBean.getPainter_name());
                }else {
                    String painter_tel = bestBean.getPainter_phone();
                    nb.setPainter_name(formatTel(painter_tel));
                }

                if (TextUtils.isEmpty(bestBean.getOrigin_name())){
                    String origin_tel = bestBean.getOrigin_phone();
                    nb.setOrigin_name(formatTel(origin_tel));
                }
                nb.setPainter_uid(bestBean.getPainter_uid());
                nb.setOrigin_uid(bestBean.getOrigin_uid());
                // Chat is refused when the painter is the signed-in user, with a toast instead of
                // starting the screen.
                if (bestBean.getPainter_uid().equals(Utils.getUid(getActivity()))) {
                    Utils.showToast(getActivity(), "自己不能与自己聊天");
                } else {
                    chatIntent.putExtra("userId", bestBean.getPainter_uid());
                    chatIntent.putExtra("otherdata", nb);
                    startActivity(chatIntent);
                }
                break;
            case R.id.best_item_share:
                Intent bestShareIntent = new Intent(getActivity(), ShareActivity.class);
                bestShareIntent.putExtra("bestdata", (BestBean)viewClick.getTag());
                startActivity(bestShareIntent);
                break;
            case R.id.newest_item_user_icon:
                Intent personalHomeIntent = new Intent(getActivity(), PersonalHomeActivity.class);
                personalHomeIntent.putExtra("targetId", ((NewBean) viewClick.getTag()).getPainter_uid());
                startActivity(personalHomeIntent);
                break;
            case R.id.newest_item_report:
                NewBean reportBean = (NewBean)viewClick.getTag();
                if (null != reportBean) {
                    // A null painter id counts as someone else, so reporting is allowed. The
                    // clicked view and the photo id are stored for the popup's report and hide
                    // actions.
                    if (null == reportBean.getPainter_uid() || !reportBean.getPainter_uid().equals(Utils.getUid(getActivity()))) {
                        mCurrentView = viewClick;
                        mPhotoId = reportBean.getId();
                        showReportDialog();
                    } else {
                        Utils.showToast(getActivity(), "自己不能举报自己");
                    }
                }
                break;
            case R.id.newest_item_photo:
                Intent newScanIntent = new Intent(getActivity(), ImageScanActivity.class);
                newScanIntent.putExtra("type", "new");
                newScanIntent.putExtra("extra", (NewBean) viewClick.getTag());
                startActivity(newScanIntent);
                // As in the best list, the viewer opens first and the seen count in mNewRecords
                // rises only after the server accepts the view.
                seeToPhoto(false, ((NewBean) viewClick.getTag()).getId(), viewClick, "portait",
                        REFRESH_REC_NEW_SEEN);
                break;
            // Tapping either the like count or the seen count opens the same screen for that photo
            // id.
            case R.id.newest_item_good_num:
            case R.id.newest_item_scan_num:
                NewBean newBeanScanNum = (NewBean)viewClick.getTag();
                if (null != newBeanScanNum) {
                    Intent intersectIntent = new Intent(getActivity(), IntersectActivity.class);
                    intersectIntent.putExtra("photoId", newBeanScanNum.getId());
                    startActivity(intersectIntent);
                }
                break;
            case R.id.newest_item_share:
                // The tagged bean is kept in mCurrentTag because the share popup's buttons carry
                // no tag; shareToPlatform and the contact case build their links from it.
                mCurrentTag = (NewBean) viewClick.getTag();
                showShareDialog();
                break;
            case R.id.newest_item_good:
                NewBean newBean = (NewBean) viewClick.getTag();
                if (newBean != null) {
                    // Shows the liked tip at once, then checks the balance. getBalance either goes
                    // on to likeToPhoto, or restores the item; when the balance is too low it also
                    // opens the recharge dialog, with this fragment handling its buttons.
                    makePriseTip(viewClick, 1);
                    getBalance(true, newBean.getId(), viewClick, this);
                }
                break;
            case R.id.report_textview:
                // Builds the report dialog for the item saved in mCurrentView and fills the reason
                // spinner with three fixed choices. It then closes the popup, whose dismiss
                // listener restores the window alpha.
                NewBean reportTargetBean = (NewBean)mCurrentView.getTag();
                mReportDialog = new RePortDialog(getActivity(), R.layout.dialog_report, this);
                ImageView headerImageView = (ImageView) mReportDialog.getView().findViewById(R.id.header_imageview);
                BitmapHelp.newInstance(getActivity()).display(headerImageView, reportTargetBean.getPainter_headimg());
                mSpinner = (Spinner) mReportDialog.getView().findViewById(R.id.report_spinner);
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, new String[]{"广告或者色情内容",
                                "不符合频道主旨", "其他(请注明理由)"});
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpinner.setAdapter(adapter);
                mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                mPopupWindow.dismiss();
                break;
            case R.id.not_show_textview:
                // Hides the photo stored when the report popup opened; the popup closes only after
                // the server accepts.
                hidePhoto(true, mPhotoId);
                break;
            case R.id.cancle_textview:
                if (null != mPopupWindow) {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.sina_weibo_textview:
                // The four platform entries differ only in the platform name passed to ShareSDK.
                shareToPlatform(SinaWeibo.NAME);
                break;
            case R.id.weixin_freind_textview:
                shareToPlatform(Wechat.NAME);
                break;
            case R.id.weixin_freinds_textview:
                shareToPlatform(WechatMoments.NAME);
                break;
            case R.id.qq_textview:
                shareToPlatform(QQ.NAME);
                break;
            case R.id.contact_textview:
                Intent contactIntent = new Intent(getActivity(), ChoiceContactActivity.class);
                // The shared link carries the id of mCurrentTag, the bean saved when the share
                // popup was opened; the share popup is closed afterwards.
                contactIntent.putExtra("shareurl",
                        "http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id="+mCurrentTag.getId()+"&arttype=作品分享");
                startActivity(contactIntent);
                closeShareWindow();
                break;
            case R.id.share_cancel_textview:
                closeShareWindow();
                break;
            case R.id.btn_draw_me:
                Intent uploadIntent = new Intent(getActivity(), UploadSelfPhotoActivity.class);
                getActivity().startActivity(uploadIntent);
                break;
            case R.id.btn_draw_others:
                // The dialog gets this fragment as listener, so its return and ok buttons come
                // back to the tv_draw_dlg cases above.
                mDrawTipDialog = new DrawTipDialog(getActivity(), R.layout.dialog_draw_tip, this);
                break;

            case R.id.active_declare:
                // Both declaration links open WebActivity with a fixed url and title.
                Intent iAct = new Intent(getActivity(), WebActivity.class);
                iAct.putExtra("url","http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&arttype=活动规则");
                iAct.putExtra("title","活动规则");
                startActivity(iAct);
                break;

            case R.id.relief_declare:
                Intent iRe = new Intent(getActivity(), WebActivity.class);
                iRe.putExtra("url","http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&arttype=免责声明");
                iRe.putExtra("title", "免责声明");
                startActivity(iRe);

                break;
        }
    }

    /**
     *
     * @param type 1 点赞的时候，用户体验，使得用户点击的时候可以显示‘已赞’文字，而不显示‘赞’文字
     */
    private void makePriseTip(View view, int type) {
        // Expects the clicked view to sit two levels below a RelativeLayout item root that holds
        // both the bottom part and the tip. Type 1 swaps the bottom part for the liked tip; any
        // other value, 2 in this file, swaps them back. A different nesting makes the cast throw
        // ClassCastException.
        RelativeLayout parent = (RelativeLayout) view.getParent().getParent();
        if (null != parent) {
            RelativeLayout partDown = (RelativeLayout) parent.findViewById(R.id.newest_item_part_down);
            TextView priseTip = (TextView) parent.findViewById(R.id.newest_pay_prise_tip);
            if (1 == type) {
                partDown.setVisibility(View.INVISIBLE);
                priseTip.setVisibility(View.VISIBLE);
            } else {
                priseTip.setVisibility(View.INVISIBLE);
                partDown.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 分享到第三方平台
     */
    private void shareToPlatform(String platformName) {
        // ShareSDK is initialised on every share and stopped in onDestroy. The title link and the
        // target url are both built from the id of mCurrentTag, and the image is its visit url.
        ShareSDK.initSDK(getActivity());
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);  // 网页分享
        sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
        sp.setTitleUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id="+
                mCurrentTag.getId()+"&arttype=作品分享");  // 标题的超链接
        sp.setText("千位画手在线免费为你绘制专属画像");
        sp.setImageUrl(mCurrentTag.getVisit_url());
        sp.setUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id="+
                mCurrentTag.getId()+"&arttype=作品分享");
        Platform platform = ShareSDK.getPlatform(platformName);
        // Success and error are reported as toasts, and cancelling shows nothing. The share popup
        // is closed right after share is called, without waiting for the result.
        PlatformActionListener pListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Utils.showToast(getActivity(), "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Utils.showToast(getActivity(), "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        };
        platform.setPlatformActionListener(pListener);
        platform.share(sp);
        closeShareWindow();
    }

    /**
     * 关闭分享列表框
     */
    private void closeShareWindow() {
        // The null check covers calls made before any share popup has been shown.
        if (null != mSharePopupWindow) {
            mSharePopupWindow.dismiss();
        }
    }

    /**
     * 实现ViewPager.OnPageChangeListener
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int iTab) {
        // Uses getView() as the root for the indicator lookup, so it relies on the fragment's view
        // still existing. The best tab loads automatically only the first time it is selected;
        // after that it refreshes only by pulling.
        setCurrentTab(iTab, getView());

        if (INDEX_BEST_TAB == iTab && !mIsScanBestAleady) {
            mIsScanBestAleady = true;
            mBestPtrLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBestPtrLayout.autoRefresh(true);
                }
            }, 150);
        }
    }

    /* *****************************下面是对话框*************************************/
    /**
     * 举报、分享弹出框
     */
    private PopupWindow mSharePopupWindow;
    /**
     * Report popup context: mCurrentView is the clicked report button, whose tag is the NewBean,
     * and mPhotoId is that bean's id.
     */
    private View mCurrentView;
    private NewBean mCurrentTag;
    private String mPhotoId;
    /**
     * mPromisePaintDialog is only read, in the think_about_tv case, which checks both it and its
     * dialog for null.
     */
    private PromisePaintDialog mPromisePaintDialog;
    private RePortDialog mReportDialog;
    /**
     * mSpinner holds the reason chooser of the current report dialog; the report_confirm_tv case
     * reads its selected item as a String.
     */
    private Spinner mSpinner;
    private PopupWindow mPopupWindow;
    /**
     * Shared by both popups: however a popup is dismissed, the window returns to the full opacity
     * that backgroundAlpha(0.5f) lowered.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{

        //在dismiss中恢复透明度
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Shows a full-width popup at the bottom of the decor view, dims the window to half opacity
     * and routes its three actions to onClick; the item it acts on was saved in mCurrentView and
     * mPhotoId just before.
     */
    private void showReportDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_report, null);
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
        mPopupWindow.setFocusable(true);
        // Focusable together with outside touch lets a tap outside the popup close it, which also
        // fires the dismiss listener.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        backgroundAlpha(0.5f);

        view.findViewById(R.id.report_textview).setOnClickListener(this);
        view.findViewById(R.id.not_show_textview).setOnClickListener(this);
        view.findViewById(R.id.cancle_textview).setOnClickListener(this);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Same popup setup as the report popup, with six actions routed to onClick; mSharePopupWindow
     * is kept so that closeShareWindow can dismiss it.
     */
    private void showShareDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_share, null);
        mSharePopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mSharePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
        mSharePopupWindow.setFocusable(true);
        mSharePopupWindow.setOutsideTouchable(true);
        mSharePopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        backgroundAlpha(0.5f);

        view.findViewById(R.id.sina_weibo_textview).setOnClickListener(this);
        view.findViewById(R.id.weixin_freind_textview).setOnClickListener(this);
        view.findViewById(R.id.weixin_freinds_textview).setOnClickListener(this);
        view.findViewById(R.id.qq_textview).setOnClickListener(this);
        view.findViewById(R.id.contact_textview).setOnClickListener(this);
        view.findViewById(R.id.share_cancel_textview).setOnClickListener(this);
        mSharePopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Changes the alpha of the whole activity window: 0.5 while a popup is showing, 1 once it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Fetches the user's balance and uses it to gate a like. Above 0.1 the like request follows.
     * Otherwise the tip is reverted and a dialog with its balance section visible is shown, with
     * its buttons handled by onclicklistener. Error codes and network failures revert the tip as
     * well.
     */
    public void getBalance(boolean isShow, final String photoID, final View view, final View.OnClickListener onclicklistener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));

        getHttpHelper().doPostRequest("https://api.photoapp.example/api/user/getBalance", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                BalanceMode mode = GsonHelp.newInstance().fromJson(json, BalanceMode.class);
                if (mode != null && mode.getCode() == 0) {
                    // For example, a balance of exactly 0.1 fails the check and opens the dialog,
                    // while 0.11 goes on to likeToPhoto.
                    if (mode.getData().getBalance() > 0.1) {
                        likeToPhoto(true, photoID, view);
                    } else {
                        makePriseTip(view, 2);
                        mCustomDialog = new CustomDialog(getActivity(), R.layout.custom_dialog, onclicklistener);
                        mCustomDialogView = mCustomDialog.getView();
                        mCustomDialogView.findViewById(R.id.banlance_not_view).setVisibility(View.VISIBLE);
                    }
                } else if (mode != null) {
                    makePriseTip(view, 2);
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                makePriseTip(view, 2);
            }
        });
    }

    /**
     * On success it dismisses the popup and then removes the first record with that id. The loop
     * breaks right after the removal, so the for-each iterator never moves on over the modified
     * list.
     */
    public void hidePhoto(boolean isShow, final String photoID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("photo_id", photoID);

        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/shield", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseMode mode = GsonHelp.newInstance().fromJson(json, BaseMode.class);
                if (mode != null && mode.getCode() == 0) {
                    if (null != mPopupWindow) {
                        mPopupWindow.dismiss();
                    }
                    for (NewBean newBean : mNewRecords){
                        if (photoID.equals(newBean.getId())) {
                            mNewRecords.remove(newBean);
                            break;
                        }
                    }
                    mNewestAdapter.notifyDataSetChanged();
                } else if (mode != null) {
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Sends the spinner reason as report_title and the remark as report_remark. Success dismisses
     * the report dialog again and shows a confirmation toast; network failures are silent.
     */
    public void reportPhoto(boolean isShow, final String photoID, String reportTitle, String reportRemark) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("photo_id", photoID);
        params.addBodyParameter("report_title", reportTitle);
        params.addBodyParameter("report_remark", reportRemark);

        getHttpHelper().doPostRequest("https://api.photoapp.example/api/portait/report", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                BaseMode mode = GsonHelp.newInstance().fromJson(json, BaseMode.class);
                if (null != mode && 0 == mode.getCode()) {
                    if (null != mReportDialog) {
                        mReportDialog.getDialog().dismiss();
                        Utils.showToast(getActivity(), "您已举报成功，请耐心等待相关人员的审核");
                    }
                } else if (null != mode) {
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Requests banners with empty params. On code 0 it stores the beans in banners and passes
     * their picture urls to the carousel in the same order, or an empty list when there are none.
     */
    public void getBannerData(boolean isShow) {
        RequestParams params = new RequestParams();
        getHttpHelper().doPostRequest("https://api.photoapp.example/api/photo/banner", params, isShow, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String json) {
                BannerMode mode = GsonHelp.newInstance().fromJson(json, BannerMode.class);
                if (mode != null && mode.getCode() == 0) {
                    List<String> urlList = new ArrayList<String>();
                    banners = mode.getData();
                    if(!CollectionsUtils.listIsEmpty(banners)){
                        for (BannerBean bean : banners){
                            urlList.add(bean.getPicurl());
                        }
                    }
                    mAutoAdView.setDatas(urlList);
                } else if (mode != null) {
                    Utils.showToast(getActivity(), mode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    @Override
    public void onStop(){
        super.onStop();
        // Carousel autoplay is stopped in onStop and started in onResume, each guarded by isStart,
        // so it is not stopped or started twice.
        if (mAutoAdView!=null&&mAutoAdView.isStart)mAutoAdView.stopPlay();
    }

    @Override
    public void onResume(){
        super.onResume();
        if (mAutoAdView!=null&&!mAutoAdView.isStart)mAutoAdView.startPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadCastReceiver);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the initSDK call made in shareToPlatform.
        ShareSDK.stopSDK(getActivity());
    }
    /**
     * @param inputTel 手机号
     * @return 格式化后的手机号
     */
    private String formatTel(String inputTel) {
        // Masks the middle four digits of an 11-character number: indexes 0 to 2 and 7 to 10 are
        // kept, and 3 to 6 become asterisks, so 12345678901 gives 123****8901. Null, empty or any
        // other length returns an empty string, which then becomes the displayed name in the chat
        // case.
        String formatTelStr = "";
        if (!TextUtils.isEmpty(inputTel) && inputTel.length() == 11) {
            for (int i = 0; i < inputTel.length(); i++) {
                if (i < 3 || i > 6) {
                    formatTelStr += inputTel.charAt(i);
                } else {
                    formatTelStr += "*";
                }
            }
        }
        return formatTelStr;
    }

}
