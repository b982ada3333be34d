package unnamed;

/**
 * Natural logarithm, exponential and arc tangent, which CLDC 1.1's Math lacks. Each takes and
 * returns a double as its Double.doubleToLongBits value.
 */
public final class DoubleMath {
    private static final double LN2 = 0.6931471805599453;

    /**
     * ln(x) for x > 0: x = m * 2^e with m in [1, 2), ln(m) = 2 * atanh((m - 1) / (m + 1)).
     */
    public static long logBits(final long bits) {
        final int e = (int) ((bits >> 52) & 0x7ff) - 1023;
        final double m = Double.longBitsToDouble((bits & 0x000fffffffffffffL) | 0x3ff0000000000000L);
        final double s = (m - 1.0) / (m + 1.0);
        final double s2 = s * s;
        double term = s;
        double sum = 0.0;
        for (int k = 1; k < 60; k += 2) {
            sum += term / k;
            term *= s2;
        }
        return Double.doubleToLongBits(e * LN2 + 2.0 * sum);
    }

    /**
     * e^x: x = k * ln2 + r with |r| <= ln2 / 2, e^r by its series, then scaled by 2^k.
     */
    public static long expBits(final long bits) {
        final double x = Double.longBitsToDouble(bits);
        final int k = (int) Math.floor(x / LN2 + 0.5);
        final double r = x - k * LN2;
        double term = 1.0;
        double sum = 1.0;
        for (int n = 1; n < 25; ++n) {
            term *= r / n;
            sum += term;
        }
        double scale = k >= 0 ? 2.0 : 0.5;
        for (int n = Math.abs(k); n > 0; --n) {
            sum *= scale;
        }
        return Double.doubleToLongBits(sum);
    }

    /**
     * atan(x): atan(x) = pi/2 - atan(1/x) above 1, then halved twice by
     * atan(x) = 2 * atan(x / (1 + sqrt(1 + x^2))) before the series.
     */
    public static long atanBits(final long bits) {
        double x = Double.longBitsToDouble(bits);
        final boolean negative = x < 0;
        if (negative) {
            x = -x;
        }
        final boolean inverted = x > 1.0;
        if (inverted) {
            x = 1.0 / x;
        }
        x = x / (1.0 + Math.sqrt(1.0 + x * x));
        x = x / (1.0 + Math.sqrt(1.0 + x * x));
        final double x2 = x * x;
        double term = x;
        double sum = 0.0;
        for (int k = 1; k < 40; k += 2) {
            sum += term / k;
            term *= -x2;
        }
        double result = 4.0 * sum;
        if (inverted) {
            result = Math.PI / 2 - result;
        }
        return Double.doubleToLongBits(negative ? -result : result);
    }
}
