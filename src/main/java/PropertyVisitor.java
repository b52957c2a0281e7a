/**
 * Callbacks for visiting a whole Surface, one index, or one column and index.
 */
public interface PropertyVisitor
{
	public void visitRange(Surface data,int col, int idx);
	public void visitIndex(Surface data,int idx);
	public void visit(Surface data);
}
