// Stand-in for PMWeather: a sounding's derived indices, computed plainly from the handler's environment
package dev.protomanly.pmweather.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Sounding {
    private final float cape;
    private final float cin;
    private final float srh;
    private final float lcl;
    private final float el;
    private final float shear;

    /** step and maxHeight (metres) are the sampling layout; the stand-in keeps no profile. */
    public Sounding(WeatherHandler handler, Vec3 pos, Level level, int step, int maxHeight, int forecastTicks) {
        ThermodynamicEngine.AtmosphericDataPoint surface = ThermodynamicEngine.samplePoint(handler, pos, level, null, forecastTicks);
        this.cape = handler.cape;
        this.cin = handler.cin;
        this.srh = handler.srh;
        this.shear = handler.bulkShear;
        // Espy's estimate: 125 m per degree of dewpoint depression.
        this.lcl = Math.max(0.0F, 125.0F * (surface.temperature() - surface.dewpoint()));
        this.el = Math.min(maxHeight, handler.equilibriumLevel);
    }

    public float getCAPE() { return cape; }
    public float getCIN() { return cin; }
    public float getSRH() { return srh; }
    public float getLCL() { return lcl; }
    public float getEL() { return el; }

    /** Significant tornado parameter (fixed-layer form). */
    public float getSTP() {
        float lclTerm = lcl < 1000.0F ? 1.0F : lcl > 2000.0F ? 0.0F : (2000.0F - lcl) / 1000.0F;
        float shearTerm = shear < 12.5F ? 0.0F : Math.min(shear, 30.0F) / 20.0F;
        float cinTerm = cin > -50.0F ? 1.0F : cin < -200.0F ? 0.0F : (200.0F + cin) / 150.0F;
        return Math.max(0.0F, cape / 1500.0F * lclTerm * (srh / 150.0F) * shearTerm * cinTerm);
    }

    /** Violent tornado parameter: STP weighted by how much CAPE there is (up to 2500 J/kg). */
    public float getVTP() {
        return getSTP() * Math.min(1.0F, cape / 2500.0F);
    }

    /** Outlook risk 0..6 (TSTM from above 0, HIGH from 5.5): CAPE in thousands plus STP. */
    public float getRisk(int forecastTicks) {
        return Math.min(6.0F, cape / 1000.0F + getSTP());
    }
}
