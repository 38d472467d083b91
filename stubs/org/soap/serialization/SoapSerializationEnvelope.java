// Stand-in for the SOAP library's SoapSerializationEnvelope (ksoap, not served on Maven Central): the
// body sent (bodyOut) and the body answered (bodyIn).
package org.soap.serialization;

public class SoapSerializationEnvelope {
    public Object bodyOut;
    public Object bodyIn;
}
