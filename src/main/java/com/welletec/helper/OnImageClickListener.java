package com.welletec.helper;

/**
 * Callback for image taps, with path and description, and for sum clicks, with an int.
 */
public interface OnImageClickListener {
    void onImageClick(String imagePath, String description);

    void onSumClick( int val);

}
