/*
 * Activity contract: receives API results and registers keyed back callbacks carrying an Intent.
 */
package com.telvarix.kezhan.common;

import android.content.Intent;

public interface IHRActivity extends OnApiListener {
    public void addBackListener(String key, OnBackListener<Intent> listener);
}
