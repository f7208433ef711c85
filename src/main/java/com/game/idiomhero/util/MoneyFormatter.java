package com.game.idiomhero.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    /**
     * An amount in fen as yuan, without trailing zeros: 150 gives "1.5", 500 gives "5".
     */
    public static String format(double fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).stripTrailingZeros().toPlainString();
    }
}
