// Selection state of a document view (DocumentView.selection).
public class SelectionModel {
}
