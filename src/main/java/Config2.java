import java.util.HashMap;
import java.util.Map;

// Base of the channel adjusters and owner of binary sample records: the channels worked on, the gain,
// the sample count and format of the records, and the values written per channel.
public class Config2 {
    public static int debugLevel;
    public static int counter;
    public static int flowFlag;

    public Dataset2 channels = new Dataset2();
    public double gain;
    public int sampleCount;
    public int formatId;
    protected final Values data = new Values();

    // Values kept per section, key and channel.
    public static class Values {
        protected final Map<String, Double> values = new HashMap<>();

        public void write(String section, String key, Object channel, double value) {
            values.put(section + key + channel, value);
        }
    }

    public Config2(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public Values getData() {
        return data;
    }
}
