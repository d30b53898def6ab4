package LanleRex;

/** Settings of a payload: the values whose average it reports. */
public class Config {
    private final int[] values;

    public Config(int... values) {
        this.values = values;
    }

    public double average() {
        long sum = 0;
        for (int value : values) {
            sum += value;
        }
        return values.length == 0 ? 0 : (double) sum / values.length;
    }
}
