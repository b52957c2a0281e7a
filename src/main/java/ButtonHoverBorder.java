import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Mouse listener for painting a border around buttons.
 */
final class ButtonHoverBorder extends MouseAdapter {

    /**
     * Shows a button border when the mouse enters the button.
     * @param event the mouse event.
     */
    @Override
    public void mouseEntered(MouseEvent event) {

        try {

            Component component = event.getComponent();

            if (component instanceof AbstractButton) {

                AbstractButton button = (AbstractButton) component;

                button.setBorderPainted(true);
            }
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
		}
	}

    /**
     * Hides the button border when the mouse exits the button.
     * @param event the mouse event.
     */
    @Override
    public void mouseExited(MouseEvent event) {

        try {

            Component component = event.getComponent();

            if (component instanceof AbstractButton) {

                AbstractButton button = (AbstractButton) component;

                button.setBorderPainted(false);
            }
        }
        catch (Exception error) {

            ErrorLogger.handle(error);
		}
	}
}
