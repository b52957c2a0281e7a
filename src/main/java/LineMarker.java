/*
 * Draws one segment between two data points and can mark each end with its own shape, color and
 * size. paint maps both points through the view transform, draws the start marker, then the end
 * marker, then the connecting line, and clears pending afterward. isActive is true only while the
 * marker is visible and still pending. applyRange widens the axes to take in both ends when the
 * marker is visible.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class LineMarker implements Renderable {
   /**
    * Each completed paint clears this flag, and isActive returns false until it is set again.
    */
   public boolean pending = true;
   public boolean markersEnabled = true;
   public Color color2 = Color.green;
   public int size1 = 11;
   public boolean visible = false;
   public MarkerShape shape2 = MarkerShape.HollowOval;
   public Color color1 = Color.blue;
   public int size2 = 11;
   /**
    * This value is both the layer that getLayer reports and the only paint pass that draws.
    */
   public int index = 0;
   public MarkerShape shape1 = MarkerShape.X;
   public Color lineColor = Color.yellow;
   public double x2;
   public double x1;
   public double y2;
   public double y1;

   @Override
   public boolean isActive(int layer) {
      return this.visible?this.pending:false;
   }

   @Override
   public int getLayer(int layer) {
      return this.index;
   }

   @Override
   public void paint(PaintContext context, int layer) {
      try {
         if(!this.visible) {
            return;
         }

         if(context.pass != this.index) {
            return;
         }

         ColorScale colorScale = context.colorScale;
         ViewTransform transform = context.transform;
         Graphics2D graphics = context.graphics;
         double scaleX = transform.getScaleX();
         double offsetX = transform.getOffsetX();
         double scaleY = transform.getScaleY();
         double offsetY = transform.getOffsetY();
         graphics.setStroke(StrokeStyles.DEFAULT);
         int startX = (int)(this.x1 * scaleX + offsetX);
         int startY = (int)(this.y1 * scaleY + offsetY);

         try {
            graphics.setColor(this.color1);
            if(this.markersEnabled) {
               this.drawShape(graphics, this.shape1, startX, startY, this.size1);
            }
         } catch (Exception e) {
            throw e;
         }

         int endX = (int)(this.x2 * scaleX + offsetX);
         int endY = (int)(this.y2 * scaleY + offsetY);

         try {
            graphics.setColor(this.color2);
            if(this.markersEnabled) {
               this.drawShape(graphics, this.shape2, endX, endY, this.size2);
            }
         } catch (Exception e) {
            throw e;
         }

         // The line is drawn after the markers, so it lies on top of them.
         graphics.setColor(this.lineColor);
         graphics.drawLine(startX, startY, endX, endY);
         // This line is reached only when everything above succeeded; an exception leaves pending
         // set.
         this.pending = false;
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected void drawShape(Graphics2D graphics, MarkerShape shape, int x, int y, int size) {
      int guard = ShapeGuard.level;

      try {
         // Half the size is taken with integer division: for size 11, half is 5, so the X spans 10
         // pixels, while the oval and the square use the full 11 pixels starting 5 pixels left of
         // and above the point.
         int half = size / 2;
         if(shape == MarkerShape.X) {
            graphics.drawLine(x - half, y - half, x + half, y + half);
            graphics.drawLine(x - half, y + half, x + half, y - half);
            if(guard == 0) {
               return;
            }
         }

         if(shape == MarkerShape.HollowOval) {
            graphics.drawOval(x - half, y - half, size, size);
            if(guard == 0) {
               return;
            }
         }

         // Any other shape is drawn as a filled square
         graphics.fillRect(x - half, y - half, size, size);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   @Override
   public void applyRange(Axis xAxis, Axis yAxis, int layer) {
      try {
         if(!this.visible) {
            return;
         }

         // Both ends are included so that the axis ranges fit the whole segment.
         xAxis.include(this.x1);
         yAxis.include(this.y1);
         xAxis.include(this.x2);
         yAxis.include(this.y2);
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void applyStatus(Axis axis, int layer) {
   }
}
