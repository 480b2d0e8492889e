/*
 * Turns a Float into display text: the two DecimalFormat patterns drop trailing zeros, while the
 * two String.format patterns always print a fixed number of decimals.
 */
package com.quabeza.faceswap.util

import java.text.DecimalFormat

class FormatUtil {
    companion object {
        fun formatFloatBig(floatValue: Float): String {
            // "#.##" keeps at most two decimals and drops trailing zeros, so 3.10f becomes "3.1"
            // and 3.0f becomes "3".
            val decimalFormat = DecimalFormat("#.##")
            return decimalFormat.format(floatValue)
        }

        fun formatFloat(floatValue: Float): String {
            return String.format("%.2f", floatValue)
        }

        fun formatFloat0(floatValue: Float): String {
            return String.format("%.0f", floatValue)
        }

        fun formatFloatBigOne(floatValue: Float): String {
            val decimalFormat = DecimalFormat("#.#")
            return decimalFormat.format(floatValue)
        }
    }
}
