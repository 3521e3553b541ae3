/*
 * Shows the signed-in user's bank cards as inflated rows and lets the user open, delete or add a
 * card. onCreate posts uid and token, and a reply with code 0 goes to bindData, which rebuilds
 * every row, decodes a data-URI logo and masks the card number. Tapping a row opens
 * ApplyWithdrawActivity with that card. A row's delete icon posts the card id, then fetches the
 * list again so the rows match the server.
 */
package com.bradavo.magicphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.magicphotos.bean.MybankBean;
import com.bradavo.magicphotos.mode.BaseMode;
import com.bradavo.magicphotos.mode.MyBanksMode;
import com.bradavo.magicphotos.net.GsonHelp;
import com.bradavo.magicphotos.net.HttpHelp;
import com.bradavo.magicphotos.utils.CollectionsUtils;
import com.bradavo.magicphotos.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class MyBankCardsActivity extends BaseActivity {

    /**
     * Rows are added here directly, with no adapter; bindData empties and refills it on every
     * successful fetch.
     */
    private LinearLayout mMyBankListView;

    /**
     * Logo prefixes stripped before Base64 decoding; a logo that starts with neither is decoded
     * from an empty string.
     */
    private static final String IMAGE_BASE64_HEADER = "data:;base64,";
    private static final String IMAGE_BASE64_HEADER1 = "data:image/jpg;base64,";
    @Override
    public void initView() {
        findViewById(R.id.title_textview).setVisibility(View.GONE);
        TextView leftTV = (TextView) findViewById(R.id.left_textview);
        leftTV.setVisibility(View.VISIBLE);
        leftTV.setText("我的银行卡");
        findViewById(R.id.custom_title_bar).setBackgroundColor(getResources().getColor(R.color.gray));
        mMyBankListView = (LinearLayout) findViewById(R.id.mybank_list_view);
    }

    /**
     * initView must run before getMyBankCards, because bindData writes into mMyBankListView, which
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bandcard);
        initView();
        getMyBankCards(true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview:
                finish();
                break;
            case R.id.add_bankcard_tv:
                Intent bindCardIntent = new Intent(this, BindBandCardActivity.class);
                startActivity(bindCardIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Passes isShow straight to doPostRequest. Code 0 replaces the rows, any other code shows the
     * server's info text, and a null parse result or a network failure leaves the rows unchanged
     * with no message.
     */
    public void getMyBankCards(boolean isShow) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(this));
        params.addBodyParameter("token", Utils.getToken(this));
        httpHelp.doPostRequest("https://api.photoapp.example/api/balance/getBankcards",
                params,
                isShow,
                new HttpHelp.HttpHelpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        MyBanksMode myBanksMode = GsonHelp.newInstance().fromJson(result, MyBanksMode.class);
                        if (myBanksMode != null && myBanksMode.getCode() == 0) {
                            bindData(myBanksMode);
                        } else if (myBanksMode != null) {
                            Utils.showToast(mContext, myBanksMode.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String errMsg) {
                    }
                });
    }


    /**
     * On code 0 it toasts success and calls getMyBankCards again, so the deleted row disappears
     * only when the refreshed list arrives; any other code shows the server's info.
     */
    private void delBankCard(String cardId){
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", Utils.getUid(this));
        params.addBodyParameter("token", Utils.getToken(this));
        params.addBodyParameter("card_id", cardId);
        httpHelp.doPostRequest("https://api.photoapp.example/api/balance/delBankcard",
                params,
                true,
                new HttpHelp.HttpHelpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        BaseMode baseMode = GsonHelp.newInstance().fromJson(result, BaseMode.class);
                        if (baseMode != null && baseMode.getCode() == 0) {
                            Utils.showToast(mContext,"删除成功");
                            getMyBankCards(true);
                        } else if (baseMode != null) {
                            Utils.showToast(mContext,baseMode.getInfo());
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String errMsg) {
                    }
                });

    }

    /**
     * Clearing first keeps a refetch after a delete from stacking duplicate rows, and an empty
     * list leaves the container empty.
     */
    private void bindData(MyBanksMode myBanksMode){
        mMyBankListView.removeAllViews();
        List<MybankBean> myBanks = myBanksMode.getData().getList();
        if(CollectionsUtils.listIsEmpty(myBanks)){
            return;
        }
        for(final MybankBean mybankBean : myBanks){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mybanks, null);
            ImageView bankIconIV = (ImageView) view.findViewById(R.id.bank_icon_iv);
            // Stays empty when the logo has neither prefix, so Base64.decode yields no bytes,
            // bytes2Bimap returns null and the icon is left blank.
            String base64Data = "";
            if(mybankBean.getBank_logo().startsWith(IMAGE_BASE64_HEADER)) {
                base64Data = mybankBean.getBank_logo().replace(IMAGE_BASE64_HEADER, "");
            }else if (mybankBean.getBank_logo().startsWith(IMAGE_BASE64_HEADER1)){
                base64Data = mybankBean.getBank_logo().replace(IMAGE_BASE64_HEADER1, "");
            }
            byte[] logo = Base64.decode(base64Data,Base64.DEFAULT);
            bankIconIV.setImageBitmap(bytes2Bimap(logo));
            TextView bankNameTV= (TextView) view.findViewById(R.id.bank_name_tv);
            bankNameTV.setText(mybankBean.getBank_name());
            TextView cardnumberTV = (TextView) view.findViewById(R.id.card_number_tv);
            String number = mybankBean.getNumber();
            // mask all but the last four digits
            if (number.length() > 4){
                // Example: "123456789" has length 9, so subString is "12345" and the suffix is
                // "6789"; the loop adds five stars, giving "*****6789". A number of four
                // characters or fewer is shown unmasked.
                String subString = number.subSequence(0,number.length() - 4).toString();
                String suffixString = number.substring(number.length() - 4);
                String preffixString = "";
                for(int i = 0;i < subString.length();i++) preffixString += "*";
                number = preffixString + suffixString;
            }
            cardnumberTV.setText(number);
            mMyBankListView.addView(view);
            // Each listener captures its own final mybankBean, so a tap opens the card of that
            // row. putExtra compiles only because MybankBean is Serializable or Parcelable.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ApplyWithdrawActivity.class);
                    intent.putExtra("data", mybankBean);
                    startActivity(intent);
                }
            });
            // Returning true consumes the long press, so it does nothing and no click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            ImageView delImageView = (ImageView) view.findViewById(R.id.del_button);
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delBankCard(mybankBean.getId());
                }
            });
        }
        mMyBankListView.invalidate();
    }

    /**
     * Returns null for an empty array without calling BitmapFactory; decodeByteArray also returns
     * null for bytes that are not an image.
     */
    public  Bitmap bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }
}
