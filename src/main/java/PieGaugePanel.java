/*
 * Paints a round gauge: a disc in primaryColor with a pie wedge in secondaryColor that is centred
 * on startAngle and sweepAngle wide, plus an optional second wedge opposite it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

import javax.swing.JPanel;

// ========================================================================================
//   Allows the quick creation of pie gauges in degrees.
//
public class PieGaugePanel extends JPanel
{
	public double startAngle = 0;		// centre of the arc in degrees
	public double sweepAngle = 45;	// width of the arc in degrees
	
	public Color backgroundColor = Color.LIGHT_GRAY;
	public Color primaryColor = Color.RED;
	public Color secondaryColor = Color.GREEN;
	
	public boolean showSecondArc = false;
	
	final GaugeModel owner;
	
	protected PieGaugePanel(GaugeModel owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void paintComponent(Graphics g1) {
		try {
		 	Dimension d = getSize();

		 	Graphics2D g = (Graphics2D) g1;
		 	
		 	g.setColor(backgroundColor);
		 	g.fillRect(0, 0, d.width, d.height);
			
		 	int x = d.width / 2;
		 	int y = d.height / 2;
		 	
		 	// Radius is half the smaller side less a 5 px margin; a 200×100 panel gives x=100,
		 	// y=50 and size 45, so the disc is 90 px wide.
		 	int size = Math.min (x, y) - 5;
		 	
		 	g.setColor(primaryColor);
		 	g.fillOval ((int) x - size, (int) y - size, 2*size, 2*size);

		 	g.setColor(secondaryColor);
		 	// Arc2D counts degrees counterclockwise from three o'clock; starting half a sweep
		 	// early centres the wedge, so start 0 with sweep 45 spans -22.5 to 22.5.
		 	g.fill(new Arc2D.Double((int) x - size, (int) y - size, 2*size, 2*size, startAngle - sweepAngle/2.0, sweepAngle, Arc2D.PIE));
		 	
		 	// Adding 180 places a matching wedge directly opposite the first.
		 	if (showSecondArc)
		 		g.fill(new Arc2D.Double((int) x - size, (int) y - size, 2*size, 2*size, startAngle + 180 - sweepAngle/2.0, sweepAngle, Arc2D.PIE));
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}
}
