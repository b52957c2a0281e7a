/*
 * Writes a SEG-Y file in two steps. begin creates or overwrites the file with a blank 3200-byte
 * text header and a 400-byte binary header, and each later write appends one trace per channel.
 * path, spacing and count must be set before begin and then kept unchanged, because write reopens
 * the same path in append mode and repeats the sample interval and count in every trace header.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

// Writes data sets as a SEG-Y file (big-endian, IEEE floats): text and binary header on begin(), then each
// channel as a trace whose 240-byte header holds the attributes' values and whose samples follow.
public class ContourWriter {
    public String path;
    public String name = "";
    public float spacing = 1f;
    public int count;
    public AttributeTable attributes = new AttributeTable();

    // without a path the file is the name in the project's output folder
    public void begin() throws Exception {
        if (path == null) {
            // The output folder and name are concatenated as they are, with no separator added
            // between them.
            path = AppContext3.getInstance().getOutputPath() + name;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteBuffer binary = ByteBuffer.allocate(400);
        // The interval is spacing times 1000, rounded, so a spacing of 0.5 gives 500. Code 5 at
        // byte 24 declares the IEEE float samples that write emits.
        binary.putShort(16, (short) Math.round(spacing * 1000f));
        binary.putShort(20, (short) count);
        binary.putShort(24, (short) 5);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[3200]);
            out.write(binary.array());
        }
    }

    public void write(Dataset2 dataset, boolean notify) throws Exception {
        attributes.applySchema(dataset.getSchema());
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path, true))) {
            for (int c = 0; c < dataset.getChannelCount(); c++) {
                Channel2 channel = dataset.getChannel(c);
                ByteBuffer header = ByteBuffer.allocate(240);
                for (AttributeTable.Attribute a : attributes.attributes) {
                    double v = channel.getAttributes().getDouble(a.column);
                    // FactorDivide attributes are multiplied by factor before they are stored, so
                    // 12.5 with a factor of 100 becomes 1250.
                    if (a.scaling == EdgeMode.FactorDivide) {
                        v *= a.factor;
                    }
                    // Short and Float values are cast, which truncates them, while the default int
                    // case rounds: 2.7 gives 2 as a short but 3 as an int.
                    switch (a.headerType) {
                        case Short: header.putShort(a.position, (short) v); break;
                        case Float: header.putFloat(a.position, (float) v); break;
                        case Double: header.putDouble(a.position, v); break;
                        default: header.putInt(a.position, (int) Math.round(v)); break;
                    }
                }
                // These two fields are written after the attributes, so they override any
                // attribute placed at bytes 114 or 116.
                header.putShort(114, (short) count);
                header.putShort(116, (short) Math.round(spacing * 1000f));
                // Each trace gets count samples, matching the count in the binary header.
                float[] samples = new float[count];
                channel.getSamples().getSamples(samples);
                out.write(header.array());
                for (float s : samples) {
                    out.writeFloat(s);
                }
            }
        }
    }
}
