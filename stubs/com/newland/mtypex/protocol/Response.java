// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.protocol;

public interface Response extends com.newland.mtypex.core.Response {
}
