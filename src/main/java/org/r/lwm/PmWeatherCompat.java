/*
 * Wraps calls into the weather mod's API so callers never see its failures. Null inputs, missing
 * handlers and runtime exceptions become neutral results: empty Optionals, zero, a zero vector, an
 * empty list, or local fallback conversions. Most methods first find the dimension's weather
 * handler through weatherHandler, then sample points, soundings or storms from it.
 */
package org.r.lwm;

import dev.protomanly.pmweather.data.DataAttachments;
import dev.protomanly.pmweather.event.GameBusEvents;
import dev.protomanly.pmweather.util.Util;
import dev.protomanly.pmweather.weather.Sounding;
import dev.protomanly.pmweather.weather.Storm;
import dev.protomanly.pmweather.weather.ThermodynamicEngine;
import dev.protomanly.pmweather.weather.WeatherHandler;
import dev.protomanly.pmweather.weather.WindEngine;
import dev.protomanly.pmweather.weather.storms.StormTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;

public final class PmWeatherCompat {
	private static final int SOUNDING_STEP_MIN = 1;
	/**
	 * Multiplies a speed by 2.23694; a wind vector of length 10 becomes about 22.37 mph.
	 */
	private static final double WIND_TO_MPH = 2.23694D;

	private PmWeatherCompat() {
	}

	public static Optional<WeatherHandler> weatherHandler(Level level) {
		if (level == null) return Optional.empty();
		try {
			// The server-side map of handlers keyed by dimension is tried first.
			WeatherHandler handler = GameBusEvents.MANAGERS.get(level.dimension());
			if (handler != null) return Optional.of(handler);
		} catch (RuntimeException ignored) {
		}
		// On the client, the handler is read through reflection from a static field. A missing
		// class or field, or a link error, falls through to an empty result.
		if (level.isClientSide()) {
			try {
				Class<?> clientEvents = Class.forName("dev.protomanly.pmweather.event.GameBusClientEvents");
				Object handler = clientEvents.getField("weatherHandler").get(null);
				if (handler instanceof WeatherHandler weatherHandler) return Optional.of(weatherHandler);
			} catch (ReflectiveOperationException | LinkageError ignored) {
			}
		}
		return Optional.empty();
	}

	public static boolean hasWeatherData(Level level) {
		return weatherHandler(level).isPresent();
	}

	public static List<Storm> storms(Level level) {
		return weatherHandler(level).map(PmWeatherCompat::safeStormList).orElseGet(List::of);
	}

	public static Vec3 wind(BlockPos pos, Level level) {
		if (pos == null || level == null) return Vec3.ZERO;
		try {
			Vec3 wind = WindEngine.getWind(pos, level);
			return wind == null ? Vec3.ZERO : wind;
		} catch (RuntimeException ignored) {
			return Vec3.ZERO;
		}
	}

	public static double windMph(BlockPos pos, Level level) {
		return wind(pos, level).length() * WIND_TO_MPH;
	}

	public static Optional<ThermodynamicEngine.AtmosphericDataPoint> sampleSurface(Level level, BlockPos pos, int forecastTicks) {
		if (pos == null) return Optional.empty();
		return samplePoint(level, pos.getCenter(), forecastTicks);
	}

	public static Optional<ThermodynamicEngine.AtmosphericDataPoint> samplePoint(Level level, Vec3 pos, int forecastTicks) {
		if (level == null || pos == null) return Optional.empty();
		Optional<WeatherHandler> handler = weatherHandler(level);
		if (handler.isEmpty()) return Optional.empty();
		try {
			return Optional.ofNullable(ThermodynamicEngine.samplePoint(handler.get(), pos, level, null, forecastTicks));
		} catch (RuntimeException ignored) {
			return Optional.empty();
		}
	}

	public static Optional<Sounding> sounding(Level level, Vec3 pos, int forecastTicks) {
		if (level == null || pos == null) return Optional.empty();
		Optional<WeatherHandler> handler = weatherHandler(level);
		if (handler.isEmpty()) return Optional.empty();
		try {
			// Each sounding uses the fixed bounds 250 and 16000, the same values maxSoundingRisk
			// uses.
			return Optional.of(new Sounding(handler.get(), pos, level, 250, 16000, forecastTicks));
		} catch (RuntimeException ignored) {
			return Optional.empty();
		}
	}

	public static float soundingRisk(Level level, Vec3 pos, int forecastTicks) {
		return sounding(level, pos, forecastTicks).map(sounding -> {
			try {
				return sounding.getRisk(forecastTicks);
			} catch (RuntimeException ignored) {
				return 0.0F;
			}
		}).orElse(0.0F);
	}

	public static float maxSoundingRisk(Level level, Vec3 pos, int startTicks, int endTicks, int stepTicks) {
		if (level == null || pos == null || startTicks >= endTicks) return 0.0F;
		Optional<WeatherHandler> handler = weatherHandler(level);
		if (handler.isEmpty()) return 0.0F;
		// The step is at least 1, so a zero or negative step cannot stall the loop.
		int safeStep = Math.max(SOUNDING_STEP_MIN, stepTicks);
		float max = 0.0F;
		// The start is included and the end excluded; start 0, end 100 and step 40 check 0, 40 and
		// 80. Steps that throw are skipped, and the result is never below 0.
		for (int ticks = startTicks; ticks < endTicks; ticks += safeStep) {
			try {
				Sounding sounding = new Sounding(handler.get(), pos, level, 250, 16000, ticks);
				max = Math.max(max, sounding.getRisk(ticks));
			} catch (RuntimeException ignored) {
			}
		}
		return max;
	}

	public static Optional<Float> soilMoisture(Level level, BlockPos pos) {
		if (level == null || pos == null) return Optional.empty();
		try {
			ChunkAccess chunk = level.getChunk(pos);
			// Checking hasData first means a chunk without moisture data gives an empty result
			// rather than a value.
			if (!chunk.hasData(DataAttachments.MOISTURE)) return Optional.empty();
			return Optional.of(chunk.getData(DataAttachments.MOISTURE));
		} catch (RuntimeException ignored) {
			return Optional.empty();
		}
	}

	public static float celsiusToFahrenheit(float celsius) {
		try {
			return Util.celsiusToFahrenheit(celsius);
		} catch (RuntimeException ignored) {
			// The local formula matches the standard conversion; 20 C gives 68 F.
			return celsius * 9.0F / 5.0F + 32.0F;
		}
	}

	public static String riskToString(float risk) {
		try {
			String value = Util.riskToString(risk);
			if (value != null && !value.isBlank()) return value;
		} catch (RuntimeException ignored) {
		}
		// The fallback labels use thresholds spaced 1.0 apart: 3.7 gives "ENH", 1.5 gives "MRGL",
		// and zero or any negative value gives "NONE".
		if (risk >= 5.5F) return "HIGH";
		if (risk >= 4.5F) return "MDT";
		if (risk >= 3.5F) return "ENH";
		if (risk >= 2.5F) return "SLGT";
		if (risk >= 1.5F) return "MRGL";
		if (risk > 0.0F) return "TSTM";
		return "NONE";
	}

	public static boolean isCyclone(Storm storm) {
		if (storm == null) return false;
		try {
			return storm.is(StormTypes.CYCLONE);
		} catch (RuntimeException ignored) {
			return false;
		}
	}

	public static boolean isSquall(Storm storm) {
		if (storm == null) return false;
		try {
			return storm.is(StormTypes.SQUALL);
		} catch (RuntimeException ignored) {
			return false;
		}
	}

	public static boolean hasPosition(Storm storm) {
		return storm != null && storm.position != null;
	}

	private static List<Storm> safeStormList(WeatherHandler handler) {
		try {
			List<Storm> storms = handler.getStorms();
			// A null or empty list becomes List.of(); otherwise the list is copied into a new
			// ArrayList, so the caller's list is separate from the handler's.
			return storms == null || storms.isEmpty() ? List.of() : new ArrayList<>(storms);
		} catch (RuntimeException ignored) {
			return List.of();
		}
	}
}
