/*
 * Holds one key record for KeyDataNotifier: a name, raw bytes and an index.
 */
package app.swipe3;

public final class KeyData {

	public String name;
	public byte[] data;
	public int index;
}
