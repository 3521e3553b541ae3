/*
 * Shows another user's profile page. One request fills the header with name, join date, count,
 * avatar and level badges, and a paged list of that user's works loads through pull-to-refresh and
 * load-more. The list adapter sends item button clicks back to onClick, and so do the popups and
 * dialogs. From there a like checks the balance before praising, a share opens a platform popup,
 * and a report goes through a popup, then a dialog, then a request. Shared state ties these
 * together: targetId from the intent, the mPage counter, and mCurrentTag and mCurrentView, which
 * record the item a popup was opened for.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

import com.bradavo.magicphotos.adapter.NewestAdapter;
import com.bradavo.magicphotos.bean.NewBean;
import com.bradavo.magicphotos.bean.UserInfoBean;
import com.bradavo.magicphotos.dialog.CustomDialog;
import com.bradavo.magicphotos.dialog.RePortDialog;
import com.bradavo.magicphotos.mode.BalanceMode;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.NewMode;
import com.bradavo.magicphotos.mode.UserInfoMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.BitmapHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.TimeUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.bradavo.magicphotos.widget.CircleImageView;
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

public class PersonalHomeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created fresh on each report tap in showReportDialog; dismissed by its own cancel button and
	 * by the report dialog buttons.
	 */
	private PopupWindow mReportPopupWindow;
	/**
	 * Only built when the balance check in getBalance finds too little money; the recharge and
	 * cancel buttons dismiss it.
	 */
	private CustomDialog mCustomDialog;
	private View mCustomDialogView;
	/**
	 * The report button last tapped; its tag supplies the NewBean when the report is later
	 * confirmed.
	 */
	private View mCurrentView;
	private String mPhotoId;
	private PopupWindow mSharePopupWindow;
	private RePortDialog mReportDialog;
	private Spinner mSpinner;
	/**
	 * The adapter is given this same list, so records added here appear after
	 * notifyDataSetChanged.
	 */
	private List<NewBean> mOtherHomeRecords;// 个人主页列表
	private XListView mOtherHomeListView;
	private NewestAdapter mAdapter;
	/**
	 * Levels used by setLevel: zero means no level, one to five show that many badge images, and
	 * six shows a crown.
	 */
	private final int USER_LEVEL_ZERO = 0;
	private final int USER_LEVEL_ONE = 1;
	private final int USER_LEVEL_TWO = 2;
	private final int USER_LEVEL_THREE = 3;
	private final int USER_LEVEL_FOUR = 4;
	private final int USER_LEVEL_FIVE = 5;
	private final int USER_LEVEL_CROWN = 6;

	
	@Override
	public void initView() {
		// Page counter sent as "p"; the automatic refresh below resets it to 1 anyway.
		mPage = 1;
		mOtherHomeRecords = new ArrayList<>();
		TextView titleTV = (TextView) findViewById(R.id.title_textview);
		titleTV.setText("个人主页");
		// Id of the profile owner; an empty id skips the header request, but the list request
		// still sends it as the target.
		targetId = getIntent().getStringExtra("targetId");
		if(!TextUtils.isEmpty(targetId)){
		    requestUserData(true,targetId);
		    
		}
		mOtherHomeListView = (XListView) findViewById(R.id.other_home_list);
		// Pull-down is handled by the surrounding PtrClassicFrameLayout, so the list itself only
		// does load-more.
		mOtherHomeListView.setPullRefreshEnable(false);
		mOtherHomeListView.setPullLoadEnable(true);
		// Passing this as the listener routes item buttons (good, share, report, counts) into
		// onClick.
		mAdapter = new NewestAdapter(this, mOtherHomeRecords, this, 30);
		mOtherHomePtrLayout = (PtrClassicFrameLayout) findViewById(R.id.other_home_list_ptr);
		initOtherHomePtrLayout();
		mOtherHomeListView.setAdapter(mAdapter);
		mOtherHomeListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The page is raised before the request; onFailure lowers it again, so a retry
				// asks for the same page.
				++mPage;
				getPersonalData(false, targetId);
			}
		});
		// Posted with a 150 ms delay, so it runs after onCreate returns; autoRefresh calls
		// onRefreshBegin, which loads page 1.
		mOtherHomePtrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mOtherHomePtrLayout.autoRefresh(true);
			}
		}, 150);
	}
	
	/**
	 * 下拉刷新控件初始化
	 */
	private void initOtherHomePtrLayout() {
				mOtherHomePtrLayout.setLastUpdateTimeRelateObject(this);
				// Horizontal drags do not start a refresh.
				mOtherHomePtrLayout.disableWhenHorizontalMove(true);
				mOtherHomePtrLayout.setPtrHandler(new PtrHandler() {
					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						// Resetting to 1 makes onSuccess clear the old records before adding the
						// new page.
						mPage = 1;
						getPersonalData(false, targetId);
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
						// A refresh may start only when the list is scrolled to its top.
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, mOtherHomeListView, header);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up its views.
		setContentView(R.layout.activity_personal_home);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_imageview:
			finish();
			break;
		case R.id.share_cancel_textview:
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		// The link carries the id of mCurrentTag, which the share button set before the popup
		// opened.
		case R.id.contact_textview:// 联系人
			Intent intent = new Intent(this, ChoiceContactActivity.class);
			intent.putExtra(
					"shareurl",
					"http://admin.portrait.example/.php?m=Admin&c=Art&a=index&portrait_id="
							+ mCurrentTag.getId() + "&arttype=作品分享");
			startActivity(intent);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		case R.id.qq_textview:// qq好友
			// shareToPlatform builds the share from mCurrentTag and passes it to the platform with
			// this name.
			shareToPlatform(QQ.NAME);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		case R.id.weixin_freinds_textview:// 微信朋友圈
			shareToPlatform(WechatMoments.NAME);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		case R.id.weixin_freind_textview:// 微信好友
			shareToPlatform(Wechat.NAME);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		case R.id.sina_weibo_textview:// 新浪微博
			shareToPlatform(SinaWeibo.NAME);
			if (mSharePopupWindow != null) {
				mSharePopupWindow.dismiss();
			}
			break;
		case R.id.cancle_textview:
			if (mReportPopupWindow != null) {
				mReportPopupWindow.dismiss();
			}
			break;
		// Builds the report dialog for the item of the tapped report button. It shows the
		// painter's avatar and a spinner with three reasons. The selection listener does nothing;
		// the chosen reason is read with getSelectedItem at confirm time.
		case R.id.report_textview:
			NewBean item = (NewBean) mCurrentView.getTag();
			mReportDialog = new RePortDialog(this, R.layout.dialog_report, this);
			ImageView headerIV = ((ImageView) mReportDialog.getView()
					.findViewById(R.id.header_imageview));
			BitmapHelp.newInstance(this).display(headerIV,
					item.getPainter_headimg());
			mSpinner = (Spinner) mReportDialog.getView().findViewById(
					R.id.report_spinner);
			String[] array = new String[]{"广告或者色情内容",
					"不符合频道主旨",
					"其他(请注明理由)"};
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					PersonalHomeActivity.this, android.R.layout.simple_spinner_item, array);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner.setAdapter(arrayAdapter);
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			// The report popup closes once the dialog is up.
			mReportPopupWindow.dismiss();
			break;
		case R.id.report_cancel_tv:
			if (mReportDialog != null) {
				mReportDialog.getDialog().dismiss();
				mReportPopupWindow.dismiss();
			}
			break;
		case R.id.report_confirm_tv:// 确认举报请求数据
			if (mReportDialog != null) {
				mReportDialog.getDialog().dismiss();
				mReportPopupWindow.dismiss();
				// Reason from the spinner and free-text remark are posted together with the id of
				// the item stored on mCurrentView.
				String selectedItem = (String) mSpinner.getSelectedItem();
				EditText editText = (EditText) mReportDialog.getView()
						.findViewById(R.id.remark_et);
				String text = editText.getText().toString();
				reportPhoto(true, ((NewBean) mCurrentView.getTag()).getId(),
						selectedItem, text);
			}
			break;
		case R.id.newest_item_good:
			NewBean newBeanGood = (NewBean) v.getTag();
			if (newBeanGood != null) {
				// A like is sent only after the balance request; the tapped view goes along so the
				// icon and count can be updated.
				getBalance(true, newBeanGood.getId(), v, this);
			}
			break;
		case R.id.newest_item_share:
			NewBean bean = (NewBean) v.getTag();
			// Remembered so the share popup's handlers know which item to share.
			mCurrentTag = bean;
			showShareDialog();
			break;
		// Both count views open IntersectActivity for the item's id.
		case R.id.newest_item_good_num:
		case R.id.newest_item_scan_num:
			NewBean newBeanScanNum = (NewBean) v.getTag();
			if (newBeanScanNum != null) {
				Intent intersectIntent = new Intent(this, IntersectActivity.class);
				intersectIntent.putExtra("photoId", newBeanScanNum.getId());
				startActivity(intersectIntent);
			}
			break;
		case R.id.newest_item_report:
			// Stored before the popup opens, because the report and confirm handlers read the item
			// from this view's tag.
			mCurrentView = v;
			// 举报
			if (v.getTag() != null) {
				NewBean reportBean = (NewBean) v.getTag();
				mPhotoId = reportBean.getId();
				showReportDialog();
			}
			break;
		case R.id.recharge_button:
			mCustomDialog.getDialog().dismiss();
			// Opens the recharge screen with origin "home".
			startActivity(new Intent(this, PocketMoneyActivity.class).putExtra("origin", "home"));
			break;
		case R.id.cancel_button:
			mCustomDialog.getDialog().dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts uid, token and target. A code of 0 fills the header from the returned data; any other
	 * code shows the server's info text; failures are ignored.
	 */
	public void requestUserData(boolean visible, String targetId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("target", targetId);
		new HttpHelp(this).doPostRequest("https://api.portrait.example/api/user/getUserInfo",
				params, visible, new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						UserInfoMode userInfoMode = GsonHelp.newInstance()
								.fromJson(result, UserInfoMode.class);
						if (userInfoMode != null
								&& userInfoMode.getCode() == 0) {
							UserInfoBean data = userInfoMode.getData();
							setViewByData(data);
						} else if (userInfoMode != null) {
							Utils.showToast(mContext, userInfoMode.getInfo());
						}
					}

					private void setViewByData(UserInfoBean data) {
						TextView userNameTV = (TextView) findViewById(R.id.text_user_name);
						// Without a nickname the masked phone is shown, and formatTel returns an
						// empty string for phone values that are not 11 characters.
						if (!TextUtils.isEmpty(data.getNickname())) {
							userNameTV.setText(data.getNickname());
						} else {
							userNameTV.setText(formatTel(data.getPhone()));
						}
						TextView joinTimeTV = (TextView) findViewById(R.id.text_join_date);
						// The created time is treated as seconds and turned into milliseconds as a
						// string, for example 1500000000 becomes "1500000000000" before TimeUtils
						// formats it.
						joinTimeTV.setText(TimeUtils.dateStrFormat(data
								.getCreated()
								* 1000L
								+ "")
								+ "加入");
						TextView attendContent = (TextView) findViewById(R.id.text_attend_content);
						String attendNum = data.getPortait_num();
						// The count is appended in black HTML after the resource text, and
						// Html.fromHtml renders the markup.
						String attend = getResources().getString(
								R.string.text_attend_content)
								+ "<font color='black'>"
								+ attendNum
								+ "</font>";
						attendContent.setText(Html.fromHtml(attend));
						CircleImageView userIconImageView = (CircleImageView) findViewById(R.id.user_header_imageview);
						BitmapHelp.newInstance(mContext).display(
								userIconImageView, data.getHeadimgurl());
						setLevel(data.getLevel());
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	/**
	 * Masks characters 3 to 6 of an 11-character phone string, for example "13812345678" becomes
	 * "138****5678"; empty, null or any other length gives "".
	 */
	private String formatTel(String tel) {
		String telephone = "";
		if (TextUtils.isEmpty(tel) || tel.length() !=11) {
			return telephone;
		} else {
			for (int i =0;i<tel.length();i++){
				if(i>=3&&i<=6){
					telephone = telephone+"*";
				}else{
					telephone = telephone + tel.charAt(i);
				}
			}
		}
		return telephone;
	}
	
	/**
	 * Loads one page of the target's works for the current mPage; the three loading indicators are
	 * stopped on both success and failure.
	 */
	public void getPersonalData(boolean visible, String targetId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("target", targetId);
		params.addBodyParameter("p", String.valueOf(mPage));
		new HttpHelp(this).doPostRequest(
				"https://api.portrait.example/api/portait/getUserPortaits", params, visible,
				new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						// Indicators are stopped before parsing, so they end even when the
						// response cannot be parsed.
						mOtherHomeListView.stopLoadMore();
						mOtherHomeListView.stopRefresh();
						mOtherHomePtrLayout.refreshComplete();
						NewMode newMode = GsonHelp.newInstance().fromJson(
								result, NewMode.class);
						if (newMode != null) {
							// Clearing only on page 1 lets load-more append to what is already
							// shown.
							if (mPage == 1) {
								mOtherHomeRecords.clear();// 第一页时清空旧数据
							}
							List<NewBean> list = newMode.getData().getList();
							// An empty page leaves the records unchanged, but the adapter is still
							// notified, so a cleared first page shows as empty.
							if (!CollectionsUtils.listIsEmpty(list)) {
								mOtherHomeRecords.addAll(list);
								mAdapter.setData(mOtherHomeRecords);
							}
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mOtherHomeListView.stopLoadMore();
						mOtherHomeListView.stopRefresh();
						mOtherHomePtrLayout.refreshComplete();
						// Rolls back the increment from onLoadMore so the failed page can be asked
						// for again; page 1 is never lowered.
						if (mPage > 1) mPage--;
					}
				});
	}
	/**
	 * 查询余额，余额足够时点赞，否则弹出余额不足提示
	 * 
	 * @param visible
	 * @param photoID
	 * @param view
	 * @param item
	 */
	public void getBalance(boolean visible, final String photoID,
			final View view, final View.OnClickListener item) {
		// Only uid and token are sent; the balance is for the current user, not the photo.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		httpHelp.doPostRequest("https://api.portrait.example/api/user/getBalance", params,
				visible, new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						BalanceMode balanceMode = GsonHelp.newInstance()
								.fromJson(result, BalanceMode.class);
						if (balanceMode != null && balanceMode.getCode() == 0) {
							double money = balanceMode.getData().getBalance();
							// The threshold is strict: a balance of 0.1 opens the low-balance
							// dialog, while 0.11 sends the like.
							if (money > 0.1) {
								likeToPhoto(true, photoID, view);
							} else {
								// The listener passed in (this, from onClick) receives the
								// dialog's recharge and cancel clicks.
								mCustomDialog = new CustomDialog(
										PersonalHomeActivity.this,
										R.layout.custom_dialog, item);
								mCustomDialogView = mCustomDialog.getView();
								mCustomDialogView.findViewById(
										R.id.banlance_not_view).setVisibility(
										View.VISIBLE);
							}
						} else if (balanceMode != null) {
							Utils.showToast(PersonalHomeActivity.this,
									balanceMode.getInfo());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	/**
	 * 对作品进行点赞
	 * 
	 * @param visible
	 * @param photoId
	 * @param view
	 */
	public void likeToPhoto(boolean visible, String photoId, final View view) {
		// Sends a praise for the photo. On success the tapped ImageView gets the pressed icon, and
		// the count TextView beside it in the same RelativeLayout parent is raised by one.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("photo_id", photoId);
		httpHelp.doPostRequest("https://api.portrait.example/api/portait/praise", params,
				visible, new HttpHelp.HttpHelpCallBack() {
					@Override
					public void onSuccess(String result) {
						BaseMode baseMode = GsonHelp.newInstance().fromJson(
								result, BaseMode.class);
						if (baseMode != null && baseMode.getCode() == 0) {
							Utils.showToast(PersonalHomeActivity.this,
									"恭喜您，点赞成功幺！");
							if (view != null) {
								((ImageView) view)
										.setImageResource(R.drawable.home_say_good_pressed);
								RelativeLayout parent = (RelativeLayout) view
										.getParent();
								if (parent != null) {
									TextView goodNumTV = (TextView) parent
											.findViewById(R.id.newest_item_good_num);
									String str = goodNumTV.getText().toString();
									try {
										// For example "12" becomes "13"; text that is not a number
										// leaves the count unchanged, because the catch returns.
										int num = Integer.parseInt(str);
										int i = num + 1;
										goodNumTV.setText(String.valueOf(i));
									} catch (Exception e) {
										return;
									}
								}
							}
						} else if (baseMode != null) {
							Utils.showToast(PersonalHomeActivity.this,
									baseMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	/**
	 * Profile owner id taken from the intent in initView and sent as "target".
	 */
	private String targetId;
	private int mPage;
	/**
	 * Item chosen by the share button; shareToPlatform and the contact handler read its id and
	 * image.
	 */
	private NewBean mCurrentTag;
	private PtrClassicFrameLayout mOtherHomePtrLayout;

	/**
	 * Each call inflates a new popup, shows it at the bottom of the window and dims the window to
	 * 0.5; the dismiss listener restores it.
	 */
	private void showShareDialog() {
		// 弹出共享框
		View v = getLayoutInflater().inflate(R.layout.popupwindow_share, null);
		mSharePopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mSharePopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_corner));
		mSharePopupWindow.setFocusable(true);
		// Together with the background drawable, these let a tap outside the popup dismiss it.
		mSharePopupWindow.setOutsideTouchable(true);

		mSharePopupWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);

		v.findViewById(R.id.sina_weibo_textview).setOnClickListener(this);
		v.findViewById(R.id.weixin_freind_textview).setOnClickListener(this);
		v.findViewById(R.id.weixin_freinds_textview).setOnClickListener(this);
		v.findViewById(R.id.qq_textview).setOnClickListener(this);
		v.findViewById(R.id.contact_textview).setOnClickListener(this);
		v.findViewById(R.id.share_cancel_textview).setOnClickListener(this);
		mSharePopupWindow.setOnDismissListener(new poponDismissListener());

	}

	/**
	 * Same pattern as the share popup. The report entry opens the report dialog, and the cancel
	 * entry closes the popup.
	 */
	private void showReportDialog() {
		View v = getLayoutInflater()
				.inflate(R.layout.popupwindow_report, null);
		mReportPopupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mReportPopupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.shape_corner));
		mReportPopupWindow.setFocusable(true);
		mReportPopupWindow.setOutsideTouchable(true);

		mReportPopupWindow.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		backgroundAlpha(0.5f);// 背景半透明

		v.findViewById(R.id.report_textview).setOnClickListener(this);// 举报
		v.findViewById(R.id.not_show_textview).setOnClickListener(this);// 不想看见
		v.findViewById(R.id.cancle_textview).setOnClickListener(this);// 取消
		mReportPopupWindow.setOnDismissListener(new poponDismissListener());

	}

	/**
	 * Used by both popups, so the window comes back to full opacity however a popup is closed.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 当弹窗消失的监听方法
			backgroundAlpha(1f);
		}
	}

	/**
	 * 设置背景半透命
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to the whole activity window, which is what dims everything behind a
		// popup.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * Shares mCurrentTag as a webpage with title, link, text and image. The SDK is initialised on
	 * each share, and onDestroy stops it. Success and failure are reported only through the
	 * listener's toasts; a cancel shows nothing.
	 */
	private void shareToPlatform(String name) {
		ShareSDK.initSDK(this);
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle("有个表情:千位画手在线免费为你绘制专属画像");
		sp.setTitleUrl("http://admin.portrait.example/.php?m=Admin&c=Art&a=index&portrait_id="
				+ mCurrentTag.getId() + "&arttype=作品分享"); // 标题的超链接
		sp.setText("千位画手在线免费为你绘制专属画像");
		sp.setImageUrl(mCurrentTag.getVisit_url());// 设置分享图片
		sp.setUrl("http://admin.portrait.example/.php?m=Admin&c=Art&a=index&portrait_id="
				+ mCurrentTag.getId() + "&arttype=作品分享");

		Platform platform = ShareSDK.getPlatform(name);
		// 设置分享事件回调
		PlatformActionListener pListener = new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// 失败的回调，arg:平台对象，arg1:表示当前的动作，arg2:异常信息
				arg2.printStackTrace();
				Utils.showToast(mContext, "分享失败");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				// 分享成功的回调
				Utils.showToast(mContext, "分享成功");
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				// 取消分享的回调
			}
		};
		// 执行图文分享
		platform.setPlatformActionListener(pListener); // 设置分享事件回调
		// The result comes back later through pListener, not from this call.
		platform.share(sp);
		if (mSharePopupWindow != null) {
			mSharePopupWindow.dismiss();
		}
	}
	/**
	 * 举报作品
	 * 
	 * @param visible
	 * @param photoID
	 * @param reportTitle
	 * @param reportRemark
	 */
	public void reportPhoto(boolean visible, final String photoID,
			String reportTitle, String reportRemark) {
		// Posts the photo id with the reason title and remark. Success closes the report dialog
		// and toasts; any other code shows the server's info.
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", Utils.getUid(this));
		params.addBodyParameter("token", Utils.getToken(this));
		params.addBodyParameter("photo_id", photoID);
		params.addBodyParameter("report_title", reportTitle);
		params.addBodyParameter("report_remark", reportRemark);
		httpHelp.doPostRequest("https://api.portrait.example/api/portait/report", params, visible,
				new HttpHelp.HttpHelpCallBack() {

					@Override
					public void onSuccess(String result) {
						BaseMode baseMode = GsonHelp.newInstance().fromJson(
								result, BaseMode.class);
						if (baseMode != null && baseMode.getCode() == 0) {
							if (mReportDialog != null) {
								mReportDialog.getDialog().dismiss();
								Utils.showToast(mContext, "您已举报成功，请耐心等待相关人员的审核");
							}
						} else if (baseMode != null) {
							Utils.showToast(mContext, baseMode.getInfo());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	/**
	 * Level 1 to 5 shows that many badge images in order, for example level 3 shows one, two and
	 * three. Level 6 keeps only the first image and switches it to the crown drawable. For 0 or
	 * any level outside 0 to 6, the first image stays visible with its color filter cleared.
	 */
	private void setLevel(int level) {
		findViewById(R.id.image_personal_home_grade_one).setVisibility(
				View.VISIBLE);
		if (level != USER_LEVEL_ZERO
				&& level >= USER_LEVEL_ZERO
				&& level <= USER_LEVEL_CROWN) {
			findViewById(R.id.image_personal_home_grade_one).setVisibility(
					View.VISIBLE);
			if (USER_LEVEL_ONE == level) {
			} else {
				if (USER_LEVEL_CROWN == level) {
					((ImageView) findViewById(R.id.image_personal_home_grade_one))
							.setColorFilter(null);
					((ImageView) findViewById(R.id.image_personal_home_grade_one))
							.setImageResource(R.drawable.setting_grade_crown);
				} else {
					findViewById(R.id.image_personal_home_grade_two)
							.setVisibility(View.VISIBLE);
					if (USER_LEVEL_TWO == level) {
					} else {
						findViewById(R.id.image_personal_home_grade_three)
								.setVisibility(View.VISIBLE);
						if (USER_LEVEL_THREE == level) {
						} else {
							findViewById(R.id.image_personal_home_grade_four)
									.setVisibility(View.VISIBLE);
							if (USER_LEVEL_FOUR == level) {
							} else {
								findViewById(R.id.image_personal_home_grade_five)
										.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		} else {
			((ImageView) findViewById(R.id.image_personal_home_grade_one))
					.setColorFilter(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call made in shareToPlatform.
		ShareSDK.stopSDK(this);
	}
}
