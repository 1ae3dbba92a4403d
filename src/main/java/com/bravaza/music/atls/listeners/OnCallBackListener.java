/*
 * Callback that receives a task identifier and an array of result values.
 */
package com.bravaza.music.atls.listeners;

public interface OnCallBackListener<K, V> {
    void onCallBack(K taskID, V[] values);
}
