enum KissDirectives {
	i, o, p, s, r, noval;

	public static KissDirectives toDirective(String s) {
		if (!s.startsWith(".")) return noval;
		try {
			return valueOf(s.substring(1, 2));
		} catch (Exception e) {
			return noval;
		}
	}
}
