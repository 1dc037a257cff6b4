/*
 * Holds one map position both as latitude and longitude in millionths of a degree and as integer
 * pixel coordinates at zoom level 18, keeping the two in step. setPoint fills either side from the
 * other. updatePixels projects latitude and longitude forward with a Mercator formula built on the
 * index-17 entries of RESOLUTIONS, ORIGIN_SHIFTS and TILE_SIZES. getTileX and getTileY scale the
 * stored pixels down to a lower zoom, and equality and hashing use only the pixels.
 */
package com.sydedex.mapapi;

/**
 * <p>
 * 地理位置封装。包括经纬度和像素坐标。
 * </p>
 */
public class MapPoint {
    static final double[] RESOLUTIONS = {0.7111111111111111, 1.4222222222222223, 2.8444444444444446, 5.688888888888889,
            11.377777777777778, 22.755555555555556, 45.51111111111111, 91.02222222222223, 182.04444444444445,
            364.0888888888889, 728.1777777777778, 1456.3555555555556, 2912.711111111111, 5825.422222222222,
            11650.844444444445, 23301.68888888889, 46603.37777777778, 93206.75555555556};
    static final double[] ORIGIN_SHIFTS = {40.74366543152521, 81.48733086305042, 162.97466172610083, 325.94932345220167,
            651.8986469044033, 1303.7972938088067, 2607.5945876176133, 5215.189175235227, 10430.378350470453,
            20860.756700940907, 41721.51340188181, 83443.02680376363, 166886.05360752725, 333772.1072150545,
            667544.214430109, 1.335088428860218E06, 2.670176857720436E06, 5.340353715440872E06};
    /**
     * Each size doubles the previous one, from 128 up to 16777216 at index 17.
     */
    static final IntSize[] TILE_SIZES = {new IntSize(128, 128), new IntSize(256, 256), new IntSize(512, 512), new IntSize(1024, 1024), new IntSize(2048, 2048), new IntSize(4096, 4096), new IntSize(8192, 8192), new IntSize(16384, 16384), new IntSize(32768, 32768), new IntSize(65536, 65536), new IntSize(131072, 131072), new IntSize(262144, 262144), new IntSize(524288, 524288), new IntSize(1048576, 1048576), new IntSize(2097152, 2097152), new IntSize(4194304, 4194304), new IntSize(8388608, 8388608), new IntSize(16777216, 16777216)};
    private int _pixelY;
    private int _pixelX;
    private int _latE6;
    private int _lonE6;

    /**
     * Constructs a MapPoint from latE6,lonE6
     *
     * @param latE6 latitude multiplied by 1E6 (raw)
     * @param lonE6 longitude multiplied by 1E6 (raw)
     */
    public MapPoint(int latE6, int lonE6) {
        setPoint(latE6, lonE6, false);
    }

    /**
     * Stores all four values as given without recomputing either side; copy relies on this to
     * duplicate a point exactly.
     */
    MapPoint(int pixelY, int pixelX, int latE6, int lonE6) {
        _pixelY = pixelY;
        _pixelX = pixelX;
        _latE6 = latE6;
        _lonE6 = lonE6;
    }

    MapPoint(int y, int x, boolean fromPixels) {
        setPoint(y, x, fromPixels);
    }

    // With fromPixels the values are pixel coordinates at the deepest zoom level,
    // otherwise latitude and longitude in 1E6 degrees.
    private void setPoint(int y, int x, boolean fromPixels) {
        if (!fromPixels) {
            _latE6 = y;
            _lonE6 = x;
            updatePixels();
            return;
        }
        _pixelY = y;
        _pixelX = x;
        // Pixels are measured from the TILE_SIZES[17] offset. So pixel (16777216, 16777216) gives
        // d = d1 = 0, and hence longitude 0 and latitude atan(1)*2 - pi/2 = 0.
        double d = (double) _pixelX - TILE_SIZES[17].width;
        double d1 = (double) _pixelY - TILE_SIZES[17].height;
        double d2 = d / RESOLUTIONS[17];
        double d3 = d1 / -ORIGIN_SHIFTS[17];
        // Inverse of the projection in updatePixels: 2*atan(e^y) - pi/2 in radians, converted to
        // degrees. The negated shift makes a larger pixel Y mean farther south.
        double d4 = (Math.atan(Math.exp(d3)) * 2D - 1.5707963267948966D) * 57.29577951308232D;
        _lonE6 = ContextUtil.toE6(d2);
        _latE6 = ContextUtil.toE6(d4);
        // Pixels are recomputed from the rounded 1E6 coordinates, so they may differ slightly from
        // the values passed in.
        updatePixels();
    }

    private void updatePixels() {
        double d = ContextUtil.fromE6(_lonE6);
        double d1 = ContextUtil.fromE6(_latE6);
        _pixelX = (int) Math.round(d * RESOLUTIONS[17] + TILE_SIZES[17].width);
        d = Math.sin(d1 * 0.017453292519943295D);
        // Clamping sin(latitude) keeps the logarithm finite at and near the poles.
        if (d < -0.999D) {
            d = -0.999D;
        }
        if (d > 0.999D) {
            d = 0.999D;
        }
        _pixelY = (int) Math.round(0.5D * Math.log((1.0D + d) / (1.0D - d)) * -ORIGIN_SHIFTS[17] + TILE_SIZES[17].height);
    }

    public int getLonE6() {
        return _lonE6;
    }

    int getTileY(int zoom) {
        int shift = 18 - zoom;
        // Shifting right divides by 2^(18 - zoom); for example, pixel 1000 at zoom 16 becomes 250.
        // Tile then divides by 128 to get a tile index.
        return _pixelY >> shift;
    }

    public int getLatE6() {
        return _latE6;
    }

    int getTileX(int zoom) {
        int shift = 18 - zoom;
        return _pixelX >> shift;
    }

    int getPixelY() {
        return _pixelY;
    }

    int getPixelX() {
        return _pixelX;
    }

    MapPoint copy() {
        return new MapPoint(_pixelY, _pixelX, _latE6, _lonE6);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        com.sydedex.mapapi.MapPoint mappoint = (com.sydedex.mapapi.MapPoint) obj;
        // Points with different 1E6 coordinates that round to the same pixel compare equal.
        if (_pixelY == mappoint._pixelY && _pixelX == mappoint._pixelX) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return _pixelY * 7 + _pixelX * 11;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(_latE6).append(",").append(_lonE6).toString();
    }

    static final class IntSize {
        int width;
        int height;

        public IntSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    static final class DoublePoint {
        double x;
        double y;

        public DoublePoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
