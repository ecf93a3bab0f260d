/*
 * Fills lookup tables once, when the class is first initialized, by sampling functions at evenly
 * spaced points, mostly with StrictMath, which gives the same results on every platform. It holds
 * float sin, sinh, cos and tan tables, plus double tables of sin and cos, tan and atan with Taylor
 * coefficients, exp, log, reciprocals, powers of two and square roots. Static fields are set in
 * declaration order before the static block runs, and several sizes and steps are derived from
 * constants declared above them.
 */
package unnamed;

/**
 * Precomputed lookup tables for trigonometric, exponential, logarithmic,
 * power-of-two and square-root functions.
 */
public abstract class TrigTables {
    public static final float[] sinTable = new float[8193];
    public static final float[] sinhTable = new float[8193];
    public static final float[] cosTable = new float[8193];
    public static final float[] tanTable = new float[8193];
    public static final double piNextUp = Math.nextUp(3.141592653589793d);
    public static final double maxExpArg = Double.longBitsToDouble(4841369599423283200L);

    public static final double twoToFiftyTwo = Double.longBitsToDouble(4503599627370496L);
    public static final double ln2 = StrictMath.log(2.0d);
    public static final double thetaMaxA = Double.longBitsToDouble(4609753056924401664L);
    public static final double thetaMaxB = Double.longBitsToDouble(4454258360616903473L);
    public static final double thetaRangeA = thetaMaxA * 4.0d;
    public static final double thetaRangeB = 4.0d * thetaMaxB;
    /**
     * Each step is a 2048th of a range four times its base constant, so index i sits at i·stepA +
     * i·stepB and index 2048 reaches the sum of both ranges.
     */
    public static final double stepA = thetaRangeA / 2048.0d;
    public static final double stepB = thetaRangeB / 2048.0d;
    public static final double invStepSum = 1.0d / (stepA + stepB);
    public static final double[] sinStepTable = new double[2049];
    public static final double[] cosStepTable = new double[2049];
    public static final double sampleRateScale = 4194303.0d / invStepSum * 0.99d;
    public static final double tanLimitRadians = Math.toRadians(77.0d);
    /**
     * 77 degrees as a fraction of a quarter turn, in 4096ths: 77/90 × 4096 ≈ 3504.36, truncated to
     * 3504, plus one gives 3505 entries.
     */
    public static final int tanTableSize = ((int) (tanLimitRadians / 1.5707963267948966d * 4096.0d)) + 1;
    public static final double stepFine = thetaMaxA / 4096.0d;
    public static final double stepFineB = thetaMaxB / 4096.0d;
    public static final double[] tanValues = new double[tanTableSize];
    public static final double[] secSquaredTable = new double[tanTableSize];
    public static final double[] secCubedHalfTable = new double[tanTableSize];
    public static final double[] secFourthTable = new double[tanTableSize];
    public static final double[] secFifthTable = new double[tanTableSize];
    public static final double tanLimit = StrictMath.tan(Math.toRadians(74.0d));
    public static final double tanStep = tanLimit / 4096.0d;
    public static final double[] atanTable = new double[4097];
    public static final double[] invOneSquareTable = new double[4097];
    public static final double[] atanDerivA = new double[4097];
    public static final double[] atanDerivB = new double[4097];
    public static final double[] atanDerivC = new double[4097];
    public static final double expTableMax = Double.longBitsToDouble(4649454530587146735L);
    public static final double expTableMin = Double.longBitsToDouble(-4573606559926636463L);
    public static final double[] expTable = new double[((int) expTableMax) + 1];
    public static final double[] expNegTable = new double[1 - ((int) expTableMin)];
    public static final double[] expInterpTable = new double[2049];
    public static final double[] expInterpTable2 = new double[2049];
    public static final double logScale = maxExpArg / ln2;
    public static final double maxSubnormalLog = maxExpArg * 1023.0d;
    public static final double logOffset = Math.ceil((StrictMath.log(0.7357588823428847d + ln2) - ln2 - StrictMath.log(ln2)) * logScale);
    public static final double[] logTable = new double[4096];
    public static final double[] powTable = new double[4096];
    public static final double[] reciprocalTable = new double[4096];
    public static final double[] pow2Table = new double[2098];
    public static final double[] pow2HalfTable = new double[2098];
    public static final double[] sqrtTable = new double[4096];
    public static final double[] pow2InvTable = new double[2098];
    public static final double[] sqrtInvTable = new double[4096];

    static {
        for (int i = 0; i < 8193; i++) {
            // Float division, widened to double afterwards.
            double angle = i / 1303.7972f;
            sinTable[i] = (float) StrictMath.sin(angle);
            sinhTable[i] = (float) StrictMath.sinh(angle);
            cosTable[i] = (float) StrictMath.cos(angle);
            tanTable[i] = (float) StrictMath.tan(angle);
        }

        for (int i = 0; i < 2049; i++) {
            double scaled = i;
            double angle = (scaled * stepA) + (scaled * stepB);
            double sin = StrictMath.sin(angle);
            double cos = StrictMath.cos(angle);
            // These four indexes get an exact zero for sin (1024, 2048) or cos (512, 1536) instead
            // of the StrictMath result.
            if (i == 1024 || i == 2048) {
                sin = 0.0d;
            } else if (i == 512 || i == 1536) {
                cos = 0.0d;
            }
            sinStepTable[i] = sin;
            cosStepTable[i] = cos;
        }

        for (int i = 0; i < tanTableSize; i++) {
            double scaled = i;
            double angle = (scaled * stepFine) + (scaled * stepFineB);
            tanValues[i] = StrictMath.tan(angle);

            double cos = StrictMath.cos(angle);
            double sin = StrictMath.sin(angle);
            // With s = sin and c = cos, these hold tan's first derivative 1/c², then its second,
            // third and fourth derivatives over 2!, 3! and 4!: s/c³, 2(1 + 2s²)/c⁴ / 6 and 8s(s² +
            // 2)/c⁵ / 24, the Taylor coefficients of tan at each sample angle.
            double inv = 1.0d / cos;
            double inv2 = inv * inv;
            double inv3 = inv * inv2;
            secSquaredTable[i] = inv2;
            double doubleSin = sin * 2.0d;
            secCubedHalfTable[i] = inv3 * doubleSin * 0.5d;
            secFourthTable[i] = ((doubleSin * sin) + 1.0d) * 2.0d * (inv2 * inv2) * 0.16666666666666666d;
            secFifthTable[i] = 8.0d * sin * ((sin * sin) + 2.0d) * (inv3 * inv2) * 0.041666666666666664d;
        }

        for (int i = 0; i < 4097; i++) {
            double theta = i * tanStep;
            double theta2 = theta * theta;
            // Likewise for atan at x = i·tanStep, x from 0 to tan 74°: 1/(1 + x²) is its
            // derivative, and the next three are its second to fourth derivatives over 2!, 3! and
            // 4!, such as (6x² − 2)/(1 + x²)³ / 6.
            double inv = 1.0d / (1.0d + theta2);
            double inv2 = inv * inv;
            atanTable[i] = StrictMath.atan(theta);
            invOneSquareTable[i] = inv;
            atanDerivA[i] = theta * -2.0d * inv2 * 0.5d;
            atanDerivB[i] = ((6.0d * theta * theta) + -2.0d) * (inv2 * inv) * 0.16666666666666666d;
            atanDerivC[i] = theta * 24.0d * (1.0d - theta2) * (inv2 * inv2) * 0.041666666666666664d;
        }

        for (int i = 0; i < 2049; i++) {
            // Samples run from -1 to 1 in steps of 1/1024; at index 1024, x = 0, exp gives 1 and
            // -expm1(-x), which is 1 − e^-x, gives 0.
            double sample = -1.0d + (i / 1024.0d);
            expInterpTable[i] = StrictMath.exp(sample);
            expInterpTable2[i] = -StrictMath.expm1(-sample);
        }

        for (int i = 0; i <= ((int) expTableMax); i++) {
            expTable[i] = StrictMath.exp(i);
        }

        for (int i = 0; i <= (-((int) expTableMin)); i++) {
            double neg = -i;
            // For i up to 705 the entry is e^-i; from 706 on it is e^-i multiplied by 2^54,
            // computed in one call as exp(54·ln2 − i).
            if (neg >= -705.0d) {
                expNegTable[i] = StrictMath.exp(neg);
            } else {
                expNegTable[i] = StrictMath.exp((54.0d * ln2) - i);
            }
        }

        for (int i = 0; i < 4096; i++) {
            // 2.44140625E-4 is 2^-12, so samples run from 1 to 1 + 4095/4096, just below 2;
            // powTable keeps the sample itself beside its log and reciprocal.
            double sample = 1.0d + (i * 2.44140625E-4d);
            logTable[i] = StrictMath.log(sample);
            powTable[i] = sample;
            reciprocalTable[i] = 1.0d / sample;
        }

        int exp = -1074;
        for (int power = -1074; power <= 1023; power++) {
            // The index is power + 1074, so index 0 holds 2^-1074 and index 2097 holds 2^1023,
            // filling all 2098 slots.
            pow2Table[power + 1074] = StrictMath.pow(2.0d, power);
        }

        while (exp <= 1023) {
            // Half powers with the same index offset: for exp = 2, pow is 2, so pow2HalfTable gets
            // 1 and pow2InvTable gets 0.5.
            double pow = StrictMath.pow(2.0d, exp * 0.5d);
            pow2HalfTable[exp + 1074] = 0.5d * pow;
            pow2InvTable[exp + 1074] = 1.0d / pow;
            exp++;
        }

        sqrtTable[0] = 1.0d;
        sqrtInvTable[0] = 1.0d;

        for (int i = 1; i < 4096; i++) {
            // The constant's sign bit is 0 and its exponent field 0x3ff, so each value lies in [1,
            // 2); i − 1 fills the top twelve fraction bits and the low 40 fraction bits are all
            // ones.
            long bits = (((long) (i - 1)) << 40) | 0x3ff000ffffffffffL;
            double sqrt = StrictMath.sqrt(Double.longBitsToDouble(bits));
            sqrtTable[i] = sqrt;
            sqrtInvTable[i] = 1.0d / sqrt;
        }

    }
}
