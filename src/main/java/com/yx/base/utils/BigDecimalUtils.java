/*
 * Adds and multiplies doubles through BigDecimal.valueOf, which uses each double's shortest
 * decimal string, so 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004 before the result is
 * turned back into a double.
 */
package com.yx.base.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on doubles (prices), so 0.1 + 0.2 gives 0.3.
 */
public class BigDecimalUtils {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }
}
