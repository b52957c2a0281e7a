// Stand-in for org.javaseis written for this project: the trace header properties of a dataset.
package org.javaseis.properties;

public class TraceProperties {
    private final PropertyDescription[] properties;

    public TraceProperties(PropertyDescription[] properties) {
        this.properties = properties;
    }

    public PropertyDescription[] getTraceProperties() {
        return properties;
    }
}
