/*
 * Cache keys identified by the MD5 hex digest of a string; equals and hashCode use only the
 * digest.
 */
package com.fenvetix.core.cache;

import com.fenvetix.library.encryption.Digest;

public class CacheKey {
	public String digest;
	
	private CacheKey(String key) { 
		// null is hashed as "", so of(null) equals of("").
		key = key == null ? "" : key;
		this.digest = Digest.md5HexOfString(key);
	}
	
	@Override
	public String toString() {
		return digest;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof CacheKey) {
			return digest.equals(((CacheKey) o).digest);
		} else if (o instanceof String) {
			return digest.equals((String) o);
		} else
			return false;
	}

	@Override
	public int hashCode() {
		return digest.hashCode();
	}
	
	public static CacheKey of(String key) {
		return new CacheKey(key);
	}
	
	public static CacheKey ofPair(String host, String param) {
		// ofPair("h", "p") hashes "h.p".
		return new CacheKey(String.format("%s.%s", host, param));
	}

}
