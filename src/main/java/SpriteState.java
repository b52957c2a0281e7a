/**
 * Holds position, velocity, scale, visibility, a float matrix and a Matrix2D transform for a
 * SpectrumMatchEffect. A new instance starts hidden with unit scale and a fresh Matrix2D; position
 * and velocity start at zero and the matrix array at null.
 */
public class SpriteState
{
	public Matrix2D transform;
	public float matrix[];
	public float positionX;
	public float positionY;
	public float velocityX;
	public float velocityY;
	public float scaleX;
	public float scaleY;
	public boolean visible;
	final SpectrumMatchEffect owner;
	public static int createdCount;

	protected SpriteState(SpectrumMatchEffect owner1)
	{
		int flag = createdCount;
		owner = owner1;
		visible = false;
		scaleX = 1.0F;
		scaleY = 1.0F;
		transform = new Matrix2D();
		if(flag != 0)
			AppContext3.eventCount++;
	}
}
