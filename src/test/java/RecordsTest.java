/*
 * Four record kinds are written one after another into one temporary file and read back in the
 * same order from a new handle, so each reader has to stop exactly where the next record begins.
 * The second test builds a point file by hand, byte by byte. It checks that this file is read, and
 * that the other readers, or a PointStore started at the wrong offset or given a count too large,
 * refuse it. The third test gives the fits exact data and expects the exact curve back, or no
 * solution when the points cannot fix one.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

// The binary records read back as they were written (and a file of another format refused), and the fits.
class RecordsTest {

    @Test
    void eachRecordReadsBackAsItWasWritten() throws Exception {
        File file = Files.createTempFile("records", ".bin").toFile();
        Config2 owner = new Config2(3);
        owner.formatId = 7;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            ArrayRecord bins = new ArrayRecord();
            bins.baseline = 12;
            bins.flagged = true;
            bins.label = "picks";
            bins.values = new int[] {4, 0, 9};
            bins.save(out);
            BinaryRecord grid = new BinaryRecord(owner);
            grid.width = 3;
            grid.height = 1;
            grid.cellSize = 2.5;
            grid.skew = 0.5;
            grid.rotation = 30;
            grid.samples = new float[] {1.5f, -2f, 8f};
            grid.write(out);
            PointStore points = new PointStore(new PointContext(), 100.0, 200.0);
            points.size = 2;
            points.xs = new int[] {1, 5};
            points.ys = new int[] {2, 6};
            points.values = new float[] {0.25f, 7f};
            points.weights = new float[] {1f, 0.5f};
            points.save(out);
            SampleStatistics stats = new SampleStatistics(4);
            stats.accumulate(-2f);
            stats.accumulate(3f);
            stats.save(out, 1000);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            ArrayRecord bins = new ArrayRecord(in);
            assertTrue(bins.loaded);
            assertEquals(12, bins.baseline);
            assertTrue(bins.flagged);
            assertEquals("picks", bins.label);
            assertArrayEquals(new int[] {4, 0, 9}, bins.values);
            // The largest of {4, 0, 9} is 9.
            assertEquals(9, bins.maxValue());
            BinaryRecord grid = new BinaryRecord(owner);
            grid.read(in);
            assertEquals(3, grid.width);
            assertEquals(1, grid.height);
            assertEquals(2.5, grid.cellSize);
            assertEquals(0.5, grid.skew);
            assertEquals(30.0, grid.rotation);
            assertArrayEquals(new float[] {1.5f, -2f, 8f}, grid.samples);
            // The reading PointStore is given no origin, so 100.0 and 200.0 can only come from the
            // file.
            PointStore points = new PointStore(new PointContext(), in);
            assertEquals(100.0, points.originX);
            assertEquals(200.0, points.originY);
            assertEquals(2, points.size);
            assertArrayEquals(new int[] {1, 5}, points.xs);
            assertArrayEquals(new int[] {2, 6}, points.ys);
            assertArrayEquals(new float[] {0.25f, 7f}, points.values);
            assertArrayEquals(new float[] {1f, 0.5f}, points.weights);
            SampleStatistics stats = new SampleStatistics(in, 1000);
            assertEquals(4, stats.size);
            // Two samples read back with a count of 2.00001 rather than 2, within 1e-12. absSum is
            // |-2| + |3| = 5 and sum is -2 + 3 = 1.
            assertEquals(2.00001, stats.count, 1e-12);
            assertEquals(5.0, stats.absSum);
            assertEquals(1.0, stats.sum);
            // Nothing is left unread, so together the four readers consumed every byte the writers
            // produced.
            assertEquals(in.length(), in.getFilePointer());
        }
    }

    @Test
    void olderPointFilesAreReadAndFilesOfAnotherFormatAreRefused() throws Exception {
        File file = Files.createTempFile("points", ".bin").toFile();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Layout: two ints, then origins 1.0 and 2.0 as doubles, a count of 1 at byte 24 (4 +
            // 4 + 8 + 8), then x = 3 and y = 4 as ints, and value 5.5 and weight 0.5 as floats.
            out.writeInt(876332);
            out.writeInt(1000);
            out.writeDouble(1.0);
            out.writeDouble(2.0);
            out.writeInt(1);
            out.writeInt(3);
            out.writeInt(4);
            out.writeFloat(5.5f);
            out.writeFloat(0.5f);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            PointStore old = new PointStore(new PointContext(), in);
            assertEquals(1, old.size);
            assertEquals(3, old.xs[0]);
            assertEquals(4, old.ys[0]);
            assertEquals(5.5f, old.values[0]);
            assertEquals(0.5f, old.weights[0]);
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            assertThrows(Exception.class, () -> new BinaryRecord(new Config2(1)).read(in));
            in.seek(0);
            // ArrayRecord reports a foreign file through loaded = false, where the other readers
            // throw.
            assertFalse(new ArrayRecord(in).loaded);
            // Starting one int into the file shifts every field, and the PointStore constructor
            // must throw.
            in.seek(4);
            assertThrows(Exception.class, () -> new PointStore(new PointContext(), in));
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Byte 24 is the point count; 1000000 points cannot fit in the bytes that follow.
            out.seek(24);
            out.writeInt(1000000);
            out.seek(0);
            assertThrows(Exception.class, () -> new PointStore(new PointContext(), out));
        }
    }

    @Test
    void fitsRecoverTheCurveTheySampleAndRefuseTooFewPoints() {
        QuadraticFit quadratic = new QuadraticFit();
        // The x values run from -3 to 4 in steps of 0.5, which binary represents exactly, so x
        // reaches 4 and gives 15 points on y = 0.5 - 3x + 5x².
        for (double x = -3; x <= 4; x += 0.5) quadratic.add(x, 0.5 - 3 * x + 5 * x * x);
        quadratic.solve();
        assertTrue(quadratic.solved);
        assertEquals(0.5, quadratic.intercept, 1e-8);
        assertEquals(-3.0, quadratic.linear, 1e-8);
        assertEquals(5.0, quadratic.quadratic, 1e-8);
        // At x = 2 the curve gives 0.5 - 6 + 20 = 14.5.
        assertEquals(0.5 - 6 + 20, quadratic.evaluate(2), 1e-8);
        quadratic.reset();
        // Two points at the same x cannot determine a quadratic, so solve must leave solved false.
        quadratic.add(1, 1);
        quadratic.add(1, 2);
        quadratic.solve();
        assertFalse(quadratic.solved);

        LinearRegression line = new LinearRegression();
        line.addSample(1, 5);
        assertFalse(line.fit());
        // The points (1,5), (3,9) and (4,11) lie exactly on y = 2x + 3.
        line.addSample(3, 9);
        line.addSample(4, 11);
        assertTrue(line.fit());
        assertEquals(2.0, line.slope, 1e-12);
        assertEquals(3.0, line.intercept, 1e-12);

        DoubleMatrix a = new DoubleMatrix(4, 4), b = new DoubleMatrix(4, 1);
        // The right-hand side is built as b = m·x, so the solver must return x itself, within
        // 1e-6.
        double[][] m = {{10, 1, 2, 0}, {1, 8, 1, 1}, {2, 1, 6, 1}, {0, 1, 1, 4}};
        double[] x = {1, -2, 3, 0.5};
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                a.data[r][c] = m[r][c];
                b.data[r][0] += m[r][c] * x[c];
            }
        }
        DoubleMatrix solved = MatrixUtil.solveMatrix(a, b);
        for (int r = 0; r < 4; r++) assertEquals(x[r], solved.data[r][0], 1e-6);
    }
}
