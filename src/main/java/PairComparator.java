/*
 * Orders PackedRecord values by groupId, then by channelId, both ascending, returning only -1, 0
 * or 1.
 */
import java.util.Comparator;

//======================================================
//                  PairComparator Class
//======================================================

public class PairComparator implements Comparator< PackedRecord >{

    //--------------------------------------------------------------------
    // Record comparison method

    @Override
    public int compare (final PackedRecord e1, final PackedRecord e2){

        try{
            if (e1.groupId > e2.groupId){
                return 1;
            }
            if (e1.groupId < e2.groupId){
                return -1;
            }
            if (e1.channelId > e2.channelId){
                return 1;
            }
            // This is reached only when channelId is not greater, so the test holds exactly when
            // the two are equal.
            if (e1.channelId >= e2.channelId){
                return 0;
            }
            return -1;
        } catch(Exception error){
            ErrorLogger.log(error);
        }
        // A null record throws; the exception is logged and the pair is treated as equal.
        return 0;
    }

    //--------------------------------------------------------------------

}
