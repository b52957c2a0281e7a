// Stand-in for org.javaseis written for this project: reads a dataset folder's Dataset.properties.
package org.javaseis.io;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

// Dataset folder: Dataset.properties (dimensions; axis.<i>.label/units/domain/length/logicalOrigin/logicalDelta/
// physicalOrigin/physicalDelta for i = 0 sample, 1 trace, 2 frame, 3 volume, 4 hypercube; byteOrder, dataType,
// traceFormat; properties; property.<k>.label/description/format/count/offset), TraceMap (one int per frame:
// its live traces) and TraceHeaders (one header record per trace, frame after frame).
public class Seisio {
    private static final String PROPERTIES = "Dataset.properties";

    private final File folder;
    private GridDefinition grid;
    private DataDefinition data;
    private TraceProperties traceProperties;

    public static boolean isJavaSeis(String path) {
        return path != null && new File(path, PROPERTIES).isFile();
    }

    public Seisio(String path) throws IOException {
        if (!isJavaSeis(path)) {
            throw new IOException("Not a dataset folder: " + path);
        }
        folder = new File(path);
    }

    // Reads the definitions; the stand-in only reads, whatever the mode.
    public void open(String mode) throws IOException {
        Properties p = new Properties();
        try (FileReader reader = new FileReader(new File(folder, PROPERTIES))) {
            p.load(reader);
        }
        AxisDefinition[] axes = new AxisDefinition[Integer.parseInt(need(p, "dimensions"))];
        for (int i = 0; i < axes.length; i++) {
            String k = "axis." + i + ".";
            axes[i] = new AxisDefinition(p.getProperty(k + "label", ""), p.getProperty(k + "units", ""),
                    p.getProperty(k + "domain", ""), Long.parseLong(need(p, k + "length")),
                    Long.parseLong(need(p, k + "logicalOrigin")), Long.parseLong(need(p, k + "logicalDelta")),
                    Double.parseDouble(need(p, k + "physicalOrigin")), Double.parseDouble(need(p, k + "physicalDelta")));
        }
        PropertyDescription[] properties = new PropertyDescription[Integer.parseInt(need(p, "properties"))];
        for (int i = 0; i < properties.length; i++) {
            String k = "property." + i + ".";
            properties[i] = new PropertyDescription(need(p, k + "label"), p.getProperty(k + "description", ""),
                    need(p, k + "format"), Integer.parseInt(need(p, k + "count")),
                    Integer.parseInt(need(p, k + "offset")));
        }
        grid = new GridDefinition(axes);
        data = new DataDefinition(need(p, "byteOrder"), p.getProperty("dataType", ""), need(p, "traceFormat"));
        traceProperties = new TraceProperties(properties);
    }

    private String need(Properties p, String key) throws IOException {
        String value = p.getProperty(key);
        if (value == null) {
            throw new IOException("No " + key + " in " + new File(folder, PROPERTIES));
        }
        return value.trim();
    }

    public GridDefinition getGridDefinition() {
        return grid;
    }

    public DataDefinition getDataDefinition() {
        return data;
    }

    public TraceProperties getTraceProperties() {
        return traceProperties;
    }

    public void close() {
        grid = null;
        data = null;
        traceProperties = null;
    }
}
