/*
 * Turns a band's frequency, Q and gain into 20 bytes of fixed-point biquad coefficients for a 96
 * kHz sample rate. Each compute method derives five coefficients already divided through by the
 * leading feedback term. quantizer scales them to 2^30 fixed point and flips the sign of the two
 * feedback terms. fillFilterBytes then packs the five ints little-endian, four bytes each.
 */
package net.zalrofen.usb.utils.equtils;

public class WPEQFilter {
	/**
	 * Sample rate in Hz, so w0 = 2π·fc/FS and fc = 1000 gives w0 ≈ 0.0654 rad.
	 */
	private static final int FS = 96000;
	/**
	 * Coefficients carry 30 fractional bits, so 1.0 becomes 1073741824 and only values in [-2, 2)
	 * fit in an int without wrapping.
	 */
	private static final int SCALE_BITS = 30;

	public static byte[] computePeak(double fc, double q, double db) {
		byte[] config = new byte[20];
		// Amplitude from gain in dB: db = 6 gives A = 10^0.15 ≈ 1.41, and db = 0 gives A = 1.
		double A = Math.pow(10, db / 40);
		double w0 = 2 * Math.PI * fc / FS;
		double sn = Math.sin(w0);
		double cs = Math.cos(w0);
		double alpha = sn / (2 * q);

		// Feedforward terms come first, then feedback terms, all divided by 1 + alpha/A. With db =
		// 0 the numerator and denominator terms match, so the band passes unchanged.
		double f0 = (1 + alpha * A) / (1 + alpha / A);
		double f1 = (-2 * cs) / (1 + alpha / A);
		double f2 = (1 - alpha * A) / (1 + alpha / A);
		double f3 = f1;
		double f4 = (1 - alpha / A) / (1 + alpha / A);

		int coff[] = quantizer(new double[] { f0, f1, f2 }, new double[] { 1, f3, f4 });

		fillFilterBytes(config, coff);

		return config;
	}

	public static byte[] computeLowpass(double fc, double q, double db) {
		byte[] config = new byte[20];
		double A = Math.pow(10, db / 40);
		double w0 = 2 * Math.PI * fc / FS;
		double sn = Math.sin(w0);
		double cs = Math.cos(w0);
		double alpha = sn / (2 * q);

		double f0 = ((1 - cs) / 2.0) / (1 + alpha);
		double f1 = (1 - cs) / (1 + alpha);
		double f2 = f0;
		double f3 = -(2 * cs) / (1 + alpha);
		double f4 = (1 - alpha) / (1 + alpha);

		int coff[] = quantizer(new double[] { f0, f1, f2 }, new double[] { 1, f3, f4 });
		fillFilterBytes(config, coff);
		return config;
	}

	public static byte[] computeHighpass(double fc, double q, double db) {
		byte[] config = new byte[20];
		double A = Math.pow(10, db / 40);
		double w0 = 2 * Math.PI * fc / FS;
		double sn = Math.sin(w0);
		double cs = Math.cos(w0);
		double alpha = sn / (2 * q);

		double f0 = ((1 + cs) / 2.0) / (1 + alpha);
		double f1 = -(1 + cs) / (1 + alpha);
		double f2 = f0;
		double f3 = -(2 * cs) / (1 + alpha);
		double f4 = (1 - alpha) / (1 + alpha);

		int coff[] = quantizer(new double[] { f0, f1, f2 }, new double[] { 1, f3, f4 });
		fillFilterBytes(config, coff);
		return config;
	}

	public static byte[] computeLowshelf(double fc, double q, double db) {
		byte[] config = new byte[20];
		double A = Math.pow(10, db / 40);
		double w0 = 2 * Math.PI * fc / FS;
		double sn = Math.sin(w0);
		double cs = Math.cos(w0);
		double alpha = sn / q * Math.sqrt(2 * A);

		double f0 = (A * ((A + 1) - (A - 1) * cs + alpha)) / ((A + 1) + (A - 1) * cs + alpha);
		double f1 = (2 * A * ((A - 1) - (A + 1) * cs)) / ((A + 1) + (A - 1) * cs + alpha);
		double f2 = (A * ((A + 1) - (A - 1) * cs - alpha)) / ((A + 1) + (A - 1) * cs + alpha);
		double f3 = (-2 * (A - 1 + (A + 1) * cs)) / ((A + 1) + (A - 1) * cs + alpha);
		double f4 = ((A + 1) + (A - 1) * cs - alpha) / ((A + 1) + (A - 1) * cs + alpha);

		int coff[] = quantizer(new double[] { f0, f1, f2 }, new double[] { 1, f3, f4 });
		fillFilterBytes(config, coff);
		return config;
	}

	public static byte[] computeHighshelf(double fc, double q, double db) {
		byte[] config = new byte[20];
		double A = Math.pow(10, db / 40);
		double w0 = 2 * Math.PI * fc / FS;
		double sn = Math.sin(w0);
		double cs = Math.cos(w0);
		double alpha = sn / q * Math.sqrt(2 * A);

		double f0 = (A * ((A + 1) + (A - 1) * cs + alpha)) / ((A + 1) - (A - 1) * cs + alpha);
		double f1 = (-2 * A * ((A - 1) + (A + 1) * cs)) / ((A + 1) - (A - 1) * cs + alpha);
		double f2 = (A * ((A + 1) + (A - 1) * cs - alpha)) / ((A + 1) - (A - 1) * cs + alpha);
		double f3 = (2 * ((A - 1) - (A + 1) * cs)) / ((A + 1) - (A - 1) * cs + alpha);
		double f4 = ((A + 1) - (A - 1) * cs - alpha) / ((A + 1) - (A - 1) * cs + alpha);

		int coff[] = quantizer(new double[] { f0, f1, f2 }, new double[] { 1, f3, f4 });
		fillFilterBytes(config, coff);
		return config;
	}

	/**
	 * Rounds each coefficient times 2^30 to the nearest long, then narrows it to int. The first
	 * feedback term, 1 for every caller here, is quantized but left out of the result.
	 */
	private static int[] quantizer(double[] bs, double[] as) {
		int[] bss = new int[bs.length];
		int[] ass = new int[as.length];

		for (int i = 0; i < bss.length; i++) {
			bss[i] = (int) Math.round(bs[i] * (1 << SCALE_BITS));
		}

		for (int i = 0; i < ass.length; i++) {
			ass[i] = (int) Math.round(as[i] * (1 << SCALE_BITS));
		}

		// Output order is b0, b1, b2, -a1, -a2, so the feedback terms go out negated: a1 = -1.99
		// is sent as about +2136746230.
		int[] array = { bss[0], bss[1], bss[2], -ass[1], -ass[2] };
		return array;
	}

	/**
	 * Writes each int low byte first, so 1073741824 (0x40000000) becomes 00 00 00 40. config must
	 * hold four bytes per coefficient, 20 for five.
	 */
	private static void fillFilterBytes(byte[] config, int[] coff) {
		int count = 0;
		for (int i : coff) {
			config[count++] = (byte) (i & 0xff);
			config[count++] = (byte) ((i >> 8) & 0xff);
			config[count++] = (byte) ((i >> 16) & 0xff);
			config[count++] = (byte) ((i >> 24) & 0xff);
		}
	}
}
