/**
 * Prints an error to standard error and exits with status 1.
 */
public class Utils {
	public static void error(final String err) {
		System.err.println(err);
		System.exit(1);
	}
}
