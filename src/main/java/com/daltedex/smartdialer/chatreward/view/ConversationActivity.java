/*
 * start opens the chat with its source as an extra, which ExtrasActivity then lists as "source:
 * value".
 */
package com.daltedex.smartdialer.chatreward.view;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.common.ExtrasActivity;

/**
 * The red-packet group chat.
 */
public class ConversationActivity extends ExtrasActivity {

    public static void start(Context context, String source) {
        context.startActivity(new Intent(context, ConversationActivity.class).putExtra("source", source));
    }
}
