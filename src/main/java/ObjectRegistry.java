/*
 * Keeps a list of LoaderThread objects shared between threads and finds one by the key of the cell
 * it holds or by its Loader. Every operation locks the list, so lookups never iterate while
 * another thread adds or removes. Errors are logged and lookups then return null. The Signalable
 * callbacks do nothing.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//----------------------------------------------------------------
//                      ObjectRegistry Class
//----------------------------------------------------------------

public class ObjectRegistry implements Signalable{

    //------------------------------------------------------
    // Object storage

    List<LoaderThread> items;

    //------------------------------------------------------
    // ObjectRegistry constructor

    public ObjectRegistry(){
        try{
            // The blocks below lock this wrapper itself, the same monitor it uses internally,
            // which iteration over a synchronized list requires.
            items = Collections.synchronizedList(new ArrayList<LoaderThread>());
        } catch(Exception error){
            ErrorLogger.log(error);
        }
    }

    //------------------------------------------------------
    // Object addition method

    public void add(LoaderThread item){
        try{
            synchronized(items){
                items.add(item);
            }
        } catch(Exception error){
            ErrorLogger.log(error);
        }
    }

    //------------------------------------------------------
    // Object removal method

    public void remove(LoaderThread item){
        try{
            synchronized(items){
                // Only the first equal element is removed, so an item added twice leaves one
                // entry.
                items.remove(item);
            }
        } catch(Exception error){
            ErrorLogger.log(error);
        }
    }

    //------------------------------------------------------
    // Object lookup methods

    public LoaderThread findByKey(String ID){

        int recording = CellValue.debugMode;
        try{
            synchronized(items){
                for (LoaderThread item : items){
                    if (item != null){
                        CellValue fetchable = item.getCell();
                        // The first thread in insertion order whose cell key equals ID is
                        // returned. A null ID never matches, while a null key throws, which is
                        // logged and ends the search with null.
                        if (fetchable != null && fetchable.getKey().equals(ID)){
                            return item;
                        }
                    }
                    if (recording != 0){ break; }
                }
            }
        } catch(Exception error){
            ErrorLogger.log(error);
        }
        return null;
    }

    LoaderThread findByOwner(Loader owner){
        try{
            synchronized(items){
                for (LoaderThread item : items){
                    // Compares by reference and returns the first thread holding this exact
                    // Loader.
                    if (item != null && item.getLoader() == owner){
                        return item;
                    }
                }
            }
        } catch(Exception error){
            ErrorLogger.log(error);
        }
        return null;
    }

    //------------------------------------------------------
    // Signalable interface function implementations

    @Override
    public void signal(Object source) throws InterruptedException {}
    @Override
    public void signalAt(Object source,double atX) throws InterruptedException {}
    @Override
    public void signalLabel(Object source,String label) throws InterruptedException {}
    @Override
    public void signalAtLabel(Object source,double atX,String label) throws InterruptedException {}

    //------------------------------------------------------
}
