/*
 * A desktop manager resizes the desktop pane after the user finishes dragging or resizing an
 * internal frame, so the surrounding scroll pane can reach every frame. Both end hooks run the
 * base behaviour first and then fitDesktopToFrames. That method grows the desktop to the furthest
 * frame edges, but where the frames fit, it uses the visible area less border insets and 20
 * pixels. resizeDesktop sets the size to that visible area regardless of the frames. getScrollPane
 * walks up from desktop to viewport to scroll pane, and nothing is resized when the desktop is not
 * hosted that way.
 */
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

class DesktopResizeManager extends DefaultDesktopManager {

   /**
    * Every size calculation reads from, and writes back to, this pane.
    */
   private AppDesktopPane desktop;
   
   
   public DesktopResizeManager(AppDesktopPane newDesktop){
	  super(); 
	  desktop = newDesktop;
      }
   
   @Override
   public void endResizingFrame(JComponent frame){
	     try {
	        super.endResizingFrame(frame);  
	        fitDesktopToFrames();
	        } catch (Exception e){  ErrorLogger.log(e);}
	     }
   
   @Override 
   public void endDraggingFrame(JComponent frame){
	   try {
           super.endDraggingFrame(frame);  
	       fitDesktopToFrames();
	       } catch (Exception e){ ErrorLogger.log(e);}
	   }
   
   public void resizeDesktop(){
	    try {
	    	JScrollPane scrlPane = getScrollPane();
	    	int width = 0;
	        int height = 0;
	        Insets margins = getViewportInsets();
	        
	        // For example, an 800x600 visible area with 1-pixel border insets becomes 798x598,
	        // then 778x578 after the 20-pixel margin.
	        if (scrlPane != null){
	        	Dimension rect =  scrlPane.getVisibleRect().getSize();
	     		
	            // subtract the border insets when the scroll pane has a border.
	            try {
	            	if (scrlPane.getBorder() != null){
	            		rect.setSize(rect.getWidth() - margins.left - margins.right, 
	            				rect.getHeight() - margins.top - margins.bottom);
	                    }
	            	} catch (Exception ex) {
	            		// Any exception from the border check propagates to the outer handler,
	            		// which logs it, and the resize is skipped.
	            		throw ex;
	            		}
	        	rect.setSize(rect.getWidth() - 20, rect.getHeight()-20);
	            
	        	width = (int) rect.getWidth();
	        	height = (int) rect.getHeight();
	        	desktop.setDesktopSize(width, height);
	            // Invalidating and validating the scroll pane relays it out, so the scroll bars
	            // match the new desktop size.
	            scrlPane.invalidate();
	            scrlPane.validate();
	            
	           }
	    	} catch (Exception e){  ErrorLogger.log(e);}
	    }
   
   /** 
    * Determines the insets of the border that surrounds the JScrollPane
    * @return Insets border insets
    */
    private Insets getViewportInsets(){
    	try {
    	  JScrollPane scrlPane = getScrollPane();
    	
    	  // Zero insets are returned when there is no scroll pane or the lookup fails, so callers
    	  // can subtract them without a null check.
    	  if (scrlPane == null) return new Insets (0,0,0,0);
 	
    	  return getScrollPane().getBorder().getBorderInsets (scrlPane );
    	  } catch (Exception e){ ErrorLogger.log(e);}
    	return new Insets (0,0,0,0);
        }
    
    /** 
     * Returns the JScrollPane containing the JDesktopPane
     * @return JScrollPane the JScrollPane
     */  
    private JScrollPane getScrollPane(){
    	try {
            // Returns null unless the desktop's parent is a viewport whose parent is a scroll
            // pane.
            if(!(desktop.getParent() instanceof JViewport)){
   			   return null;
   		       }
            JViewport vp = (JViewport) desktop.getParent();
            if(!(vp.getParent() instanceof JScrollPane)){
  			   return null;
  		       }
            return (JScrollPane) vp.getParent();
            } catch (Exception e){ ErrorLogger.log(e);}
        return null;
        }
    
    /**
 	  * Makes the desktop just as big as all the internal frames added
 	  */
    protected void fitDesktopToFrames(){
    	try {
            int width = 0;
   	        int height = 0;
   	        
   	        JScrollPane scrlPane = getScrollPane();
   	        Insets margins = getViewportInsets();
   	        
   	        if (scrlPane != null){
   	           JInternalFrame[] frames = desktop.getAllFrames();
   	           // Width and height end as the largest right and bottom edges over all frames, or 0
   	           // when there are none.
   	           for (int i = 0;i<frames.length;i++){
   	      	      int frameRight = frames[i].getX()+frames[i].getWidth();
   	      	      if (frameRight > width){
   	      			  width = frameRight;
   	      		      }
   	      	      int frameBottom = frames[i].getY()+frames[i].getHeight();
   	      	      if (frameBottom > height){
   	      	          height = frameBottom;
   	      	          }
   	      	      }
   	            Dimension rect =  scrlPane.getVisibleRect().getSize();
   	                
   	            // subtract the border insets when the scroll pane has a border.
   	            try {
   	            	if (scrlPane.getBorder() != null){
   	            		rect.setSize(rect.getWidth() - margins.left - margins.right, 
   	            				rect.getHeight() - margins.top - margins.bottom);
   	                    }
   	            	} catch (Exception ex) {
   	            		throw ex;
   	            		}
   	            // A dimension that fits is replaced by the visible size minus 20, and one that
   	            // overflows is kept so that it scrolls. With a visible area of 796x596 after
   	            // insets and frames reaching 500 and 900, the result is 776x900.
   	            if (width <= rect.getWidth()){
   	                	width = (int) rect.getWidth()-20;
   	            	   }
   	            if (height <= rect.getHeight()){
   	                height = (int) rect.getHeight()-20;
   	               }
   	               desktop.setDesktopSize(width, height);
   	            scrlPane.invalidate();
   	            scrlPane.validate();
   	            }
    	    } catch (Exception e){ ErrorLogger.log(e);}
   		}
  }
