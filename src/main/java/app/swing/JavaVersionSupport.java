/*
 * Decides whether the running JVM is acceptable by comparing the java.version property numerically
 * with requiredVersion and matching the VM vendor against a fixed list of prefixes. Setting the
 * system property check_jvm_version to anything other than true (case-insensitive) makes an
 * unsupported version pass after a single warning on standard error. The message getters fill
 * localized resource bundle texts with the same version and vendor values.
 */
package app.swing;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Checks of the running Java version and VM vendor.
 */
public class JavaVersionSupport {

	/**
	 * Public and mutable, so changing it affects the check, the stderr warning and the localized
	 * message alike.
	 */
	public static String requiredVersion = "1.8.0_232";
	/**
	 * Static, so the warning is printed at most once however often the check runs.
	 */
	private static boolean warningShown = false;

	public static boolean isSupportedJavaVersion() {
		// Compared number by number. For example, "1.8.0_241" passes against "1.8.0_232", and
		// "1.8.0_45" does not.
		if (compareVersions(System.getProperty("java.version"), requiredVersion) >= 0) {
			return true;
		}
		
		if (isVersionCheckDisabled()) {
			warnUnsupportedVersion();
			return true;
		}
		
		return false;
	}

	/**
	 * Splits both strings at runs of non-digits and compares the pieces as numbers, treating a
	 * missing or empty piece as 0. For example, "11.0.2" beats "1.8.0_232" at the first piece (11
	 * > 1), and "1.8" equals "1.8.0".
	 */
	private static int compareVersions(String version, String other) {
		String[] a = version.split("\\D+");
		String[] b = other.split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long x = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
			long y = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
			if (x != y) {
				return Long.compare(x, y);
			}
		}
		return 0;
	}

	private static void warnUnsupportedVersion() {
		if (warningShown) {
			return;
		}

		String msg = "WARNING!: This Java version is not supported in Dalvavo. "
		+ "Supported Java version is " + requiredVersion + " or higher. "
		+ "Java version: " + getJavaVersion();
		System.err.println(msg);
		warningShown = true;
	}

	private static boolean isVersionCheckDisabled() {
		// When the property is unset, the default "true" keeps the check enabled.
		return !Boolean.parseBoolean(System.getProperty("check_jvm_version", "true"));
	}

	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}

	public static String getJavaVersionMessage() {
		String message = ResourceBundle.getBundle("net.dalvavo.jomt.resource.AppMessageProp").getString("warning.java_version.message");
		return MessageFormat.format(message, requiredVersion, getJavaVersion());
	}

	public static boolean isSupportedVendor() {
		// Matching is by lower-cased prefix, and an empty vendor string also counts as supported.
		String vendor = getVmVendor().toLowerCase();
		return vendor.startsWith("sun")
		|| vendor.startsWith("\"apple")
		|| vendor.startsWith("apple")
		|| vendor.startsWith("oracle")
		|| vendor.startsWith("eclipse")
		|| vendor.startsWith("temurin")
		|| vendor.isEmpty();
	}

	public static boolean isOracleVm() {
		return getVmVendor().toLowerCase().startsWith("oracle");
	}

	public static String getVmVendor() {
		return System.getProperty("java.vm.vendor");
	}

	public static String getVmVendorMessage() {
		String message = ResourceBundle.getBundle("net.dalvavo.jomt.resource.AppMessageProp").getString("warning.vm_vendor.message");
		return MessageFormat.format(message, getVmVendor());
	}
}
