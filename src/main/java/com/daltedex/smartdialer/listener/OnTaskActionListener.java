/*
 * Callback for a task row that starts the game tied to that task.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.gamecenter.model.GameBodyCell;
import com.game.baseutil.withdraw.model.CouponCenterTaskInfoBean;

public interface OnTaskActionListener {
    void onStartGame(CouponCenterTaskInfoBean bean, GameBodyCell gameBodyCell);
}
