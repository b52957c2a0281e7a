/**
 * Holds one Layer, returned by getLayer; toString always returns an empty string.
 */
public class LayerWrapper
{
	Layer layer;

	public LayerWrapper(Layer obj)
	{
		layer=obj;
	}

	public Layer getLayer()
	{
		return layer;
	}

	@Override
	public String toString()
	{
		return "";
	}
}
