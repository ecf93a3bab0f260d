package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's processor: its top clock and a performance score, the cores times the clock in GHz
 * (4 cores at 1.5 GHz score 6.0). An unreadable clock counts as 0.
 */
public abstract class SystemInfo {
    public static final String MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    public static float getCpuGhz() {
        try (BufferedReader in = new BufferedReader(new FileReader(MAX_FREQ))) {
            return Long.parseLong(in.readLine().trim()) / 1000000f;
        } catch (IOException | RuntimeException e) {
            return 0f;
        }
    }

    public static float getPerfScore() {
        return MathUtil.round(Runtime.getRuntime().availableProcessors() * getCpuGhz(), 2);
    }
}
