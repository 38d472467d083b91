// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.channel;

import com.newland.mtypex.core.Request;

/** Base of the commands whose annotated fields make the request body. */
public abstract class CommandRequest implements Request {
}
