package app.weex.engine;

import java.util.List;

/**
 * The adapters the Weex engine is initialized with. Null means the engine's default.
 */
public class WeexEngineConfig {
    public Object httpAdapter;
    public Object imgAdapter;
    public Object drawableLoader;
    public Object utAdapter;
    public Object storageAdapter;
    public Object soLoader;
    public Object jsExceptionAdapter;
    public String framework;
    public Object webSocketAdapterFactory;
    public Object classLoaderAdapter;
    public Object apmGenerator;
    public Object jsLibraryLoader;
    public List<String> nativeLibraryList;
}
