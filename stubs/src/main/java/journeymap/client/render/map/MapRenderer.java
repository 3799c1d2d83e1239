// Stand-in for JourneyMap: the full-screen map's view (centre block and zoom), read by reflection
package journeymap.client.render.map;

public class MapRenderer {
    private double centerBlockX;
    private double centerBlockZ;
    /** 512 = one map pixel per block. */
    private int zoom = 512;

    public double getCenterBlockX() {
        return centerBlockX;
    }

    public double getCenterBlockZ() {
        return centerBlockZ;
    }

    public int getZoom() {
        return zoom;
    }

    public void setCenter(double blockX, double blockZ) {
        this.centerBlockX = blockX;
        this.centerBlockZ = blockZ;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }
}
