package app.filter;

/**
 * A filter that decides whether a text matches.
 */
public abstract class TextFilter {

	public String name;

	public String getName() {
		return this.name;
	}

	/**
	 * Returns true when the text matches; the stream flag's meaning is left to subclasses.
	 */
	public abstract boolean matches(CharSequence paramCharSequence, boolean stream);
}
