// SEG-Y sample formats by the binary header's format code.
public enum SegyFormat {
    INVALID(0, 0), IBM_FLOAT(1, 4), INT32(2, 4), INT16(3, 2), IEEE_FLOAT(5, 4), INT8(8, 1);

    public final int Code;
    public final int BytesPerSample;

    SegyFormat(int code, int bytes) {
        Code = code;
        BytesPerSample = bytes;
    }

    /**
     * Linear search. Codes absent from the list, such as 4, 6 or 7, return INVALID, whose
     * BytesPerSample is 0.
     */
    public static SegyFormat getFormat(int code) {
        for (SegyFormat f : values()) {
            if (f != INVALID && f.Code == code) {
                return f;
            }
        }
        return INVALID;
    }
}
