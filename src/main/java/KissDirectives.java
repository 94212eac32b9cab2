/**
 * Maps a line's leading dot directive; undotted lines give noval, unrecognized ones unknown.
 */
enum KissDirectives {
	i, o, p, s, r, unknown, noval;

	public static KissDirectives toDirective(String s) {
		if (!s.startsWith(".")) return noval;
		try {
			return valueOf(s.split("\\s")[0].substring(1));
		} catch (Exception e) {
			return unknown;
		}
	}
}
