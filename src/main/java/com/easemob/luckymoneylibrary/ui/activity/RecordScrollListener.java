/*
 * Loads the next page of received records once the list is scrolled to its last item. It reads and
 * changes paging state kept on the activity: loadingMore, currentPage, pageCount, offset and
 * length. While a page loads, a footer item sits at the end of the list. With no network, the step
 * is undone so the same page is tried again later.
 */
package com.easemob.luckymoneylibrary.ui.activity;

import com.easemob.luckymoneylibrary.R;
import android.support.v7.widget.RecyclerView;
import com.easemob.luckymoneylibrary.bean.MoneyInfo;
import com.easemob.luckymoneylibrary.constant.LmConstant;
import com.easemob.luckymoneylibrary.netstatus.NetUtils;

class RecordScrollListener extends RecyclerView.OnScrollListener {
    final LuckyMoneyRecordActivity activity;

    RecordScrollListener(LuckyMoneyRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        //获取最后一个可见view的位置
        if (!activity.loadingMore && activity.layoutManager.findLastVisibleItemPosition() == activity.adapter.getItemCount() - 1) {

            // Set before the request, so scroll callbacks during the same load don't start a
            // second one.
            activity.loadingMore = true;
            // 加载更多
            if (activity.currentPage < activity.pageCount) {
                activity.currentPage++;
                // Both bounds move by 12 per page, e.g. offset 0 and length 12 become 12 and 24.
                activity.offset = activity.offset + 12;
                activity.length = activity.length + 12;
                MoneyInfo loadingFooter = new MoneyInfo();
                // itemType 2 marks this entry as the loading footer; as the last item it is what
                // the offline path removes.
                loadingFooter.itemType = 2;
                activity.adapter.addItem(loadingFooter);


                if (NetUtils.isNetworkAvailable(activity.context)) {

                    activity.request.requestReceivedList(LmConstant.EVENT_LOAD_MORE_DATA, activity.offset, activity.length);
                } else {
                    activity.onWarningMessage(activity.getString(R.string.no_network_conected));
                    // 隐藏“正在加载...”
                    activity.adapter.removeItem(activity.adapter.getItemCount() - 1);
                    // Stepped back and cleared so a later scroll to the end loads this same page.
                    activity.currentPage--;
                    activity.offset = activity.offset - 12;
                    activity.length = activity.length - 12;
                    activity.loadingMore = false;
                }

            }
        }
    }
}
