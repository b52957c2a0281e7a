/**
 * Holds a threshold and three totals for a StatsOwner. The constructor starts the totals at zero
 * and the threshold at 1.0e-40.
 */
public class ValueStats {

    //----------------------------------------
    // public variables

    public double threshold;
    public double total;
    public double weightSum;
    public double weightedTotal;

    //------------------------------------
    // Class constructor

    final StatsOwner owner;
    protected ValueStats(StatsOwner owner){

        this.owner = owner;
        threshold     = 1.0e-40;
        total         = 0;
        weightSum     = 0;
        weightedTotal = 0;
    }

    //------------------------------------

}
