/*
 * Puts another view in the wrapped view's place, at the same child index and with its layout
 * params, and can put the original back. The parent, index and params are captured on the first
 * show call and reused afterwards, even after the original has been removed.
 */
package com.easemob.luckymoneylibrary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHostImpl implements ViewHost {
    private View view;
    private View currentView;
    private ViewGroup.LayoutParams layoutParams;
    private ViewGroup parentGroup;
    /**
     * The original view's position among its parent's children; it stays 0 if the view is not
     * found.
     */
    private int index;

    public ViewHostImpl(View view) {
        this.view = view;
    }

    private void saveLayoutState() {
        layoutParams = view.getLayoutParams();
        if (view.getParent() != null) {
            parentGroup = (ViewGroup) view.getParent();
        } else {
            // A view with no parent falls back to the content frame of its root view.
            parentGroup = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        }

        int count = parentGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            if (view == parentGroup.getChildAt(i)) {
                index = i;
                break;
            }
        }

        currentView = view;
    }

    @Override
    public View inflate(int layoutResId) {
        // Inflating with a null parent drops the layout's own root layout params; show applies the
        // original view's params instead.
        return LayoutInflater.from(view.getContext()).inflate(layoutResId, null);
    }

    @Override
    public void restore() {
        show(view);
    }

    @Override
    public void show(View newView) {
        if (parentGroup == null) {
            saveLayoutState();
        }

        currentView = newView;
        // Skips the swap when the slot already holds newView, so repeated show or restore calls do
        // nothing.
        if (parentGroup.getChildAt(index) != newView) {
            // A view can have only one parent, and addView throws otherwise, so newView is
            // detached first.
            ViewGroup parent = (ViewGroup) newView.getParent();
            if (parent != null) {
                parent.removeView(newView);
            }

            parentGroup.removeViewAt(index);
            parentGroup.addView(newView, index, layoutParams);
        }
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }
}
