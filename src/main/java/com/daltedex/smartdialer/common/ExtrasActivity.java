package com.daltedex.smartdialer.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

/**
 * A screen whose content lies outside this app's code: it opens with the values it is given and
 * shows them, one "key: value" line each.
 */
public class ExtrasActivity extends Activity {
    protected TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = new TextView(this);
        mContent.setPadding(48, 48, 48, 48);
        StringBuilder text = new StringBuilder(getClass().getSimpleName());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Map<String, Object> sorted = new TreeMap<>();
            for (String key : extras.keySet()) {
                sorted.put(key, extras.get(key));
            }
            for (Map.Entry<String, Object> entry : sorted.entrySet()) {
                text.append('\n').append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        mContent.setText(text);
        setContentView(mContent);
    }
}
