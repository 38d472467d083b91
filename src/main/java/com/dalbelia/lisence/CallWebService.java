/*
 * Calls a SOAP activation operation. It packs the four identifiers into a request and posts it to
 * the default endpoint, or to one built from server_url. It returns the reply's "result" property
 * as a string.
 */
package com.dalbelia.lisence;

import java.io.IOException;

import org.soap.serialization.SoapObject;
import org.soap.serialization.SoapSerializationEnvelope;
import org.soap.transport.HttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class CallWebService {

	private static final String NAMESPACE = "http://webservice.vendor.example/";// 命名空间
	private static final String URL = "http://license.vendor.example:8888/cxfServer_A/CardAuth?";

	private static final String METHOD_NAME = "newCardAuthActivation";

	public static String post(String serialnumber,String mfp,
			String type,String deviceId,String server_url)
	{
		// 1.指定webservice的命名空间和调用的方法名
		SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
		
		// 2.设置需调用WebService接口需要传入的参数
		rpc.addProperty("serialnumber", serialnumber);
		rpc.addProperty("mfp", mfp);
		rpc.addProperty("type", type);
		rpc.addProperty("deviceId", deviceId);

		// 3.生成调用WebService方法的SOAP请求信息
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();
		envelope.bodyOut = rpc;
		envelope.bodyOut = rpc;
		
		try {
			String url = URL;

			// A non-null, non-empty server_url replaces the default base, and the same service
			// path is appended to it.
			if (server_url != null && !server_url.equals("")) {
				url = server_url + "/cxfServer_A/CardAuth?";
			}
		
			System.out.println("url="+url);
			HttpTransport ht = new HttpTransport(url);
			ht.call(envelope);

		} catch (IOException e) {
			System.out.println("Network is unreachable!");
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		// The reply body is cast to SoapObject, and the toString() of its "result" property
		// becomes the return value.
		SoapObject result = (SoapObject) envelope.bodyIn;
		String json = result.getProperty("result").toString();
		
		return json;
	}

}
