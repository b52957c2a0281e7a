// Stand-in for org.javaseis written for this project: byte order, data type and trace format of a dataset.
package org.javaseis.properties;

public class DataDefinition {
    private final String byteOrder;
    private final String dataType;
    private final String traceFormat;

    public DataDefinition(String byteOrder, String dataType, String traceFormat) {
        this.byteOrder = byteOrder;
        this.dataType = dataType;
        this.traceFormat = traceFormat;
    }

    public String getByteOrderString() {
        return byteOrder;
    }

    public String getDataTypeString() {
        return dataType;
    }

    public String getTraceFormatString() {
        return traceFormat;
    }
}
