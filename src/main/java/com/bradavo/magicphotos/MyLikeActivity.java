/*
 * Lists the photos the user has liked, page by page, and lets the user open, share or inspect each
 * one. Pull-to-refresh resets mPage to 1 and load-more increments it. getMyLikeData fetches that
 * page, clearing mOtherHomeRecords on page 1 and appending otherwise, while the adapter reads the
 * same list. Opening a photo also reports a view, and a successful report bumps that record's seen
 * count locally. A share tap stores the tapped record in mCurrentTag and shows a popup whose
 * buttons route back through onClick to shareToPlatform or the contact picker.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bradavo.magicphotos.adapter.NewestAdapter;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.NewMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyLikeActivity extends BaseActivity implements  View.OnClickListener{


    /**
     * Supplies only the load-more footer; its own pull-to-refresh is turned off because
     * mLikePtrLayout handles pulling down.
     */
    private XListView mLikeListView;
    private ListView mListView;
    /**
     * Sent as "p". It starts at 1 and changes only in onLoadMore, the pull-to-refresh handler and
     * the failure rollback.
     */
    private int mPage;
    /**
     * The same list object is given to mAdapter, so edits here need only notifyDataSetChanged.
     */
    private List<NewBean> mOtherHomeRecords;
    private NewestAdapter mAdapter;
    private PtrClassicFrameLayout mLikePtrLayout;
    /**
     * Set only by the newest_item_share case; the share-platform and contact buttons read it, so
     * they work only after a share tap.
     */
    private NewBean mCurrentTag;
    /**
     * A new popup is built on each share tap; the popup buttons dismiss it when present.
     */
    private PopupWindow mSharePopupWindow;

    @Override
    public void initView() {
        TextView title = (TextView) findViewById(R.id.title_textview);
        title.setText("我的点赞");
        mPage = 1;
        mOtherHomeRecords = new ArrayList<NewBean>();
        mLikeListView=(XListView) findViewById(R.id.like_list);
        mLikeListView.setPullRefreshEnable(false);
        mLikeListView.setPullLoadEnable(true);
        mAdapter = new  NewestAdapter(MyLikeActivity.this, mOtherHomeRecords,this,30);
        mLikePtrLayout = (PtrClassicFrameLayout) findViewById(R.id.like_list_ptr);
        initOtherHomePtrLayout();
        mLikeListView.setAdapter(mAdapter);
        mLikeListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Increments before fetching so the next page is requested; onFailure steps it
                // back if the request fails.
                mPage++;
                getMyLikeData(false);
            }
        });
        // This delayed autoRefresh starts the first load through onRefreshBegin; onCreate itself
        // fetches nothing.
        mLikePtrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLikePtrLayout.autoRefresh(true);
            }
        }, 150);

    }


    /**
     * Pull-to-refresh starts only when the list cannot scroll further up, and horizontal drags do
     * not trigger it.
     */
    private void initOtherHomePtrLayout() {
        mLikePtrLayout.setLastUpdateTimeRelateObject(this);
        mLikePtrLayout.disableWhenHorizontalMove(true);
        mLikePtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // the layout has reached the top
                mPage=1;
                // With mPage at 1, onSuccess clears the old records before adding the fresh first
                // page.
                getMyLikeData(false);

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // the layout has reached the top and the current view can not scroll up
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLikeListView, header);
            }


        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        initView();
    }

    /**
     * Handles both the list rows, whose views carry their NewBean as tag, and the share popup's
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_imageview:
                finish();
                break;
            case R.id.newest_item_user_icon://点开头像，进入个人信息
                Intent intent = new Intent(MyLikeActivity.this, PersonalHomeActivity.class);
                intent.putExtra("targetId", ((NewBean) v.getTag()).getPainter_uid());
                startActivity(intent);
                break;
            case R.id.newest_item_photo:
                // Opens the viewer first, then reports the view with category "portait"; the row's
                // seen count changes only if that report succeeds.
                Intent scanIntent = new Intent(MyLikeActivity.this, ImageScanActivity.class);
                scanIntent.putExtra("type", "new");
                scanIntent.putExtra("extra", ((NewBean) v.getTag()));
                this.startActivity(scanIntent);

                seeToPhoto(false, ((NewBean) v.getTag()).getId(), v, "portait");


                break;
            case R.id.newest_item_scan_num:
            case R.id.newest_item_good_num:


                // A view without a tag opens nothing.
                NewBean bean = (NewBean) v.getTag();
                if (bean != null) {
                    final Intent lookIntersectIntent = new Intent(MyLikeActivity.this, IntersectActivity.class);
                    lookIntersectIntent.putExtra("photoId", bean.getId());
                    startActivity(lookIntersectIntent);
                }
                break;
            case R.id.newest_item_share: // 分享
                mCurrentTag = (NewBean) v.getTag();
                showShareDialog();
                break;
            // The like button sends no request here; it only shows the already-liked toast.
            case R.id.newest_item_good: // 点赞
                Utils.showToast(mContext,"您已经赞过了");
                break;
            case R.id.sina_weibo_textview:
                shareToPlatform(SinaWeibo.NAME);
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            case R.id.weixin_freind_textview:
                shareToPlatform(Wechat.NAME);
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            case R.id.weixin_freinds_textview:
                shareToPlatform(WechatMoments.NAME);
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            case R.id.qq_textview:
                shareToPlatform(QQ.NAME);
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            case R.id.contact_textview:
                Intent contactIntent = new Intent(MyLikeActivity.this, ChoiceContactActivity.class);
                // Builds the same artwork link from mCurrentTag's id that shareToPlatform uses as
                // title URL and page URL.
                contactIntent.putExtra("shareurl","http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mCurrentTag.getId() + "&arttype=作品分享");
                startActivity(contactIntent);
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            case R.id.share_cancel_textview:
                if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Passes isShow through. On code 0 it updates the local count instead of refetching the list;
     * any other code shows the server's info, and failures are ignored.
     */
    private void seeToPhoto(boolean isShow,final String photoId, final View v, String category) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(MyLikeActivity.this));
        params.addBodyParameter("token", Utils.getToken(MyLikeActivity.this));
        params.addBodyParameter("photo_id", photoId);
        params.addBodyParameter("category", category);
        httpHelp.doPostRequest("https://api.photoapp.example/api/portait/see",
                params,
                isShow,
                new HttpHelp.HttpHelpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
                        if (baseMode != null && baseMode.getCode() == 0) {
                            refreshRecords(photoId);
                        } else if (baseMode != null) {
                            Utils.showToast(MyLikeActivity.this, baseMode.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String errMsg) {
                    }
                });
    }


    /**
     * Parses each matching record's seen_num, adds one and stores it back as a string, e.g. "12"
     * becomes "13". Every record with that id is updated, and a non-numeric count makes parseInt
     * throw NumberFormatException.
     */
    private void refreshRecords(String photoId) {
        for (NewBean bean : mOtherHomeRecords) {
            if (photoId.equals(bean.getId())) {
                int count = Integer.parseInt(bean.getSeen_num());
                bean.setSeen_num(String.valueOf(++count));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the popup at the bottom and dims the window to half opacity. poponDismissListener
     * restores full opacity however the popup closes. Focusable plus outside-touchable lets a tap
     * outside dismiss it.
     */
    private void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.popupwindow_share, null);
        mSharePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSharePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));

        mSharePopupWindow.setFocusable(true);
        mSharePopupWindow.setOutsideTouchable(true);


        mSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.5f);// 0.0-1.0

        view.findViewById(R.id.sina_weibo_textview).setOnClickListener(this);
        view.findViewById(R.id.weixin_freind_textview).setOnClickListener(this);
        view.findViewById(R.id.weixin_freinds_textview).setOnClickListener(this);
        view.findViewById(R.id.qq_textview).setOnClickListener(this);
        view.findViewById(R.id.contact_textview).setOnClickListener(this);
        view.findViewById(R.id.share_cancel_textview).setOnClickListener(this);
        mSharePopupWindow.setOnDismissListener(new poponDismissListener());
    }

    /**
     * Changes the alpha of the whole activity window: 0.5f while the share popup is open, 1f after
     * it closes.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Builds a webpage share for mCurrentTag. The title link and page URL point to the artwork
     * page by id, and the image comes from the record's visit URL. initSDK runs on every call,
     * before getPlatform. Success and error show toasts; cancel is silent.
     */
    private void shareToPlatform(String platformName){
        ShareSDK.initSDK(this);
        final Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);

        sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
        sp.setTitleUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mCurrentTag.getId() + "&arttype=作品分享"); // 标题的超链接
        sp.setText("千位画手在线免费为你绘制专属画像");
        sp.setImageUrl(mCurrentTag.getVisit_url());
        sp.setUrl("http://admin.photoapp.example/.php?m=Admin&c=Art&a=index&portrait_id=" + mCurrentTag.getId() + "&arttype=作品分享");

        Platform platform = ShareSDK.getPlatform(platformName);
        PlatformActionListener pListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Utils.showToast(mContext,"分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                Utils.showToast(mContext,"分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        };
        platform.setPlatformActionListener(pListener);

        platform.share(sp);
        if(mSharePopupWindow!=null) mSharePopupWindow.dismiss();
    }

    /**
     * Posts uid, token and mPage through a new HttpHelp instance made for this call.
     */
    public void getMyLikeData(boolean isShow) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(this));
        params.addBodyParameter("token", Utils.getToken(this));
        params.addBodyParameter("p", String.valueOf(mPage));
        HttpHelp httpHelp = new HttpHelp(this);
        httpHelp.doPostRequest("https://api.photoapp.example/api/portait/getMyPraises",
                params,
                isShow,
                new HttpHelp.HttpHelpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // All three loading indicators are stopped before parsing, so they end
                        // even when the reply cannot be parsed.
                        mLikeListView.stopLoadMore();
                        mLikeListView.stopRefresh();
                        mLikePtrLayout.refreshComplete();
                        NewMode newMode = GsonHelp.newInstance().fromJson(result, NewMode.class);
                        if(newMode != null) {
                            // Only page 1 clears the list. An empty page adds nothing, but
                            // notifyDataSetChanged still runs, so a cleared first page shows as
                            // empty.
                            if (mPage == 1) mOtherHomeRecords.clear();
                            List<NewBean> newRecords = newMode.getData().getList();
                            if(!CollectionsUtils.listIsEmpty(newRecords)){
                                mOtherHomeRecords.addAll(newRecords);
                                mAdapter.setData(mOtherHomeRecords);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String errMsg) {
                        mLikeListView.stopLoadMore();
                        mLikeListView.stopRefresh();
                        mLikePtrLayout.refreshComplete();
                        // Rolls back the increment from onLoadMore so the next load-more asks for
                        // the same page again; page 1 stays at 1.
                        if (mPage > 1) mPage--;
                    }
                });
    }
}
