import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

// Survey grid: world (x, y) to grid cells of scaleX by scaleY from an origin, and grid nodes back to world coordinates.
public class Viewport {
    public double originX, originY;
    public double scaleX = 1.0, scaleY = 1.0;
    // cell of the last project / locate
    public int gridX, gridY;
    public int cellX, cellY;
    // world point of the last update
    public double offsetX, offsetY;

    public void setScale(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void project(double x, double y) {
        gridX = cellX = (int) Math.floor((x - originX) / scaleX);
        gridY = cellY = (int) Math.floor((y - originY) / scaleY);
    }

    public void locate(double x, double y) { project(x, y); }

    public void update(int i, int j) {
        offsetX = originX + i * scaleX;
        offsetY = originY + j * scaleY;
    }

    public double screenX(int i, int j) {
        update(i, j);
        return offsetX;
    }

    public double screenY(int i, int j) {
        update(i, j);
        return offsetY;
    }

    // origin and cell size, one number a line
    public void save(String path) throws IOException {
        Files.write(Paths.get(path), Arrays.asList(Double.toString(originX), Double.toString(originY),
                Double.toString(scaleX), Double.toString(scaleY)));
    }
}
