/*
 * Holds a MIDI-style time signature, keeping the denominator as its base-2 exponent and defaulting
 * to 24 clocks per click and 8 thirty-seconds per quarter. DEFAULT is a shared, mutable 4/4
 * instance.
 */
package unnamed;

public class TimeSignature {
    public static final TimeSignature DEFAULT = new TimeSignature(4, 4);
    public int numerator;
    public int denominatorPower;
    public int clocksPerClick;
    public int thirtySecondsPerQuarter;

    public TimeSignature(int numerator, int denominator) {
        this(numerator, denominator, 24, 8);
    }
    public TimeSignature() {

    }
    public TimeSignature(int numerator, int denominator, int clocksPerClick, int thirtySecondsPerQuarter) {
        this.numerator = numerator;
        this.setDenominator(denominator);
        this.clocksPerClick = clocksPerClick;
        this.thirtySecondsPerQuarter = thirtySecondsPerQuarter;
    }

    public int getDenominator() {
        return (int) Math.pow(2, this.denominatorPower);
    }

    // Stores the denominator as a power of two.
    public void setDenominator(int value) {
        // Counts halvings while the value is above 2, starting at exponent 1: 8 goes 8, 4, 2,
        // giving exponent 3 and a denominator of 8 back. Values of 2 or less give exponent 1, and
        // 6 goes 6, 3, 1, giving 8.
        int exp = 1;
        int power = value;
        while (power > 2) {
            power /= 2;
            exp++;
        }
        this.denominatorPower = exp;
    }

    @Override
    public String toString() {
        return new StringBuffer("Time Signature : ")
            .append(this.numerator).append('/').append(this.getDenominator())
            .append(" - ").append(this.thirtySecondsPerQuarter).append(" 32nd per 4th")
            .append(" - ").append(this.clocksPerClick).append(" Clocks per Metronome Click")
            .toString();
    }
}
