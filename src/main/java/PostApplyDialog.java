// Shown after a layer model is applied: the dialog that sets a value into a layer's column.
public class PostApplyDialog extends ApplyValueDialog {
    public PostApplyDialog() {
        showDialog();
    }
}
