// Stand-in for the debug overlay library's DebugTool: only its INSTANCE is read, in debug builds.
package com.debugtools.core;

public final class DebugTool {
    public static final DebugTool INSTANCE = new DebugTool();

    private DebugTool() {
    }
}
