// The container a persistent item belongs to (PersistentItem.parent).
public class Container2 {
}
