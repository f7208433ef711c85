package com.daltedex.smartdialer.gamelogic.games;

import android.app.Activity;
import android.app.AlertDialog;

import com.daltedex.module_pixelpaint.puzzle.bean.CupBean;
import com.game.idiomhero.util.MoneyFormatter;

/**
 * The puzzle game's entry; the application registers it in puzzle.
 */
public class Puzzle {
    public static Puzzle puzzle;

    /** Shows the level to play and its reward. */
    public void showGameEntryDialog(Activity activity, int level, CupBean cup) {
        String reward = cup.type == CupBean.TYPE_COUPON ? "提现券+" + cup.num
                : cup.type == CupBean.TYPE_CASH ? MoneyFormatter.format(cup.num) + "元" : cup.num + "金币";
        new AlertDialog.Builder(activity)
                .setTitle("拼图 第" + level + "关")
                .setMessage("过关奖励：" + reward)
                .setPositiveButton("开始", null)
                .show();
    }
}
