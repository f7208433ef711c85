package com.game.idiomhero.crosswords;

import android.os.Bundle;

import com.daltedex.module_pixelpaint.common.Constants;
import com.daltedex.smartdialer.web.WebActivity;

/**
 * Tells what deleting the account clears: the logoff page in the app's web screen.
 */
public class ClearDataTipsActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_URL, Constants.LOGOFF_CLEAR_URL);
        super.onCreate(savedInstanceState);
    }
}
