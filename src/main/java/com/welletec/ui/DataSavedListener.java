/*
 * Single-method callback interface; implementers are notified through onDataSaved.
 */
package com.welletec.ui;

public interface DataSavedListener {

    void onDataSaved();
}
