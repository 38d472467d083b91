package f.k.b.g.access.config;

/**
 * Flags a list as hosts, deny, allow or white list.
 */
public enum ListKind {
	hosts,
	deind,
	allow,
	whiteList
}
