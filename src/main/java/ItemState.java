// Where a background job stands.
public enum ItemState {
    Pending, Running, Done, Failed
}
