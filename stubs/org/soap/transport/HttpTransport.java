// Stand-in for the SOAP library's HttpTransport (ksoap, not served on Maven Central). Its one caller
// sends the OCR SDK's licence activation to the vendor's licence server, which can't be had: the
// stand-in for that server always refuses, so every call fails and no licence is ever granted.
package org.soap.transport;

import java.io.IOException;

import org.soap.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransport {
    private final String url;

    public HttpTransport(String url) {
        this.url = url;
    }

    public void call(SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        envelope.bodyIn = null;
        throw new IOException("licence server refused the activation: " + url);
    }
}
