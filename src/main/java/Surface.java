// A surface of a layered model as a PropertyVisitor visits it (whole, by index, or by column and index);
// its callers use no member of it.
public class Surface {
}
