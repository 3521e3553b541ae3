/*
 * Shows two grids of users tied to one photo, the praise list and the seen list, using the photo
 * id from the "photoId" intent extra. initView binds both grids to this activity as click listener
 * and then fires two independent POST requests. Each callback parses the reply into LikeMode and
 * fills its own grid only on code 0 with a non-empty list. Tapping a cell in either grid opens
 * PersonalHomeActivity for that user's uid. The httpHelp and mContext it uses are inherited from
 * BaseActivity.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradavo.magicphotos.adapter.ScanOrLikeAdapter;
import com.bradavo.magicphotos.bean.LikeBean;
import com.bradavo.magicphotos.mode.LikeMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * Implements the item listener itself so one onItemClick serves both grids, told apart by the
 * parent view id.
 */
public class IntersectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled from the praise request; made visible only once that request returns a non-empty
     * list.
     */
    private GridView mLikeGridView;
    /**
     * Same as mLikeGridView but filled from the seen request.
     */
    private GridView mScanGridView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intersect);
        initView();
    }

    /**
     * Only the back image id is handled, and it closes the screen; any other id falls through to
     * the empty default.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imageview :
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {

        ((TextView) findViewById(R.id.title_textview)).setText(R.string.text_intersect);

        mLikeGridView = (GridView) findViewById(R.id.like_gridview);
        mLikeGridView.setOnItemClickListener(this);

        mScanGridView = (GridView) findViewById(R.id.scan_gridview);
        mScanGridView.setOnItemClickListener(this);

        // A missing or empty id skips both requests, so neither grid is filled or made visible.
        String photoId = getIntent().getStringExtra("photoId");
        if (!TextUtils.isEmpty(photoId)) {

            /** 获取点赞列表 */
            getLikeData(true,photoId);

            /** 获取浏览列表 */
            getScanData(true,photoId);
        }

    }

    /**
     * Posts the photo id and the stored token; the reply is handled asynchronously and the grid is
     * only touched inside the callback.
     */
    private void getLikeData(boolean isShow, String photoId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("photo_id", photoId);
        params.addBodyParameter("token", Utils.getToken(this));

        httpHelp.doPostRequest("https://api.photoservice.example/api/portait/getPraises", params, false, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String result) {

                LikeMode likeMode = GsonHelp.newInstance().fromJson(result, LikeMode.class);
                // Code 0 means success; any other code shows the server's info text, and a reply
                // that parses to null is ignored without a message.
                if (likeMode != null && likeMode.getCode() == 0) {

                    // An empty or missing list leaves the grid as it was, so no empty grid is
                    // shown.
                    if (!CollectionsUtils.listIsEmpty(likeMode.getData().getList())) {
                        mLikeGridView.setVisibility(View.VISIBLE);
                        mLikeGridView.setAdapter(new ScanOrLikeAdapter(likeMode.getData().getList(), mContext));
                    }

                } else if (likeMode != null) {
                    Utils.showToast(mContext, likeMode.getInfo());
                }

            }

            @Override
            public void onFailure(HttpException exception, String errMsg) {
                Utils.showToast(mContext, errMsg);
            }
        });
    }

    /**
     * Mirrors getLikeData with the seen endpoint and mScanGridView; both replies share the
     * LikeMode shape and the same adapter class.
     */
    private void getScanData(boolean isShow, String photoId) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("photo_id", photoId);
        params.addBodyParameter("token", Utils.getToken(this));

        httpHelp.doPostRequest("https://api.photoservice.example/api/portait/getSeens", params, false, new HttpHelp.HttpHelpCallBack() {
            @Override
            public void onSuccess(String result) {

                LikeMode likeMode = GsonHelp.newInstance().fromJson(result, LikeMode.class);
                // As with the praise list, only code 0 counts as success; other codes show the
                // server's info and a null parse is silent.
                if (likeMode != null && likeMode.getCode() == 0) {

                    if (!CollectionsUtils.listIsEmpty(likeMode.getData().getList())) {
                        mScanGridView.setVisibility(View.VISIBLE);
                        mScanGridView.setAdapter(new ScanOrLikeAdapter(likeMode.getData().getList(), mContext));
                    }

                } else if (likeMode != null) {
                    Utils.showToast(mContext, likeMode.getInfo());
                }

            }

            @Override
            public void onFailure(HttpException exception, String errMsg) {
                Utils.showToast(mContext, errMsg);
            }
        });
    }

    /**
     * Both grids are backed by ScanOrLikeAdapter built from LikeMode lists, so the item at a
     * position is cast to LikeBean; either branch puts its uid under "targetId".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.like_gridview :

                LikeBean likeBean = (LikeBean) mLikeGridView.getItemAtPosition(position);
                Intent personalHomeIntent = new Intent(mContext, PersonalHomeActivity.class);
                personalHomeIntent.putExtra("targetId", likeBean.getUid());
                mContext.startActivity(personalHomeIntent);

                break;

            case R.id.scan_gridview:

                LikeBean scanBean = (LikeBean) mScanGridView.getItemAtPosition(position);
                Intent homeIntent = new Intent(mContext, PersonalHomeActivity.class);
                homeIntent.putExtra("targetId", scanBean.getUid());
                mContext.startActivity(homeIntent);

                break;

            default:
                break;
        }
    }
}
