// Stand-in for org.javaseis written for this project: the axes of a dataset (sample, trace, frame, volume, hypercube).
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

public class GridDefinition {
    private final AxisDefinition[] axes;

    public GridDefinition(AxisDefinition[] axes) {
        this.axes = axes;
    }

    public long getNumDimensions() {
        return axes.length;
    }

    public AxisDefinition getAxis(int index) {
        return axes[index];
    }

    // Axes beyond the dataset's dimensions have length 1.
    public long getAxisLength(int index) {
        return index < axes.length ? axes[index].getLength() : 1;
    }

    public String getAxisLabelString(int index) {
        return axes[index].label;
    }

    public String getAxisUnitsString(int index) {
        return axes[index].units;
    }

    public String getAxisDomainString(int index) {
        return axes[index].domain;
    }

    public long getAxisLogicalOrigin(int index) {
        return axes[index].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int index) {
        return axes[index].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int index) {
        return axes[index].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int index) {
        return axes[index].getPhysicalDelta();
    }

    public long getNumSamplesPerTrace() {
        return getAxisLength(0);
    }

    public long getNumTracesPerFrame() {
        return getAxisLength(1);
    }

    public long getNumFramesPerVolume() {
        return getAxisLength(2);
    }

    public long getNumVolumesPerHypercube() {
        return getAxisLength(3);
    }
}
