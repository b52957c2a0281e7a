/*
 * Accepts a rectangle only if it intersects none of the first usedCount stored ones. Each accepted
 * rectangle is stored enlarged by margin on every side, which keeps later rectangles at least that
 * far away. clear only resets usedCount, so the stored objects are reused by later placements.
 */
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class RectanglePacker {

    protected ArrayList<Rectangle2D.Float> rects
        = new ArrayList<Rectangle2D.Float>();
    protected int usedCount = 0;

    protected Rectangle2D.Float probe = new Rectangle2D.Float();
    public float margin
        = 6f;

    public RectanglePacker() {

    }

    public boolean tryPlace(float x, float y,
                            float w, float h) {

	boolean found = LayoutFlags.debug;
	
        try
            {probe.x = x;
        probe.y = y;
        probe.width = w;
        probe.height = h;



        for (int i = 0; i < usedCount; i++) {
            Rectangle2D.Float r2 = rects.get(i);


        if (r2.intersects(probe)) {


        return false;
        }
				
				// With LayoutFlags.debug set, only the first stored rectangle is checked.
				if (found) break;

        }


        Rectangle2D.Float probe2 = null;

        // Reuses an object left over from before clear before allocating a new one.
        if (usedCount < rects.size()) {

            probe2 = rects.get(usedCount);

        usedCount++;


        }
        else {

            probe2 = new Rectangle2D.Float();

        rects.add(probe2);
        usedCount = rects.size();

	}


        // With margin 6, x=10 and w=20 are stored as x=4 and width 32.
        probe2.x = x - margin;
        probe2.y = y - margin;

	probe2.width = w + 2f *
	
	margin;
        probe2.height = h + 2f * margin;



	return true;}
catch(Exception e)
            {
            ErrorLogger.log(e);
        return false;
}

}



        public void clear() {
            
try
            {

            usedCount = 0;
        
				}
				catch(Exception e)
            {ErrorLogger.log(e);
        
}

        }




    }
