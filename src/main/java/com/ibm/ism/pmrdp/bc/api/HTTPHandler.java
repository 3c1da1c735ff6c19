package com.ibm.ism.pmrdp.bc.api;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.axiom.om.util.Base64;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.mic.MicUtil;
import psdi.iface.router.BaseRouterHandler;
import psdi.iface.router.RouterPropsInfo;
import psdi.iface.router.Util;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * Custom implementation of Router's HTTP Handler.  Uses HTTPExit to
 * process connection data.
 *
 */
public class HTTPHandler extends BaseRouterHandler {

	/**
	 * The connection is stored per handler instance, so one instance must not run invoke
	 * concurrently.
	 */
	private URLConnection con = null;
	/**
	 * Shared by all handlers and filled once in the static block; the initial size of 7 matches
	 * the seven entries added there.
	 */
	private static List<RouterPropsInfo> props = new ArrayList<RouterPropsInfo>(
			7);

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n" +
			"5724-W78\n" +
			"(C) Copyright Example Vendor Inc. 2010\n" +
			"All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			" disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.";

	public static final String HTTPMETHOD_GET = "GET";

	public static final String HTTPMETHOD_POST = "POST";

	public static final String HTTPGET_URLPROPS = "GETURLPROPS";

	public static final String HTTP_HEADERPROPS = "HEADERPROPS";

	public static final String HTTPEXIT = "HTTPEXIT";

	public static final String HTTPMETHOD = "HTTPMETHOD";

	public static final String URL = "URL";

	public static final String CONNECTTIMEOUT = "CONNECTTIMEOUT";

	public static final String READTIMEOUT = "READTIMEOUT";

	static {
		props.add(new RouterPropsInfo(HTTPEXIT));
		props.add(new RouterPropsInfo(HTTPMETHOD));
		props.add(new RouterPropsInfo(URL));
		props.add(new RouterPropsInfo(READTIMEOUT));
		props.add(new RouterPropsInfo(CONNECTTIMEOUT));
		props.add(new RouterPropsInfo("USERNAME"));
		// The true flag marks PASSWORD as a secured property.
		props.add(new RouterPropsInfo("PASSWORD", true));
	}

	public HTTPHandler(MaxEndPointInfo endPointInfo) {
		super(endPointInfo);
	}

	/**
	 * Constructor
	 */
	public HTTPHandler() {

	}

	/**
	 * invoke method
	 * 
	 * @param metaData
	 * @param data
	 * @return byte[] return value from HTTP connector
	 */
	@Override
	@SuppressWarnings("resource")
	public byte[] invoke(Map<String, ?> metaData, byte[] data)
			throws MXException {
		// The superclass call runs before anything else here, ahead of reading any endpoint
		// property.
		super.invoke(metaData, data);
		BufferedOutputStream outStream = null;
		InputStream inStream = null;
		byte[] responseBody;
		try {
			psdi.iface.router.HTTPExit exit = getExitInstance();
			String httpMethod = getHttpMethod();
			String url = getUrl();
			// first get url props from http exit
			Map<String, String> urlProps = exit.getURLProperties(metaData,
					data, endPointPropVals);
			// Exit-supplied URL parameters win; raw data is appended as a query string only for
			// GET and only when the exit returns none.
			if (urlProps != null) {
				String formData = prepareFormData(urlProps);
				// Assumes the configured URL has no query string yet; a URL that already contains
				// '?' would get a second one.
				url += "?" + formData;
			} else if (httpMethod.equalsIgnoreCase(HTTPMETHOD_GET)
					&& data != null) {
				// The GET payload is appended unencoded, so it must already be a valid query
				// string.
				url += "?" + new String(data, "UTF-8");
			}
			MicUtil.INTEGRATIONLOGGER.debug("Opening URL " + url);
			URL postURL = new URL(url);
			// Open the url connection to send post data
			con = postURL.openConnection();
			((HttpURLConnection) con).setRequestMethod(getHttpMethod());

			// Zero or negative values leave the JDK default timeout, which is infinite.
			int connectTimeout = getConnectTimeout();
			if (connectTimeout > 0) {
				con.setConnectTimeout(connectTimeout);
			}
			int readTimeout = getReadTimeout();
			if (readTimeout > 0) {
				con.setReadTimeout(readTimeout);
			}
			// Now the header properties
			Map<String, String> headerProps = exit.getHeaderProperties(metaData,
					data, endPointPropVals);
			if (headerProps != null) {
				setHeaderProperties(con, headerProps);
			}
			// Now the form data, this will override body data
			Map<String, String> postFormDataMap = exit.transformPayloadToFormData(
					metaData, data, endPointPropVals);
			boolean isFormData = false;
			// When the exit supplies form data, it replaces the original payload entirely, and the
			// content type becomes form-urlencoded.
			if (postFormDataMap != null) {
				String formData = prepareFormData(postFormDataMap);
				data = formData.getBytes("UTF-8");

				MicUtil.INTEGRATIONLOGGER
						.debug("Using formData " + formData);
				isFormData = true;
			}
			// Now call the GET/POST as configured.
			final int setCntLength = data == null ? -1 : data.length;
			setDefaultRequestProperty(setCntLength, httpMethod, isFormData);
			if (httpMethod.equalsIgnoreCase(HTTPMETHOD_POST)) {
				outStream = new BufferedOutputStream(con.getOutputStream());
				// Writing the body must come after setDefaultRequestProperty, since request
				// headers cannot be changed once the output stream is opened.
				if (data != null) {
					outStream.write(data);
				}
				outStream.flush();
			}
			// Now get the return info
			InputStream responseStream;
			// Error statuses have their body on the error stream; getInputStream would throw an
			// IOException for them instead.
			if (((HttpURLConnection) con).getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
				responseStream = ((HttpURLConnection) con).getInputStream();
			} else {
				// getErrorStream may return null when the server sends no error body.
				responseStream = ((HttpURLConnection) con).getErrorStream();
			}
			inStream = responseStream;
			responseBody = Util.getByteArrayFromInputStream(inStream);
			// Header field 0 is the raw status line, e.g. "HTTP/1.1 404 Not Found", which is
			// parsed into status code 404 and reason "Not Found".
			String resMsg = this.con.getHeaderField(0);
			Map<String, String> resHeader = parseResponseStatusLine(resMsg);
			String resLine = resHeader.get("ReasonLine");
			String statCode = resHeader.get("StatusCode");
			int resCode = Integer.parseInt(statCode);
			// The exit may throw an MXException for error codes; that exception is rethrown
			// unchanged by the catch below.
			responseBody = exit.processResponseData(resCode, resLine,
					responseBody);
		} catch (IOException ioe) {
			// Any I/O failure, including a timeout, is reported as a connection failure.
			throw new MXSystemException("iface", "could_not_connect", ioe);
		} catch (Exception e) {
			if (e instanceof MXException) {
				throw (MXException) e;
			} else {
				throw new MXSystemException("iface", "could_not_send", e);
			}
		} finally {// close the streams
			// Close failures are only logged so that they never hide the result or the original
			// exception.
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (inStream != null) {
					inStream.close();
				}
			}
			catch (Exception e) {
				MicUtil.INTEGRATIONLOGGER.error(e);
			}
		}
		return responseBody;
	}

	/**
	 * getProperties method
	 * 
	 * @return List<RouterPropsInfo> properties list for this handler
	 */
	@Override
	public List<RouterPropsInfo> getProperties() {
		return props;
	}

	/**
	 * setHeaderProperties method
	 * 
	 * @param con
	 *            connection object
	 * @param props
	 *            properties map
	 */
	private void setHeaderProperties(URLConnection con, Map<String, String> props) {
		Iterator<String> itr = props.keySet().iterator();
		while (itr.hasNext()) {
			String propName = itr.next();
			String value = props.get(propName);
			con.setRequestProperty(propName, value);
		}

	}

	/**
	 * prepareFormData method
	 * 
	 * @param props
	 *            properties map
	 * @return String form data
	 * @throws Exception
	 */
	private String prepareFormData(Map<String, String> props) throws Exception {
		// Map iteration order decides parameter order. Only values are URL-encoded, so names must
		// already be safe, and a null value makes URLEncoder throw.
		Iterator<String> itr = props.keySet().iterator();
		boolean amp = false;
		StringBuffer buf = new StringBuffer();
		while (itr.hasNext()) {
			String propName = itr.next();
			String value = props.get(propName);
			// The '&' separator goes before every pair except the first, e.g. {a=1, b=x y} gives
			// "a=1&b=x+y".
			if (amp)
				buf.append("&" + propName + "="
						+ URLEncoder.encode(value, "UTF-8"));
			else {
				amp = true;
				buf.append(propName + "=" + URLEncoder.encode(value, "UTF-8"));
			}

		}
		return buf.toString();
	}

	/**
	 * return the configured HTTP exit instance
	 ** 
	 * @return psdi.iface.router.HTTPExit HTTP exit instance
	 */
	private psdi.iface.router.HTTPExit getExitInstance() throws Exception {
		String httpResponseExit = getHttpExitName();
		if (httpResponseExit == null) {
			// With no exit configured, the platform default exit is used.
			httpResponseExit = "psdi.iface.router.DefaultHTTPExit";
		}
		Object objExit = null;
		try {
			Class exitClass = Class.forName(httpResponseExit);
			// IllegalAccessException is not caught here; it leaves through the throws clause and
			// becomes "could_not_send" in invoke.
			objExit = exitClass.newInstance();
		} catch (ClassNotFoundException ce) {
			throw new MXSystemException("iface", "response_class_not_found", ce);
		} catch (InstantiationException ie) {
			throw new MXSystemException("iface",
					"could_not_instantiate_response_class", ie);
		}

		// A configured class that does not implement the exit interface fails here with
		// ClassCastException.
		return (psdi.iface.router.HTTPExit) objExit;
	}

	/**
	 * Get connection read timeout if connection is delayed more than this this
	 * will throw an exception
	 * 
	 * @return int return's a integer with the value of
	 *         READTIMEOUT from the relevent properties
	 */
	public int getReadTimeout() {
		// The value is used as milliseconds by setReadTimeout.
		return getIntPropertyValue(READTIMEOUT);
	}

	/**
	 * Get connection timeout
	 * 
	 * @return int return's a integer with value of CONNECTTIMEOUT from
	 *         the relevent properties
	 */
	public int getConnectTimeout() {
		return getIntPropertyValue(CONNECTTIMEOUT);
	}

	/**
	 * Return the configured http exit class name.
	 * 
	 * @return String http exit class name
	 */

	public String getHttpExitName() {
		return getPropertyValue(HTTPEXIT);
	}

	public String getUrl() {
		return getPropertyValue(URL);
	}

	public String getUserName() {
		return getPropertyValue("USERNAME");
	}

	public String getPassword() {
		return getPropertyValue("PASSWORD");
	}

	public String getHttpMethod() {
		String httpMethod = getPropertyValue(HTTPMETHOD);
		// An unset method means POST.
		return httpMethod == null ? HTTPMETHOD_POST : httpMethod;
	}

	/**
	 * Used to parse HTTP Response line
	 * 
	 * @param headers
	 * @return Map<String,String> containing version, status code and reason line
	 * @throws Exception
	 * 
	 */
	private Map<String, String> parseResponseStatusLine(String headers)
			throws Exception {
		final Map<String, String> statusInfo = new HashMap<String, String>();
		String sts_line = null;

		// Only the first line is used; a status line with no code raises "Invalid HTTP status
		// line".
		final StringTokenizer lines = new StringTokenizer(headers, "\r\n");
		StringTokenizer elem;
		String version = "";
		int statusCode = 0;
		String reasonLine = "";

		// A line that starts with neither "HTTP/" nor "HTTP " is treated as an HTTP/0.9 reply and
		// reported as 200 OK.
		if (headers.regionMatches(true, 0, "HTTP/", 0, 5)
				|| headers.regionMatches(true, 0, "HTTP ", 0, 5)) {
			// HTTP/1.0 or a higher version
			try {
				sts_line = lines.nextToken();
				elem = new StringTokenizer(sts_line, " \t");
				version = elem.nextToken();
				// A non-numeric status code throws NumberFormatException, which this catch does
				// not handle.
				statusCode = Integer.valueOf(elem.nextToken()).intValue();
				if (version.equalsIgnoreCase("HTTP"))
					version = "HTTP/1.0";
			} catch (NoSuchElementException e) {
				throw new Exception("Invalid HTTP status line received: "
						+ sts_line);
			}

			try {
				// An empty delimiter set returns the rest of the line, so a reason made of several
				// words stays whole.
				reasonLine = elem.nextToken("").trim();
			} catch (NoSuchElementException e) {
				reasonLine = "";
			}
		} else { // HTTP/0.9
			version = "HTTP/0.9";
			statusCode = 200;
			reasonLine = "OK";
			// The result of this call is not used.
			headers.getBytes("8859_1");

		}

		statusInfo.put("Version", version);
		statusInfo.put("StatusCode", String.valueOf(statusCode));
		statusInfo.put("ReasonLine", reasonLine);
		return statusInfo;
	}

	/**
	 * This method is used to encode password and username
	 * 
	 * @param user
	 * @param pwd
	 * @return encoded
	 * @throws Exception
	 */
	public static String encode(String user, String pwd) throws Exception {
		// Builds the Basic auth token, e.g. "u" and "p" become Base64 of "u:p", which is "dTpw".
		String logInfo = user + ":" + pwd;
		String userNamePwd = logInfo;
		String encoded = Base64.encode(userNamePwd.getBytes("UTF-8"));
		return encoded;
	}

	/**
	 * setDefaultRequestProperty sets the given properties for the HTTP
	 * connection
	 * 
	 * @param length
	 *            data length
	 * @param httpMethod
	 * @param isFormData
	 * @throws Exception
	 */
	private void setDefaultRequestProperty(int length, String httpMethod,
			boolean isFormData) throws Exception {

		String userName = getUserName();
		String password = getPassword();
		String encodedUserPwd = "";
		if (httpMethod.equalsIgnoreCase(HTTPMETHOD_POST)) {
			// Set content type of the request like xml or form data
			con.setRequestProperty("Content-Type",
					isFormData ? "application/x-www-form-urlencoded" : "text/xml");
		}
		// Credentials are sent only when both user name and password are configured; otherwise
		// there is no Authorization header.
		if (userName != null && password != null) {
			encodedUserPwd = encode(userName, password);
			con.setRequestProperty("Authorization", "Basic " + encodedUserPwd);

		}
		// Set length of the content
		if (httpMethod.equalsIgnoreCase(HTTPMETHOD_POST)) {
			con.setRequestProperty("Content-Length", Integer.toString(length));
			// setDoOutput must be true before getOutputStream is called, or that call throws.
			con.setDoOutput(true);
		}
		con.setUseCaches(false);
		con.setAllowUserInteraction(false);
	}
}
