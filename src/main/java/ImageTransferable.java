/*
 * Wraps an Image so it can be handed to AWT data transfer, such as the clipboard, offering
 * DataFlavor.imageFlavor as the only flavor. isDataFlavorSupported checks the requested flavor
 * against the list from getTransferDataFlavors. getTransferData returns the image only for that
 * flavor and throws UnsupportedFlavorException otherwise.
 */
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ImageTransferable
	implements Transferable
{
	Image image;
	final ProjectFrame owner;

	public ImageTransferable(ProjectFrame owner, Image image)
	{
		this.owner = owner;
		this.image = image;
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException, IOException
	{
		// A null image makes even the image flavor fail here, though isDataFlavorSupported still
		// reports it as supported.
		if(flavor.equals(DataFlavor.imageFlavor) && image != null)
			return image;
		throw new UnsupportedFlavorException(flavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		boolean flag = CodeInputPanel.verbose;
		DataFlavor flavors[] = {
			DataFlavor.imageFlavor
		};
		if(AppContext3.eventCount != 0)
			CodeInputPanel.verbose = !flag;
		return flavors;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		boolean flag = CodeInputPanel.verbose;
		DataFlavor flavors[] = getTransferDataFlavors();
		int i = 0;
		do
		{
			if(i >= flavors.length)
				break;
			if(flavor.equals(flavors[i]))
				return true;
			i++;
			if(flag)
			{
				AppContext3.eventCount++;
				break;
			}
		} while(true);
		return false;
	}
}
