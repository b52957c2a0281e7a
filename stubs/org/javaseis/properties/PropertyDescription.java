// Stand-in for org.javaseis written for this project: one trace header property (format, element count, byte offset).
package org.javaseis.properties;

public class PropertyDescription {
    private final String label;
    private final String description;
    private final String format;
    private final int count;
    private final int offset;

    public PropertyDescription(String label, String description, String format, int count, int offset) {
        this.label = label;
        this.description = description;
        this.format = format;
        this.count = count;
        this.offset = offset;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getFormatString() {
        return format;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }
}
