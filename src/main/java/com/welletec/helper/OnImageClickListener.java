package com.welletec.helper;

/**
 * Callback for a row's remove tap, with its title and code, and for the new total of the rows.
 */
public interface OnImageClickListener {
    void onImageClick(String title, String code);

    void onSumClick(int total);

}
