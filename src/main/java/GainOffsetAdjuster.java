/**
 * Nudges a stored per-channel offset toward each channel's current reading and publishes the
 * result twice: into a table owned by AppContext3 and into this object's own store via
 * getData().write. applyLevelAdjust and applyGainAdjust run the same loop and differ only in the
 * converter and table they take from the context (primary or secondary) and in the label entry
 * that picks the settings index and the write group. Both first reset the context value under
 * labels[2] to 0.0, as the constructor does. The step size comes from the inherited gain value,
 * and a non-zero Config8.mode limits a pass to the first channel.
 */
public class GainOffsetAdjuster extends Config2 implements EventHandler {

    /**
     * Looked up by fixed index throughout; entry 2 is the context key, the table column and the
     * settings key, while entries 6 and 1 select the level and gain groups.
     */
    private static final String[] labels = new String[] {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
    };

    // strings are stored XOR-masked with a five-step key
    private static String decode(String masked) {
        // Each char is XORed with a mask chosen by its position modulo 5, so the key repeats every
        // five chars and running the routine twice restores the input. The result is interned, so
        // equal decoded labels share one instance.
        char[] chars = masked.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    @Override
    public String getTitle() {
        
        return labels[5];
    }

    @Override
    public String getShortName() {
        
        return labels[4];
    }

    @Override
    public String getDescription() {
        
        return labels[7];
    }

    @Override
    public boolean isAdjustable() {
        
        return true;
    }

    /**
     * Failures while resetting the context value are logged rather than thrown, so construction
     * always completes.
     */
    public GainOffsetAdjuster() {
        super(3000);      
        
        try {
            
            AppContext3 context = AppContext3.getInstance();
            // set and store both write 0.0 under the same key; each adjust pass repeats this pair
            // before it starts.
            context.set(labels[2], 0.0);
            context.store(labels[2], 0.0);
        } catch (Exception ex) {
            
            ErrorLogger.log(ex);
        }
    }
    
    @Override
    public void applyLevelAdjust() {
        try {

            // Returning here also skips the context reset, so with no channels nothing at all is
            // changed.
            if(channels.count() < 1) return;
            
            AppContext3 context = AppContext3.getInstance();
            context.set(labels[2], 0.0);
            context.store(labels[2], 0.0);
            
            Settings4 ts = channels.getSettings();
            String series = labels[0];
            
            // Both indices come from the channel settings and pick values out of each channel's
            // data: the current reading and the offset left by earlier passes.
            int signalIndex = ts.getInt(series, labels[3]);
            int gainOffsetIndex = ts.getInt(labels[6], labels[2]);

            Converter conv = context.getPrimaryConverter();
            DataTable table = context.getPrimaryTable();
            int col = table.columnIndex(labels[2]);
            
            // For example, if clamp yields 20 the factor is 0.2, so a reading of 100 on a channel
            // whose previous offset is 10 gives 10 + 0.2 * 100 = 30.
            double dgain = 0.01 * NumberParser.clamp(gain, 50, 5, 100);

            // Read once before the loop, so a mode change during the pass takes effect only on the
            // next call.
            int smode = Config8.mode;
            
            for (int i = 0; i < channels.count(); i++) {
                
                Channel2 channel = channels.getChannel(i);

                // Rows are resolved by channel name through the converter, not taken from the loop
                // index.
                int row = conv.toIndex(channel.name);
                
                double value = channel.getData().getValue(signalIndex);
                double previousGainOffset = channel.getData().getValue(gainOffsetIndex);
                
                // only readings inside (-3000, 3000) are applied
                if (value > -3000 && value < 3000){

                    // A NaN reading fails both comparisons as well, so it never reaches this
                    // update.
                    double nextGainOffset = previousGainOffset + dgain * value;
                    
                    table.setValue(row, col, nextGainOffset);
                    // The same value goes to the table and to the store under the level group,
                    // keyed by channel name.
                    getData().write(labels[6], labels[2], channel.name, nextGainOffset);
                }

                // With a non-zero mode only channel 0 is handled, even when its reading was out of
                // range and nothing was written.
                if (smode != 0){
                    break;
                }
            }
        } catch (Exception ex) {
            
            // Errors are logged, not thrown, so channels handled before the failure keep their new
            // values.
            ErrorLogger.log(ex);
        }
    }

    @Override
    public void applyGainAdjust() {
        // Same steps as applyLevelAdjust, but against the secondary converter and table and with
        // labels[1] as settings section and write group.
        try {

            if(channels.count() < 1) return;
            
            AppContext3 context = AppContext3.getInstance();
            context.set(labels[2], 0.0);
            context.store(labels[2], 0.0);
            
            Settings4 ts = channels.getSettings();
            String series = labels[0];
            
            int signalIndex = ts.getInt(series, labels[3]);
            int gainOffsetIndex = ts.getInt(labels[1], labels[2]);

            Converter conv = context.getSecondaryConverter();
            DataTable table = context.getSecondaryTable();
            int col = table.columnIndex(labels[2]);
            
            double dgain = 0.01 * NumberParser.clamp(gain, 50, 5, 100);

            int smode = Config8.mode;

            for (int i = 0; i < channels.count(); i++) {
                
                Channel2 channel = channels.getChannel(i);

                int row = conv.toIndex(channel.name);
                
                double value = channel.getData().getValue(signalIndex);
                double previousGainOffset = channel.getData().getValue(gainOffsetIndex);
                
                // only readings inside (-3000, 3000) are applied
                if (value > -3000 && value < 3000){

                    double nextGainOffset = previousGainOffset + dgain * value;
                    
                    table.setValue(row, col, nextGainOffset);
                    
                    // Writing under the gain group keeps gain and level offsets stored separately
                    // for each channel.
                    getData().write(labels[1], labels[2], channel.name, nextGainOffset);

                }

                if (smode != 0){
                    break;
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }   
    }

}
