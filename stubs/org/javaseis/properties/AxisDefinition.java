// Stand-in for org.javaseis written for this project: one axis of a dataset's grid.
package org.javaseis.properties;

public class AxisDefinition {
    public final String label;
    public final String units;
    public final String domain;
    private final long length;
    private final long logicalOrigin;
    private final long logicalDelta;
    private final double physicalOrigin;
    private final double physicalDelta;

    public AxisDefinition(String label, String units, String domain, long length, long logicalOrigin,
            long logicalDelta, double physicalOrigin, double physicalDelta) {
        this.label = label;
        this.units = units;
        this.domain = domain;
        this.length = length;
        this.logicalOrigin = logicalOrigin;
        this.logicalDelta = logicalDelta;
        this.physicalOrigin = physicalOrigin;
        this.physicalDelta = physicalDelta;
    }

    public long getLength() {
        return length;
    }

    public long getLogicalOrigin() {
        return logicalOrigin;
    }

    public long getLogicalDelta() {
        return logicalDelta;
    }

    public double getPhysicalOrigin() {
        return physicalOrigin;
    }

    public double getPhysicalDelta() {
        return physicalDelta;
    }
}
