package com.daltedex.smartdialer.backpageretain.dialog

/**
 * What RetainClaimCouponDialog tells the page that opened it.
 */
interface IOnDialogCallback {
    fun onClickConfirm()

    fun onClickCancel()

    fun showZhuiTouAdClickHintDialog()

    fun refreshPage()

    fun clearAdData()
}
