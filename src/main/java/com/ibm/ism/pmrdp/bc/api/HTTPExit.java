/*
 * Acts as the router HTTP exit that HTTPHandler loads by class name and calls in order:
 * getURLProperties, getHeaderProperties, transformPayloadToFormData, then processResponseData once
 * the reply is read. Query parameters and form fields come from the request metadata map, under
 * the URLPARAMS and REQUESTPARAMS keys. No extra headers are added. Responses below 400 pass
 * through unchanged. For 400 and above, an error message is looked for in the body as XML, then as
 * JSON, and failing both the raw text is used.
 */
package com.ibm.ism.pmrdp.bc.api;

import com.ibm.ism.util.LogHelper;
import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.util.XMLUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class HTTPExit implements psdi.iface.router.HTTPExit {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
			"5724-W78\n" +
			"(C) Copyright Example Vendor Inc. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	/**
	 * The key value is spelled "URlPARAMS"; callers must store query parameters under this
	 * constant and not a retyped string.
	 */
	public static final String URLPARAMS = "URlPARAMS";
	public static final String REQUESTPARAMS = "REQUESTPARAMS";

	private static final String LOGGER = "maximo.application.pmzhb";
	private static final Class CLASS = HTTPExit.class;

	/**
	 * Returning null makes HTTPHandler skip setHeaderProperties, so only its default headers are
	 * sent.
	 */
	@Override
	public Map<String, String> getHeaderProperties(Map<String, ?> metaData,
			byte[] data, Map<String, MaxEndPointPropInfo> httpInfo) {
		final String method = "getHeaderProperties";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);
		LogHelper.debugExit(LOGGER, CLASS, method, null);
		return null;
	}

	/**
	 * The map under URLPARAMS becomes the query string in HTTPHandler; if the key is absent, null
	 * is returned and a GET instead appends the raw payload.
	 */
	@Override
	public Map<String, String> getURLProperties(Map<String, ?> metaData,
			byte[] data, Map<String, MaxEndPointPropInfo> httpInfo) {
		final String method = "getURLProperties";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);
		@SuppressWarnings("unchecked")
		Map<String, String> urlProps = (Map<String, String>) metaData
				.get(URLPARAMS);
		LogHelper.debugExit(LOGGER, CLASS, method, null);
		return urlProps;
	}

	@Override
	public byte[] processResponseData(int responseCode, String responseMsg,
			byte[] msgBodyData) throws MXException {

		final String method = "processResponseData";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);
		// HTTP_BAD_REQUEST is 400, so a 404 or 500 reaches handleBadResponse while 200 or 302
		// return the body as is.
		if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			try {
				// On this path handleBadResponse always throws; an MXApplicationException leaves
				// this method and is rethrown as-is by HTTPHandler's MXException check.
				handleBadResponse(responseMsg, msgBodyData);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, method, null);
		return msgBodyData;
	}

	/**
	 * Throws an MXApp exception with the full message reported by the server
	 * @param responseMsg
	 * @param returnBytes
	 * @throws UnsupportedEncodingException
	 * @throws MXApplicationException
	 */
	private void handleBadResponse(String responseMsg, byte[] returnBytes) throws UnsupportedEncodingException, MXApplicationException {
		final String method = "handleBadResponse";
		String message = null;

		try {
			// First tries the body as XML and takes the trimmed text of the root's message child;
			// a parse failure is only logged.
			Document response = XMLUtils.convertBytesToDocument(returnBytes);
			Element root = response.getRootElement();
			message = root.getChildTextTrim("message");
		}
		catch (Exception e) {
			LogHelper.debugNote(LOGGER, CLASS, method, e.toString());
		}

		// Decoded as UTF-8 for the JSON attempt and for the fallback message.
		String result = new String(returnBytes, "UTF-8");

		// Second try: a JSON object body such as {"message":"quota exceeded"} gives "quota
		// exceeded".
		if (message == null) {
			try {
				JSONObject obj = null;
				obj = (JSONObject)JSON.parse(result);
				message = (String)obj.get("message");
			}
			catch (Exception e) {
				LogHelper.debugNote(LOGGER, CLASS, method, e.toString());
			}
		}

		// If neither format yields a message, the whole decoded body is reported.
		if (message == null) {
			message = result;
		}

		// The status reason phrase and the extracted message fill the two parameters of the
		// CTJZH8314BC_broken message in group ctjzh.
		throw new MXApplicationException("ctjzh", "CTJZH8314BC_broken",
			new Object[] { responseMsg, message });
	}
	/**
	 * A non-null result makes HTTPHandler URL-encode these pairs as the request body, replacing
	 * the original payload. For example, {id=7} with payload "<t/>" is sent as
	 * id=7&templateContent=%3Ct%2F%3E, in the map's iteration order.
	 */
	@Override
	public Map<String, String> transformPayloadToFormData(
			Map<String, ?> sessionContext, byte[] returnBytes,
			Map<String, MaxEndPointPropInfo> connectorProperties) {
		final String method = "transformPayloadToFormData";
		LogHelper.debugEntry(LOGGER, CLASS, method, null);

		// The request parameters become the form data; a non-empty payload is
		// added as the template content.
		@SuppressWarnings("unchecked")
		Map<String, String> requestParams = (Map<String, String>) sessionContext
				.get(REQUESTPARAMS);
		// If no REQUESTPARAMS entry exists, requestParams is null and the put throws; an empty
		// payload skips the put. The payload is decoded as UTF-8.
		if (returnBytes.length > 0)
			requestParams.put("templateContent", new String(returnBytes, Charset.forName("UTF-8")));

		LogHelper.debugExit(LOGGER, CLASS, method, null);
		return requestParams;
	}

}
