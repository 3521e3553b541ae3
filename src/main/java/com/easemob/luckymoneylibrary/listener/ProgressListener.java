package com.easemob.luckymoneylibrary.listener;

/**
 * For example, onProgress(3, 10) reports three of ten items done.
 */
public interface ProgressListener {

    /**
     * Reports progress as a done count out of a total count.
     */
    void onProgress(int done, int total);
}
