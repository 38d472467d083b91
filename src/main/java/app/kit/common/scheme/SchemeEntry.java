package app.kit.common.scheme;

/**
 * One scheme of res/xml/request.xml.
 */
public class SchemeEntry {
    public final String request;
    public final String url;

    public SchemeEntry(String request, String url) {
        this.request = request;
        this.url = url;
    }
}
