// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.command;

import com.newland.mtypex.channel.CommandRequest;

public abstract class AbstractCommand extends CommandRequest {
}
