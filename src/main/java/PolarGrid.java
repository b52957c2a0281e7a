public class PolarGrid
{
    public double distance;
    public double angle;
    public int angleCount;
    public double angleStep;
    public int distanceCount;
    public double maxDistance;
    public double distanceStep;
    public LeastSquaresFit[][] cells;

    final FitContext owner;

    public PolarGrid(FitContext owner, double maxDistance, double distanceStep, int angleCount)
    {
        this.owner = owner;
        try
        {
            this.angleCount = Math.max(angleCount, 10);
            this.angleStep = 0.5 * Math.PI / this.angleCount * 2;
            this.distanceStep = Math.max(distanceStep, 10.0);
            this.maxDistance = Math.max(maxDistance, 10.0 * this.distanceStep);
            this.distanceCount = (int) ((double) this.maxDistance / this.distanceStep);

            // cap the number of distance cells
            if (this.distanceCount > 50)
            {
                this.distanceCount = 50;
                this.distanceStep = this.maxDistance / this.distanceCount;
            }

            // create cells
            this.cells = new LeastSquaresFit[this.angleCount][this.distanceCount];
            // fill cells with empty least squares
            for (int i = 0; i < this.angleCount; ++i)
            {
                for (int j = 0; j < this.distanceCount; ++j)
                {
                    this.cells[i][j] = new LeastSquaresFit(owner);
                    this.cells[i][j].angle = i * this.angleStep + 0.5 * this.angleStep;
                    this.cells[i][j].distance = j * this.distanceStep + 0.5 * this.distanceStep;
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }

    public void addSample(double distance, double angle, double value, double weight)
    {
        try
        {
            // distributes a distance-offset-weight tuple to least squares of the cells
            distance = Math.max(distance, 1.0e-3);

            // find square cell distance
            int distIndex = (int) (distance / distanceStep);

            // instead of accumulating only one view angle accumulate the neighbouring angle cells too
            // this serves basically as simple smoothing step

            // distance index window
            int distIndexMin = Math.max(0, distIndex - 2);
            int distIndexMax = Math.min(distanceCount - 1, distIndex + 2);

            while (angle < 0.0)
            {
                angle += Math.PI;
            }

            while (angle > Math.PI)
            {
                angle -= Math.PI;
            }

            int angleIndex = (int) (angle / angleStep);
            int angleIndexMin = angleIndex - 1;
            int angleIndexMax = angleIndex + 1;

            // add sample to all cells within view direction window
            for (int j = distIndexMin; j <= distIndexMax; ++j)
            {
                for (int i = angleIndexMin; i <= angleIndexMax; ++i)
                {
                    int m = i;
                    int n = j;

                    if (m < 0)
                        m = m + angleCount;
                    if (m >= angleCount)
                        m = m - angleCount;

                    LeastSquaresFit square = cells[m][n];
                    // calculate distance weighting
                    double distanceFilter = distanceStep / (distanceStep + Math.abs(distance - square.distance));
                    double distanceMultiplier = 1.0 * distanceFilter * distanceFilter; // collect all multipliers

                    // calculate angle weighting
                    double angleFilter = Math.cos(angle - square.angle);
                    double angleMultiplier = angleFilter * angleFilter;

                    // finally accumulate the cell
                    square.accumulate(distance, value, weight * angleMultiplier * distanceMultiplier);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }
    }
}
