package com.rentenix.filemanager.listeners;

import android.view.View;

/**
 * Click listener for list rows. File rows report taps and long presses through onItemClick and
 * onItemLongClick (FileBrowserFragment handles them); the toolbar tab rows report a tap on their
 * close icon through onTabCloseClicked (MainActivity handles it). Each implementer overrides only
 * the calls it receives, so every method has an empty default.
 */
public interface OnBackPressListener {

    default void onItemClick(View view, int position) {
    }

    default void onItemLongClick(int position) {
    }

    default void onTabCloseClicked(View view, int position) {
    }

    default void onNavigationItemSelected(int position) {
    }
}
