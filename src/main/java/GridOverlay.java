/*
 * Draws a red grid over the plot, sized to the extent of the points in two named tables.
 * rebuildGrid resets the extents and widens them with every row that loadExtents projects through
 * the viewport. It then lays out one set of lines stepped across the Y extent and one across the X
 * extent, and converts their endpoints to screen coordinates. paint only applies the current view
 * transform to those stored coordinates, so the grid shows the data as of the last rebuild.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GridOverlay implements Renderable {
   /**
    * These are integer extents in grid units, set to sentinels in rebuildGrid and widened by
    * loadExtents.
    */
   protected int minX;
   protected int yStep = 1;
   protected int maxY;
   protected int xStep = 1;
   protected int maxX;
   protected int minY;
   /**
    * Each list holds the endpoints computed at rebuild time; PlotSettings is reused as the record
    * for the lines stepped along Y.
    */
   protected ArrayList<HorizontalGridLine> horizontalLines = new ArrayList<>();
   protected ArrayList<PlotSettings> verticalLines = new ArrayList<>();
   private static final String[] strings;

   static {
      // Decode the XOR-masked string table
      String[] encoded = {"", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      for (int n = 0; n < encoded.length; n++) {
         char[] chars = encoded[n].toCharArray();
         for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
               case 0:
                  mask = 38;
                  break;
               case 1:
                  mask = 80;
                  break;
               case 2:
                  mask = 74;
                  break;
               case 3:
                  mask = 47;
                  break;
               default:
                  mask = 42;
                  break;
            }
            chars[i] = (char)(chars[i] ^ mask);
         }
         decoded[n] = new String(chars).intern();
      }
      strings = decoded;
   }

   public GridOverlay(int xStep, int yStep) {
      try {
         // Steps are clamped to at least 1, because a zero step would divide by zero when the
         // start is rounded and would never advance the stepping loops.
         this.yStep = Math.max(1, yStep);
         this.xStep = Math.max(1, xStep);
         this.rebuildGrid();
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   public void rebuildGrid() {
      int guard = GridGuard.level;

      try {
         this.verticalLines.clear();
         this.horizontalLines.clear();
         // The extents start from inverted sentinels so that the first projected point sets both
         // bounds.
         this.maxX = Integer.MIN_VALUE;
         this.minX = Integer.MAX_VALUE;
         this.maxY = Integer.MIN_VALUE;
         this.minY = Integer.MAX_VALUE;
         this.loadExtents(strings[3]);
         this.loadExtents(strings[4]);

         // Smallest multiple of the step not below the lower bound
         int position = this.minY / this.xStep * this.xStep;
         // Integer division truncates toward zero, so this loop runs only for positive bounds.
         // With minY 7 and step 5, the start is 5 and steps up to 10, while minY -7 gives -5
         // directly.
         while(position < this.minY) {
            position += this.xStep;
            if(guard != 0) {
               break;
            }
         }

         // When no multiple fits, the midpoint is used: with minY 6, maxY 8 and step 5, the start
         // of 10 becomes 7 and yields one line. Equal bounds give no line, because the next loop
         // needs position < maxY.
         if(position > this.maxY) {
            position = (this.maxY + this.minY) / 2;
         }

         // Lines along the Y extent are spaced by xStep, and each one spans minX to maxX.
         while(position < this.maxY) {
            PlotSettings line = new PlotSettings();
            line.count = position;
            line.endIndex = this.maxX;
            line.startIndex = this.minX;
            this.verticalLines.add(line);
            position += this.xStep;
            if(guard != 0) {
               break;
            }
         }

         // The second set repeats the same start rule on the X extent with yStep; each line sits
         // at an X position and spans minY to maxY.
         position = this.minX / this.yStep * this.yStep;
         while(position < this.minX) {
            position += this.yStep;
            if(guard != 0) {
               break;
            }
         }

         if(position > this.maxX) {
            position = (this.maxX + this.minX) / 2;
         }

         while(position < this.maxX) {
            HorizontalGridLine line = new HorizontalGridLine();
            line.max = this.maxY;
            line.min = this.minY;
            line.coord = position;
            this.horizontalLines.add(line);
            position += this.yStep;
            if(guard != 0) {
               break;
            }
         }

         Viewport viewport = AppContext3.getInstance().getViewport();

         // The PlotSettings fields hold the two screen endpoints: minX and maxX are the first
         // point's x and y, and minY and maxY are the second point's. paint reads them in that
         // order.
         for(PlotSettings line : this.verticalLines) {
            line.minX = viewport.screenX(line.startIndex, line.count);
            line.maxX = viewport.screenY(line.startIndex, line.count);
            line.minY = viewport.screenX(line.endIndex, line.count);
            line.maxY = viewport.screenY(line.endIndex, line.count);
            if(guard != 0) {
               break;
            }
         }

         for(HorizontalGridLine line : this.horizontalLines) {
            line.x1 = viewport.screenX(line.coord, line.min);
            line.y1 = viewport.screenY(line.coord, line.min);
            line.x2 = viewport.screenX(line.coord, line.max);
            line.y2 = viewport.screenY(line.coord, line.max);
            if(guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }
   }

   protected void loadExtents(String name) {
      int guard = GridGuard.level;

      try {
         Viewport viewport = AppContext3.getInstance().getViewport();
         String label = strings[0] + name;
         // Any failure here, such as a table that cannot be loaded or a null data store, is logged
         // and leaves the extents as they were.
         DataTable table = this.getDataSource().loadTable(name, label, LabelNames.strings);
         int xColumn = table.getColumnIndex(strings[1]);
         int yColumn = table.getColumnIndex(strings[2]);
         int row = 0;

         while(row < table.getRowCount()) {
            // project leaves its result in the viewport's gridX and gridY, which are read right
            // after each call.
            viewport.project(table.getDouble(row, xColumn), table.getDouble(row, yColumn));
            this.maxX = Math.max(this.maxX, viewport.gridX);
            this.minX = Math.min(this.minX, viewport.gridX);
            this.maxY = Math.max(this.maxY, viewport.gridY);
            this.minY = Math.min(this.minY, viewport.gridY);
            ++row;
            if(guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   protected DataStore getDataSource() {
      try {
         return AppContext3.getInstance().getDataStore();
      } catch (Exception e) {
         ErrorLogger.log(e);
         // A null return makes the loadTable call in loadExtents fail inside that method's
         // handler, which logs it.
         return null;
      }
   }

   @Override
   public boolean isActive(int layer) {
      // Returns false for every layer, and applyRange and applyStatus add nothing to the axes, so
      // the grid never changes the plotted range.
      return false;
   }

   @Override
   public int getLayer(int layer) {
      return 1;
   }

   @Override
   public void paint(PaintContext context, int layer) {
      int guard = GridGuard.level;

      try {
         // Drawing happens only in pass 1, which is the layer that getLayer reports.
         if(context.pass != 1) {
            return;
         }

         ViewTransform transform = context.transform;
         Graphics2D graphics = context.graphics;
         double scaleX = transform.getScaleX();
         double offsetX = transform.getOffsetX();
         double scaleY = transform.getScaleY();
         double offsetY = transform.getOffsetY();
         graphics.setColor(Color.red);
         graphics.setStroke(StrokeStyles.DEFAULT);

         for(PlotSettings line : this.verticalLines) {
            // Each screen coordinate is scale times the stored coordinate plus offset, truncated
            // to int by the cast.
            graphics.drawLine((int)(scaleX * line.minX + offsetX), (int)(scaleY * line.maxX + offsetY), (int)(scaleX * line.minY + offsetX), (int)(scaleY * line.maxY + offsetY));
            if(guard != 0) {
               break;
            }
         }

         for(HorizontalGridLine line : this.horizontalLines) {
            graphics.drawLine((int)(scaleX * line.x1 + offsetX), (int)(scaleY * line.y1 + offsetY), (int)(scaleX * line.x2 + offsetX), (int)(scaleY * line.y2 + offsetY));
            if(guard != 0) {
               break;
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public void applyRange(Axis xAxis, Axis yAxis, int layer) {
   }

   @Override
   public void applyStatus(Axis axis, int layer) {
   }
}
