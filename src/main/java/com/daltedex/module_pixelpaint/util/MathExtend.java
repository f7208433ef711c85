package com.daltedex.module_pixelpaint.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathExtend {

    /**
     * a / b rounded half up to the given scale; 0 when b is 0.
     */
    public static double divide(Number a, Number b, int scale) {
        if (b.doubleValue() == 0) return 0;
        return new BigDecimal(a.toString()).divide(new BigDecimal(b.toString()), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
