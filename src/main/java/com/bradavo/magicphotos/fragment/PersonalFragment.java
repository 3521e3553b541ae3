/*
 * Builds the personal-center screen: a header filled from the user-info request, and a two-page
 * ViewPager whose pages each hold a pull-to-refresh layout wrapping a paged XListView. One page
 * lists the user's photos and the other the user's works. The fragment is the click listener for
 * both list adapters and for every dialog and popup it opens, so one switch in onClick routes the
 * report, delete, like, share and navigation flows. Each list keeps its own page counter and
 * record list, and network callbacks update those records and notify the matching adapter. Popups
 * dim the activity window, and a shared dismiss listener restores it.
 */
package com.bradavo.magicphotos.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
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

import com.bradavo.magicphotos.ChoiceContactActivity;
import com.bradavo.magicphotos.ImageScanActivity;
import com.bradavo.magicphotos.IntersectActivity;
import com.bradavo.magicphotos.PersonalHomeActivity;
import com.bradavo.magicphotos.PocketMoneyActivity;
import com.bradavo.magicphotos.R;
import com.bradavo.magicphotos.SettingsActivity;
import com.bradavo.magicphotos.adapter.NewestAdapter;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.bean.UserInfoBean;
import com.bradavo.magicphotos.dialog.CustomDialog;
import com.bradavo.magicphotos.dialog.DeletePhotoDialog;
import com.bradavo.magicphotos.dialog.RePortDialog;
import com.bradavo.magicphotos.mode.BalanceMode;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.NewMode;
import com.bradavo.magicphotos.mode.UserInfoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.net.HttpHelp.HttpHelpCallBack;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;
import com.bradavo.magicphotos.xlistview.XListView;
import com.bradavo.magicphotos.xlistview.XListView.IXListViewListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：个人中心
 */
public class PersonalFragment extends BaseFragment implements OnClickListener, OnPageChangeListener {

	/**
	 * Page positions in mPages; they are used both as ViewPager indices and as the argument to
	 * setCurrentTab.
	 */
	private final int INDEX_PERSONAL_TAB_PHOTO = 0;
	private final int INDEX_PERSONAL_TAB_PRODUCT = 1;
	
	/**
	 * Request codes told apart in onActivityResult: settings reloads the header, image scan merges
	 * edits back into the photo list.
	 */
	private final int REQUEST_CODE_SETTINGS = 0;
	private final int REQUEST_CODE_IMAGE_SCAN = 1;
	
	private TextView mTabTextPhoto;
	private TextView mTabTextProduct;
	private View mTabIndicatorPhoto;
	private View mTabIndicatorProduct;
	private ViewPager mViewPager;
	/**
	 * Holds exactly two views, photo at index 0 and product at index 1, added once in initView;
	 * the pager adapter serves these same instances.
	 */
	private ArrayList<View> mPages;
	/**
	 * One-based page number for the works list: reset to 1 on pull-to-refresh, incremented on
	 * load-more, and stepped back on a failed load.
	 */
	private int mWorksPage;
	/**
	 * Backing list of the works adapter; a page-1 response clears it and later pages append to it.
	 */
	private List<NewBean> mNewRecords;
	private XListView mMyWorksListView;
	private NewestAdapter mWorksAdapter;
	private PtrClassicFrameLayout mMyWorksPtrLayout;
	
	/**
	 * One-based page number for the photo list, kept with the same reset, increment and step-back
	 * rules as mWorksPage.
	 */
	private int mMyPaintPhotoPage;
	private List<NewBean> mMyPaintPhotoRecords;
	private XListView mMyPaintPhotoListView;
	private NewestAdapter mMyPaintPhotoAdapter;
	private PtrClassicFrameLayout mMyPaintPhotoPtrLayout;
	/**
	 * Created when a list item's chat control is clicked; the ok and cancel branches of onClick
	 * dismiss it.
	 */
	private DeletePhotoDialog mDeletePhotoDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		// The layout is inflated with no parent, so the returned view is attached by the fragment
		// machinery.
		View parentView = inflater.inflate(R.layout.fragment_personal, null);
		initView(inflater, parentView);

		// The first photo-list refresh is posted with a 150 ms delay on the view's queue, so it
		// runs after onCreateView has returned the view; autoRefresh then calls onRefreshBegin,
		// which loads page 1.
		mMyPaintPhotoPtrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMyPaintPhotoPtrLayout.autoRefresh(true);
			}
		}, 150);
		// Header data loads in parallel with the list; setViewByData reads views through
		// getView(), so it depends on this view having been returned by then.
		requestUserData(true);
		return parentView;
	}

	@SuppressWarnings("deprecation")
	private void initView(LayoutInflater inflater, View parentView) {

		// Both counters start at 1 because the refresh handlers and the failure rollback treat 1
		// as the first page.
		mWorksPage = 1;
		mMyPaintPhotoPage = 1;
		mMyPaintPhotoRecords = new ArrayList<NewBean>();
		mNewRecords = new ArrayList<NewBean>();
		mTabTextPhoto = (TextView) parentView.findViewById(R.id.tv_personal_tab_photo);
		mTabTextPhoto.setOnClickListener(this);
		mTabTextProduct = (TextView) parentView.findViewById(R.id.tv_personal_tab_product);
		mTabTextProduct.setOnClickListener(this);
		mTabIndicatorPhoto = parentView.findViewById(R.id.view_personal_photo_indicator);
		mTabIndicatorProduct = parentView.findViewById(R.id.view_personal_product_indicator);

		(parentView.findViewById(R.id.settins_enter_tv)).setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Intent setIntent = new Intent(getActivity(), SettingsActivity.class);
	            // REQUEST_CODE_SETTINGS makes onActivityResult reload the user info when settings
	            // returns, whatever the result code.
	            startActivityForResult(setIntent, REQUEST_CODE_SETTINGS);
			}
		});
		
		mViewPager = (ViewPager) parentView.findViewById(R.id.pager_personal_screen);
		mPages = new ArrayList<View>();
		View photo = inflater.inflate(R.layout.view_personal_photo, null);
		// Both pages inflate the same layout, so they share view ids; every later lookup goes
		// through the specific page view (photo or product) to keep the two lists apart.
		View product = inflater.inflate(R.layout.view_personal_photo, null);
		mPages.add(photo);
		mPages.add(product);

		// Pages are fixed and kept alive in mPages, so instantiateItem adds the stored view and
		// destroyItem only removes it from the container; no view is recreated.
		PagerAdapter mMainPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The stored view itself is the page key returned by instantiateItem, so identity
				// comparison is enough.
				return arg0 == (View) arg1;
			}

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(mPages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}
		};
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// setCurrentItem may not fire onPageSelected when the pager is already on page 0, so the
		// tab styling is applied directly as well.
		mViewPager.setCurrentItem(INDEX_PERSONAL_TAB_PHOTO);
		setCurrentTab(INDEX_PERSONAL_TAB_PHOTO);

		mMyWorksListView = (XListView) product.findViewById(R.id.personal_works_list);
		// XListView's own pull-to-refresh is off because the surrounding PtrClassicFrameLayout
		// handles pull-down; the list only handles load-more at the bottom.
		mMyWorksListView.setPullRefreshEnable(false);
		mMyWorksListView.setPullLoadEnable(true);
		
		mMyPaintPhotoListView = (XListView) photo.findViewById(R.id.personal_works_list);
		mMyPaintPhotoListView.setPullRefreshEnable(false);
		mMyPaintPhotoListView.setPullLoadEnable(true);
		// The fragment is passed as click listener, so clicks inside list items come back to
		// onClick with the item's NewBean as the view tag.
		mMyPaintPhotoAdapter = new NewestAdapter(getActivity(), mMyPaintPhotoRecords, this, 10);
		mMyPaintPhotoPtrLayout = (PtrClassicFrameLayout) photo.findViewById(R.id.home_works_list_ptr);
		initMyPaintPhotoPtrLayout();
	    mMyPaintPhotoListView.setAdapter(mMyPaintPhotoAdapter);
		mMyPaintPhotoListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// Load-more requests the next page; if that request fails, the failure callback
				// steps the counter back so the same page is asked for again.
				mMyPaintPhotoPage++;
				getMyPainPhotoData(false);
			}
		});
		
		mWorksAdapter = new NewestAdapter(getActivity(), mNewRecords, this, 20);
		mMyWorksPtrLayout = (PtrClassicFrameLayout) product.findViewById(R.id.home_works_list_ptr);
		initMyWorksPtrLayout();
		mMyWorksListView.setAdapter(mWorksAdapter);
		mMyWorksListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				
			}

			@Override
			public void onLoadMore() {
				// Same paging scheme as the photo list: for example, page 2 succeeds, page 3 fails
				// and goes back to 2, and the next load-more asks for 3 again.
				mWorksPage++;
				getWorksData(false);
			}
		});
	}
	
	private void initMyWorksPtrLayout() {

		mMyWorksPtrLayout.setLastUpdateTimeRelateObject(this);
		// Horizontal drags are left to the ViewPager so swiping between tabs does not start a
		// refresh.
		mMyWorksPtrLayout.disableWhenHorizontalMove(true);
		mMyWorksPtrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// Refresh always restarts from page 1, and the success callback then clears
				// mNewRecords before adding the response.
				mWorksPage = 1;
				getWorksData(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// Refresh is allowed only when the list itself can be pulled down, that is, when
				// it is scrolled to the top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mMyWorksListView, header);
			}
		});
	}
	
	private void initMyPaintPhotoPtrLayout() {
		
		mMyPaintPhotoPtrLayout.setLastUpdateTimeRelateObject(this);
		mMyPaintPhotoPtrLayout.disableWhenHorizontalMove(true);
		mMyPaintPhotoPtrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				
				mMyPaintPhotoPage = 1;
				getMyPainPhotoData(false);
			}
			
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mMyPaintPhotoListView, header);
			}
		});
	}

	public void requestUserData(boolean isShow) {
		
		RequestParams params = new RequestParams();
		// uid and token come from stored app data and are sent with every request in this class.
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		HttpHelp httpHelp = new HttpHelp(getActivity());
		httpHelp.doPostRequest("https://api.photos.example/api/user/getUserInfo", params, isShow, new HttpHelpCallBack() {

			@Override
			public void onSuccess(String result) {
				// A null parse result is ignored silently; a non-zero code shows the server's info
				// message instead of updating the header.
				UserInfoMode userInfo = GsonHelp.newInstance().fromJson(result,
						UserInfoMode.class);
				if (userInfo != null && userInfo.getCode() == 0) {
					setViewByData(userInfo.getData());
				} else if (userInfo != null) {
					Utils.showToast(getActivity(), userInfo.getInfo());
				}
			}

			private void setViewByData(UserInfoBean data) {

				TextView userNameTV = (TextView) getView().findViewById(R.id.user_name_tv);
				userNameTV.setText(data.getNickname());
				TextView joinTimeTV = (TextView) getView().findViewById(R.id.join_time_tv);
				// created is scaled by 1000 as a long before formatting, so a seconds value such
				// as 1500000000 becomes 1500000000000 ms without int overflow.
				joinTimeTV.setText(TimeUtils.dateStrFormat(String.valueOf(data.getCreated()*1000L))+"加入");
				TextView attendContent = (TextView)getView().findViewById(R.id.join_content_tv);
				String attendNum = data.getPortait_num();
				// The count is wrapped in a font tag and the string is rendered by Html.fromHtml,
				// so only the number shows in black after the resource text.
				String attend = getResources().getString(R.string.text_attend_content)+"<font color='black'>"+attendNum+"</font>";
				attendContent.setText(Html.fromHtml(attend));
				CircleImageView userIconImageView = (CircleImageView) getView()
						.findViewById(R.id.user_header_imageview);
				// The avatar URL is stored under the key "myheader" before being displayed.
				Utils.savaData1(data.getHeadimgurl(), "myheader", getActivity());
				BitmapHelp.newInstance(getActivity()).display(userIconImageView,
						data.getHeadimgurl());
				// The level badges are updated from the same response; see setLevel for how the
				// level maps to visible images.
				setLevel(getView(),data.getLevel());
			}

			@Override
			public void onFailure(HttpException exception, String errMsg) {
				
			}
		});
	}

	private void setCurrentTab(int index) {

		// Any index other than the two tab constants leaves the tab styling unchanged.
		if (index == INDEX_PERSONAL_TAB_PHOTO) {
			mTabTextPhoto.setTextColor(Color.BLACK);
			mTabTextProduct.setTextColor(Color.GRAY);
			mTabIndicatorPhoto.setVisibility(View.VISIBLE);
			mTabIndicatorProduct.setVisibility(View.INVISIBLE);
		} else if (index == INDEX_PERSONAL_TAB_PRODUCT) {
			mTabTextPhoto.setTextColor(Color.GRAY);
			mTabTextProduct.setTextColor(Color.BLACK);
			mTabIndicatorPhoto.setVisibility(View.INVISIBLE);
			mTabIndicatorProduct.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Handles clicks from tab labels, list items, both popups and all three dialog types; each
		// branch relies on the field set by the step that opened its dialog or popup.
		switch (v.getId()) {
			case R.id.tv_del_dlg_ok: {
				mDeletePhotoDialog.getDialog().dismiss();
				// The ok button is expected to carry the photo id as its tag; with no tag the
				// dialog just closes.
				String photoId = (String)v.getTag();
				if (photoId != null) {
					deleteMyPhotoData(true, photoId);
				}
				break;
			}
			case R.id.tv_del_dlg_cancel:
				mDeletePhotoDialog.getDialog().dismiss();
				break;
			case R.id.report_cancel_tv:
				// The null check stands for the whole report flow: mReportDialog exists only after
				// the popup's report entry was clicked.
				if (mReportDialog != null) {
					mReportDialog.getDialog().dismiss();
					mReportWindow.dismiss();
				}
				break;
			case R.id.report_confirm_tv:
				if (mReportDialog != null) {
					mReportDialog.getDialog().dismiss();
					mReportWindow.dismiss();
					// The spinner's selected label is sent as the report title, and the free-text
					// remark as its detail.
					String reportReason = (String) mReportSpinner.getSelectedItem();
					EditText remarkET = (EditText) mReportDialog.getView().findViewById(R.id.remark_et);
					String detailReason = remarkET.getText().toString();
					// mCurrentReportView is the item view saved when the report icon was clicked;
					// its tag gives the photo id.
					reportPhoto(true, ((NewBean) mCurrentReportView.getTag()).getId(), reportReason, detailReason);
				}
				break;
			case R.id.tv_personal_tab_photo:
				mViewPager.setCurrentItem(INDEX_PERSONAL_TAB_PHOTO);
				break;
			case R.id.tv_personal_tab_product:
				mViewPager.setCurrentItem(INDEX_PERSONAL_TAB_PRODUCT);
				break;
			case R.id.newest_item_user_icon:
				Intent personalHomeIntent = new Intent(getActivity(), PersonalHomeActivity.class);
				personalHomeIntent.putExtra("targetId", ((NewBean) v.getTag()).getPainter_uid());
				startActivity(personalHomeIntent);
				break;
			case R.id.newest_item_report:
				NewBean reportBean = (NewBean) v.getTag();
				if (reportBean != null) {
					mCurrentReportView = v;
					mReportPhotoId = reportBean.getId();
					showReportDialog();
				}
				break;
			case R.id.newest_item_photo: {
                Intent newScanIntent = new Intent(getActivity(), ImageScanActivity.class);
                newScanIntent.putExtra("extra", (NewBean) v.getTag());
                // Only photo-tab views are opened for a result, so onActivityResult merges edits
                // only into mMyPaintPhotoRecords; the works tab opens the viewer without a result.
                if (mViewPager.getCurrentItem() == INDEX_PERSONAL_TAB_PHOTO) {
                	newScanIntent.putExtra("type", "personal_paint");
                	startActivityForResult(newScanIntent, REQUEST_CODE_IMAGE_SCAN);
                } else {
                	newScanIntent.putExtra("type", "new");
                	startActivity(newScanIntent);
                }
                // The view count is reported whatever the tab, always as type "new", so seeToPhoto
                // updates the newest_item_scan_num field next to the clicked photo.
                seeToPhoto(false, ((NewBean) v.getTag()).getId(),v,  "new");
				break;
			}
			case R.id.newest_item_good_num:
			case R.id.newest_item_scan_num:
				NewBean newBeanScanNum = (NewBean) v.getTag();
                if (newBeanScanNum != null) {
                    Intent intent = new Intent(getActivity(), IntersectActivity.class);
                    intent.putExtra("photoId", newBeanScanNum.getId());
                    startActivity(intent);
                }
                break;
			case R.id.newest_item_share:
				// The bean is kept in mCurrentTag because the share popup's buttons do not carry
				// it; shareToPlatform and the contact branch read it later.
				mCurrentTag = (NewBean) v.getTag();
				showShareDialog();
				break;
			case R.id.newest_item_chat: {
				NewBean nb = (NewBean) v.getTag();
                if (nb != null) {
                	// The dialog gets the photo id and this fragment as listener, so its buttons
                	// return here through the tv_del_dlg_ok and tv_del_dlg_cancel branches.
                	mDeletePhotoDialog = new DeletePhotoDialog(getActivity(), R.layout.dialog_delete_photo, nb.getId(), this);
                }
				break;
			}
			case R.id.newest_item_good:
				NewBean newBeanGood = (NewBean) v.getTag();
				if(newBeanGood != null) {
					// The tip is shown first; every later outcome of getBalance and likeToPhoto
					// calls makePriseTip with type 2 to put the row back.
					makePriseTip(v, 1);
					getBalance(true, newBeanGood.getId(), v, this);
				}
				break;
			case R.id.report_textview:
				// Reached only from the report popup, so mCurrentReportView was set by the
				// newest_item_report branch before.
				NewBean reportTargetBean = (NewBean) mCurrentReportView.getTag();
				mReportDialog = new RePortDialog(getActivity(), R.layout.dialog_report, this);
				ImageView headerImageView = 
						(ImageView) mReportDialog.getView().findViewById(R.id.header_imageview);
				BitmapHelp.newInstance(getActivity()).display(headerImageView, 
						reportTargetBean.getPainter_headimg());
				mReportSpinner = (Spinner) mReportDialog.getView().findViewById(R.id.report_spinner);
				// The list of reasons is fixed here; the chosen item text itself, not its
				// position, is sent to the server.
				ArrayAdapter adapter=new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, new String[]
						{"广告或者色情内容","不符合频道主旨","其他(请注明理由)"});
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mReportSpinner.setAdapter(adapter);
				mReportSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> adapterview,
							View view, int position, long l) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterview) {

					}
				});
				// The popup is closed once the report dialog exists; its dismiss listener brings
				// the window alpha back to 1.
				mReportWindow.dismiss();
				break;
			case R.id.not_show_textview:
				// Uses the id saved when the report icon was clicked; reportHidePhoto removes the
				// photo from the photo list and closes the popup on success.
				reportHidePhoto(true, mReportPhotoId);
				break;
			case R.id.cancle_textview:
				if (mReportWindow != null) {
					mReportWindow.dismiss();
				}
				break;
			case R.id.sina_weibo_textview:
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
				// The shared link embeds the current item's id, the same link shareToPlatform
				// builds.
				contactIntent.putExtra("shareurl", "http://admin.photos.example/.php?m=Admin&c=Art&a=index&portrait_id="
						+ mCurrentTag.getId() + "&arttype=作品分享");
				startActivity(contactIntent);
				if (mSharePopupWindow != null) {
					mSharePopupWindow.dismiss();
				}
				break;
			case R.id.share_cancel_textview:
				if (mSharePopupWindow != null) {
					mSharePopupWindow.dismiss();
				}
				break;
			case R.id.recharge_button:
				// These two buttons belong to the low-balance dialog that getBalance creates with
				// this fragment as listener.
				mCustomDialog.getDialog().dismiss();
				startActivity(new Intent(getActivity(), PocketMoneyActivity.class).putExtra("origin", "home"));
				break;
			case R.id.cancel_button:
				mCustomDialog.getDialog().dismiss();
				break;
		}
	}

	/**
	 * State for the report flow, set across several clicks: popup, then dialog, then confirm.
	 */
	private PopupWindow mReportWindow;
	private RePortDialog mReportDialog;
	private View mCurrentReportView;
	private Spinner mReportSpinner;
	private String mReportPhotoId;
	
	private void showReportDialog() {
		
		// Each call builds a new popup and replaces mReportWindow, so only the last one opened can
		// be closed through the field.
		View reportPopUpWindowView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_report, null);
		mReportWindow = new PopupWindow(reportPopUpWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mReportWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
		mReportWindow.setFocusable(true);
		mReportWindow.setOutsideTouchable(true);
		// The popup is anchored to the bottom of the activity's decor view and spans its full
		// width.
		mReportWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// The activity window is dimmed while the popup is open; poponDismissListener undoes it on
		// dismiss.
		backgroundAlpha(0.5f);
		
		View reportTextView = reportPopUpWindowView.findViewById(R.id.report_textview);		
		reportTextView.setOnClickListener(this);
		View notShowTextView = reportPopUpWindowView.findViewById(R.id.not_show_textview);
		notShowTextView.setOnClickListener(this);
		View cancleTextView = reportPopUpWindowView.findViewById(R.id.cancle_textview);
		cancleTextView.setOnClickListener(this);
		// Setting this after showing still takes effect, because the listener is called only on
		// dismiss.
		mReportWindow.setOnDismissListener(new poponDismissListener());
	}
	
	public void reportHidePhoto(boolean isShow, final String photoID) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("photo_id", photoID);
		getHttpHelper().doPostRequest("https://api.photos.example/api/portait/shield", params, isShow, new HttpHelpCallBack() {

        	@Override
            public void onSuccess(String result) {
                BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
                if (baseMode != null && baseMode.getCode() == 0) {
                	if (mReportWindow != null) {
               		 	mReportWindow.dismiss();
                	}
               	 	// The loop breaks right after remove, so the for-each iterator never advances
               	 	// past a modified list and no ConcurrentModificationException is thrown.
               	 	for (NewBean newBean : mMyPaintPhotoRecords) {
               	 		if (photoID.equals(newBean.getId())) {
               	 			// Only the photo list is searched, so a hidden item in the works list
               	 			// stays until that list reloads.
               	 			mMyPaintPhotoRecords.remove(newBean);
               	 			break;
               	 		}
               	 	}
               	 	mMyPaintPhotoAdapter.notifyDataSetChanged();
                } else if (baseMode != null) {
               	 	Utils.showToast(getActivity(), baseMode.getInfo());
               	}
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                
            }
        });
	}
	
	public void reportPhoto(boolean isShow, String photoID, String reportTitle, String reportRemark) {
		
		RequestParams params = new RequestParams();		
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("photo_id", photoID);
		params.addBodyParameter("report_title", reportTitle);
		params.addBodyParameter("report_remark", reportRemark);
		getHttpHelper().doPostRequest("https://api.photos.example/api/portait/report", params, isShow, new HttpHelpCallBack() {

        	@Override
            public void onSuccess(String result) {
                BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
                if (baseMode != null && baseMode.getCode() == 0) {
                	// The success toast is shown only while a report dialog exists.
                	if (mReportDialog != null) {
						mReportDialog.getDialog().dismiss();
						Utils.showToast(getActivity(), "您已举报成功，请耐心等待相关人员的审核");
                	}
                } else if (baseMode != null) {
                	Utils.showToast(getActivity(), baseMode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                
            }
        });
	}
	
	private void makePriseTip(View prise, int type) {

        // The clicked view's grandparent is the item's RelativeLayout that holds both the action
        // row and the tip.
        RelativeLayout parent = (RelativeLayout) prise.getParent().getParent();
        if(parent != null) {
            RelativeLayout partDown = (RelativeLayout) parent.findViewById(R.id.newest_item_part_down);
            TextView priseTip = (TextView) parent.findViewById(R.id.newest_pay_prise_tip);
            // Type 1 swaps the action row for the tip; any other value restores the row and hides
            // the tip.
            if(type == 1) {
                partDown.setVisibility(View.INVISIBLE);
                priseTip.setVisibility(View.VISIBLE);
            } else {
                priseTip.setVisibility(View.INVISIBLE);
                partDown.setVisibility(View.VISIBLE);
            }
        }

    }
	
	private void seeToPhoto(boolean isShow, String photoId, final View view, final String type) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("photo_id", photoId);
		params.addBodyParameter("category", "portait");
		getHttpHelper().doPostRequest("https://api.photos.example/api/portait/see", params,  isShow, new HttpHelpCallBack() {
			
			@Override
			public void onSuccess(String result) {
				BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
				if (baseMode != null && baseMode.getCode() == 0) {
					if (view != null) {
                    	ImageView photoImage = (ImageView) view;
                    	// The clicked photo sits three levels below the item's LinearLayout, which
                    	// holds the view-count text.
                    	LinearLayout linearLayout = (LinearLayout) photoImage.getParent().getParent().getParent();
                    	if (linearLayout != null) {
                    		TextView scanTV = null;
                    		// type picks which count id to look up: "new" for the newest layout,
                    		// "best" for the best layout.
                    		if ("new".equals(type)) {
                    			scanTV = (TextView) linearLayout.findViewById(R.id.newest_item_scan_num);
                    		} else if ("best".equals(type)) {
                    			scanTV = (TextView) linearLayout.findViewById(R.id.best_item_scan_num);
                    		}
	                        String scanNumber = scanTV.getText().toString();
	                        // A count that is not an integer is left unchanged; for example "12"
	                        // becomes "13".
	                        try{
	                            scanTV.setText(String.valueOf(Integer.parseInt(scanNumber) + 1));
	                        } catch(Exception e){}
                    	}
                    }
				} else if (baseMode != null){
					Utils.showToast(getActivity(), baseMode.getInfo());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
		});
	}
	
	/**
	 * The share popup currently open, or null before the first share; shareToPlatform and the
	 * contact and cancel branches dismiss it.
	 */
	private PopupWindow mSharePopupWindow;
	/**
	 * The item being shared, set in onClick before the share popup is shown.
	 */
	private NewBean mCurrentTag;
	
	private void shareToPlatform(String platformName) {
		
		// The SDK is initialised on every share; onDestroy stops it.
		ShareSDK.initSDK(getActivity());
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
		sp.setTitleUrl("http://admin.photos.example/.php?m=Admin&c=Art&a=index&portrait_id="
				+ mCurrentTag.getId() + "&arttype=作品分享");
		sp.setText("千位画手在线免费为你绘制专属画像");
		sp.setImageUrl(mCurrentTag.getVisit_url());
		sp.setUrl("http://admin.photos.example/.php?m=Admin&c=Art&a=index&portrait_id="
				+ mCurrentTag.getId() + "&arttype=作品分享");
		
		// The platform is looked up by the NAME constant passed from onClick.
		Platform platform = ShareSDK.getPlatform(platformName);
		PlatformActionListener pListener = new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {

				throwable.printStackTrace();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

				Utils.showToast(getActivity(), "分享成功");
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
		};
		platform.setPlatformActionListener(pListener);
		platform.share(sp);
		// The popup is closed right after share starts, without waiting for the platform's
		// callback.
		if (mSharePopupWindow != null) {
			mSharePopupWindow.dismiss();
		}
	}
	
	/**
	 * The low-balance dialog and its view, created in getBalance and dismissed by the recharge and
	 * cancel branches or in onDestroy.
	 */
	private View mCustomDialogView;
	private CustomDialog mCustomDialog;
	
	public void getBalance(boolean isShow, final String photoID, final View view, final OnClickListener onclicklistener) {

        RequestParams  params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        getHttpHelper().doPostRequest("https://api.photos.example/api/user/getBalance", params, isShow, new HttpHelpCallBack() {

            @Override
            public void onSuccess(String result) {
            	
                BalanceMode balanceMode = GsonHelp.newInstance().fromJson(result, BalanceMode.class);
                if (balanceMode != null && balanceMode.getCode() == 0) {
                    // A balance above 0.1 goes on to the praise request; for example 0.1 itself
                    // does not, and opens the low-balance dialog instead.
                    if(balanceMode.getData().getBalance() > 0.1) {
                        likeToPhoto(true, photoID, view);
                    } else {
                    	// The row is restored before the dialog shows, so the tip from
                    	// makePriseTip type 1 never stays visible.
                    	makePriseTip(view, 2);
                        mCustomDialog = new CustomDialog(getActivity(), R.layout.custom_dialog, onclicklistener);
                        mCustomDialogView = mCustomDialog.getView();
                        mCustomDialogView.findViewById(R.id.banlance_not_view).setVisibility(View.VISIBLE);
                    }
                } else if (balanceMode != null) {
                    Utils.showToast(getActivity(), balanceMode.getInfo());
                    makePriseTip(view, 2);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	
                makePriseTip(view, 2);
            }
        });
    }
	
	public void likeToPhoto(boolean isShow, final String photoId, final View view) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(getActivity()));
        params.addBodyParameter("token", Utils.getToken(getActivity()));
        params.addBodyParameter("photo_id", photoId);
        getHttpHelper().doPostRequest("https://api.photos.example/api/portait/praise", params,  isShow, new HttpHelpCallBack() {

            @Override
            public void onSuccess(String result) {

                // The row is restored first, whatever the server answers.
                makePriseTip(view, 2);
                BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
                if (baseMode != null && baseMode.getCode() == 0) {
                    Utils.showToast(getActivity(), "恭喜您，点赞成功幺！");
                    if (view != null) {
                    	ImageView likeImageView = (ImageView) view;
                    	likeImageView.setImageResource(R.drawable.home_say_good_pressed);
                    	// The like icon's direct parent holds the like count, unlike the view
                    	// count, which is three levels up.
                    	RelativeLayout relativeLayout = (RelativeLayout) likeImageView.getParent();
                    	if (relativeLayout != null) {
                    		TextView likeTV = (TextView) relativeLayout.findViewById(R.id.newest_item_good_num);
		                    String likeNumber = likeTV.getText().toString();
		                    // A count that is not an integer is left as is; "7" becomes "8".
		                    try{
		                        likeTV.setText(String.valueOf(Integer.parseInt(likeNumber) + 1));
		                    } catch(Exception e){}
                    	}
                    }
                } else if (baseMode != null) {
                    Utils.showToast(getActivity(), baseMode.getInfo());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	
                makePriseTip(view, 2);
            }
        });

    }
	
	@SuppressWarnings("deprecation")
	private void showShareDialog() {
		
		View reportPopUpWindowView = getActivity().getLayoutInflater().inflate(R.layout.popupwindow_share, null);
		// Same popup set-up as showReportDialog; every share target routes through onClick.
		mSharePopupWindow = new PopupWindow(reportPopUpWindowView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSharePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner));
		mSharePopupWindow.setFocusable(true);
		mSharePopupWindow.setOutsideTouchable(true);
		mSharePopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);
		
		View sinaWeibo = reportPopUpWindowView.findViewById(R.id.sina_weibo_textview);		
		sinaWeibo.setOnClickListener(this);
		View weixinFriend = reportPopUpWindowView.findViewById(R.id.weixin_freind_textview);
		weixinFriend.setOnClickListener(this);
		View weixinFriends = reportPopUpWindowView.findViewById(R.id.weixin_freinds_textview);
		weixinFriends.setOnClickListener(this);
		View qq = reportPopUpWindowView.findViewById(R.id.qq_textview);
		qq.setOnClickListener(this);
		View contact = reportPopUpWindowView.findViewById(R.id.contact_textview);
		contact.setOnClickListener(this);
		View cancel = reportPopUpWindowView.findViewById(R.id.share_cancel_textview);
		cancel.setOnClickListener(this);
		mSharePopupWindow.setOnDismissListener(new poponDismissListener());
	}
	
	/**
	 * Shared by both popups: dismissing either one restores full window opacity.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	public void backgroundAlpha(float bgAlpha) {
		
		// The attributes of the whole activity window are changed, so the dimming covers more than
		// this fragment.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getActivity().getWindow().setAttributes(lp);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_CODE_SETTINGS:
				requestUserData(true);
			break;
			case REQUEST_CODE_IMAGE_SCAN:
				if (data != null) {
					// Only a returned non-empty id with RESULT_OK changes anything; a cancel or a
					// missing id keeps the list as it is.
					if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
						if (Activity.RESULT_OK == resultCode) {
							String resultId = data.getStringExtra("id");
							for (NewBean newBean : mMyPaintPhotoRecords) {
								if (newBean.getId().equals(resultId)) {
									// is_choice is only ever set to "1" here, never cleared back.
									if ("1".equals(data.getStringExtra("is_choice"))) {
										newBean.setIs_choice("1");
									}
									// A missing rating extra falls back to the bean's current
									// rating, leaving it unchanged.
									newBean.setRating(data.getIntExtra("rating", newBean.getRating()));
								}
							}
							mMyPaintPhotoAdapter.notifyDataSetChanged();
						}
					}
				}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * Set only by a parsed works response, so the works tab auto-refreshes on each selection until
	 * one load succeeds.
	 */
	private boolean mIsWorklistRefreshed = false;
	@Override
	public void onPageSelected(int position) {

		setCurrentTab(position);
		// Only the works tab loads lazily; the photo tab is refreshed in onCreateView.
		if (position == INDEX_PERSONAL_TAB_PRODUCT && !mIsWorklistRefreshed) {
			mMyWorksPtrLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					mMyWorksPtrLayout.autoRefresh(true);
				}
			}, 150);
		}
	}

	public void getWorksData(boolean isShow) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("p", String.valueOf(mWorksPage));
		getHttpHelper().doPostRequest("https://api.photos.example/api/portait/getMyPortaits", params,
				isShow, new HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						
						// Both loading states and the pull header are stopped first, whichever
						// gesture started the request.
						mMyWorksListView.stopLoadMore();
						mMyWorksListView.stopRefresh();
						mMyWorksPtrLayout.refreshComplete();
						
						NewMode newMode = GsonHelp.newInstance().fromJson(result, NewMode.class);
						if (newMode != null) {
							// Page 1 replaces the list; any later page appends to it.
							if (mWorksPage == 1) {
								mNewRecords.clear();
							}
							List<NewBean> newRecords = newMode.getData().getList();
							// An empty page adds nothing, but notifyDataSetChanged still runs so a
							// cleared page 1 shows as empty.
							if (!CollectionsUtils.listIsEmpty(newRecords)) {
								mNewRecords.addAll(newRecords);
								mWorksAdapter.setData(mNewRecords);
							}
							mWorksAdapter.notifyDataSetChanged();
							mIsWorklistRefreshed = true;
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						mMyWorksListView.stopLoadMore();
						mMyWorksListView.stopRefresh();
						mMyWorksPtrLayout.refreshComplete();
						// Rolls the counter back after a failed load-more; page 1 is never taken
						// below 1.
						if (mWorksPage > 1) mWorksPage--;
					}
				});
	}
	
	public void getMyPainPhotoData(boolean isShow) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("p", String.valueOf(mMyPaintPhotoPage));
		getHttpHelper().doPostRequest("https://api.photos.example/api/portait/getMyPhotos", params,
				isShow, new HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						
						mMyPaintPhotoListView.stopLoadMore();
						mMyPaintPhotoListView.stopRefresh();
						mMyPaintPhotoPtrLayout.refreshComplete();
						
						NewMode newMode = GsonHelp.newInstance().fromJson(result, NewMode.class);
						if (newMode != null) {
							// Same replace-or-append rule as getWorksData, using
							// mMyPaintPhotoPage.
							if (mMyPaintPhotoPage == 1) {
								mMyPaintPhotoRecords.clear();
							}
							List<NewBean> newRecords = newMode.getData().getList();
							if (!CollectionsUtils.listIsEmpty(newRecords)) {
								mMyPaintPhotoRecords.addAll(newRecords);
							}
							mMyPaintPhotoAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						mMyPaintPhotoListView.stopLoadMore();
						mMyPaintPhotoListView.stopRefresh();
						mMyPaintPhotoPtrLayout.refreshComplete();
						// A failed load-more is undone here so the next one retries the same page.
						if (mMyPaintPhotoPage > 1) mMyPaintPhotoPage--;
					}
				});
	}
	
	public void deleteMyPhotoData(boolean isShow, final String photoId) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(getActivity()));
		params.addBodyParameter("token", Utils.getToken(getActivity()));
		params.addBodyParameter("photo_id", photoId);
		getHttpHelper().doPostRequest("https://api.photos.example/api/photo/delPhoto", params,
					isShow, new HttpHelpCallBack() {
						@Override
						public void onSuccess(String result) {
							
							BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
							if (baseMode != null) {
								if (baseMode.getCode() == 0) {
									Utils.showToast(getContext(), "删除成功！");
									// Which list to prune is chosen by the tab shown when the
									// response arrives, not when the delete was asked for.
									if (mViewPager.getCurrentItem() == INDEX_PERSONAL_TAB_PHOTO) {
										for (NewBean newBean : mMyPaintPhotoRecords) {
			               	 				if (photoId.equals(newBean.getId())) {
			               	 					// Removes the first match and breaks at once, so the
			               	 					// for-each loop is never advanced over a modified
			               	 					// list.
			               	 					mMyPaintPhotoRecords.remove(newBean);
			               	 					break;
			               	 				}
										}
										mMyPaintPhotoAdapter.notifyDataSetChanged();
									} else {
										for (NewBean newBean : mNewRecords) {
											if (photoId.equals(newBean.getId())) {
												mNewRecords.remove(newBean);
												break;
											}
										}
										mWorksAdapter.notifyDataSetChanged();
									}
								} else {
									Utils.showToast(getContext(), baseMode.getInfo());
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							
						}
					});
	}
	
	/**
	 * Level values from the user info; 0 and values outside 0 to 6 are all handled like 0 in
	 * setLevel.
	 */
	private final int USER_LEVEL_ZERO = 0;
	private final int USER_LEVEL_ONE = 1;
	private final int USER_LEVEL_TWO = 2;
	private final int USER_LEVEL_THREE = 3;
	private final int USER_LEVEL_FOUR = 4;
	private final int USER_LEVEL_FIVE = 5;
	private final int USER_LEVEL_CROWN = 6;
	
	/**
	 * Images are shown cumulatively: for example level 4 shows grade one to four, level 2 shows
	 * one and two, and level 6 shows only grade one with the crown image.
	 */
	private void setLevel(View v, int level) {

		((ImageView) v.findViewById(R.id.image_personal_grade_one)).setVisibility(View.VISIBLE);
		
		// Level 0 or out of range shows grade one with its colour filter cleared and stops there.
		if (USER_LEVEL_ZERO == level || level < 0 || level > USER_LEVEL_CROWN) {
			
			((ImageView) v.findViewById(R.id.image_personal_grade_one)).setColorFilter(null);
			return;
		}

		((ImageView) v.findViewById(R.id.image_personal_grade_one)).setVisibility(View.VISIBLE);
		// Level 1 shows only grade one, with its filter unchanged.
		if (USER_LEVEL_ONE == level) {
			return;
		}

		// The crown level swaps grade one's image instead of adding more images.
		if (USER_LEVEL_CROWN == level) {
			((ImageView) v.findViewById(R.id.image_personal_grade_one)).setColorFilter(null);
			((ImageView) v.findViewById(R.id.image_personal_grade_one)).setImageResource(R.drawable.setting_grade_crown);
			return;
		}
		
		((ImageView) v.findViewById(R.id.image_personal_grade_two)).setVisibility(View.VISIBLE);
		// Each check after this returns once the images up to the given level are shown; level 5
		// falls through to grade five.
		if (USER_LEVEL_TWO == level) {
			return;
		}

		((ImageView) v.findViewById(R.id.image_personal_grade_three)).setVisibility(View.VISIBLE);
		if (USER_LEVEL_THREE == level) {
			return;
		}

		((ImageView) v.findViewById(R.id.image_personal_grade_four)).setVisibility(View.VISIBLE);
		if (USER_LEVEL_FOUR == level) {
			return;
		}

		((ImageView) v.findViewById(R.id.image_personal_grade_five)).setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Dialogs still open are dismissed so they do not outlive the fragment.
		if (mCustomDialog != null && mCustomDialog.getDialog() != null) {
			mCustomDialog.getDialog().dismiss();
		}
		if (mDeletePhotoDialog != null && mDeletePhotoDialog.getDialog() != null) {
			mDeletePhotoDialog.getDialog().dismiss();
		}
		// Pairs with initSDK in shareToPlatform.
		ShareSDK.stopSDK(getActivity());
	}
}
