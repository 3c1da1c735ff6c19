/*
 * Wraps each request in a "UI" correlation when the web client property enabling correlation is
 * "true" (case ignored) and the correlator also reports itself enabled. The correlation is tagged
 * with the user, app, event, UI session id and client address taken from the request and its web
 * client session. It is ended in a finally block after the rest of the filter chain runs. In every
 * other case the request passes down the chain with nothing added.
 */
package psdi.webclient.system.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import psdi.util.logging.MXCorrelator;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.runtime.WebClientRuntime;
import psdi.webclient.system.session.WebClientSession;

public class MXCorrelationFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		// A null value, or any value other than "true" in any case, skips correlation entirely.
		String corrFlag = WebClientRuntime.getWebClientProperty("mxe.webclient.logging.CorrelationEnabled");

		if (corrFlag != null && corrFlag.equalsIgnoreCase("true")) {
			if (MXCorrelator.isCorrelatorEnabled()) {
				try {
					String userId = null;
					String appName = null;
					String uisessionId = null;
					// A null correlator means no data is added, but the chain still runs and
					// endCorrelation still runs in the finally block.
					MXCorrelator correlator = MXCorrelator.startCorrelation("UI");

					if (correlator != null) {
						WebClientSession wcs = WebClientRuntime.getWebClientRuntime()
								.getWebClientSession((HttpServletRequest) request);

						// Without a web client session, the user, app and UI session id stay null
						// and their keys are left out.
						if (wcs != null) {
							AppInstance app = wcs.getCurrentApp();
							userId = wcs.getMXSession().getUserName();
							uisessionId = wcs.getUISessionID();

							if (app != null) {
								appName = app.getId();
							}
						}

						if (userId != null) {
							correlator.addCorrelationData("UserId", userId);
						}

						if (appName != null) {
							correlator.addCorrelationData("AppName", appName);
						}

						// Get event name from the request parameters.
						String event = getEventDescription(request);
						// Both a missing event parameter (null) and an empty description are
						// skipped.
						if (event != null && !event.isEmpty()) {
							correlator.addCorrelationData("Event", event);
						}

						// Get the current UI Session ID
						if (uisessionId != null) {
							correlator.addCorrelationData("UISessionId", uisessionId);
						}

						// Add the remote address to the correlator data
						String clientIP = request.getRemoteAddr();
						if (clientIP != null) {
							correlator.addCorrelationData("UIClientIP", clientIP);
						}
					}

					chain.doFilter(request, response);
				} finally {
					// Runs whether the chain returns or throws, so the correlation never outlives
					// this request.
					MXCorrelator.endCorrelation();
				}
			} else {
				chain.doFilter(request, response);
			}
		} else {
			chain.doFilter(request, response);
		}

	}

	public void destroy() {
	}

	/**
	 * Builds "event[-value][-targetid]" from the request parameters, skipping an empty value or
	 * targetid; for example event=click, value="" and targetid=btn1 gives "click-btn1". Without an
	 * event parameter it returns null, and a non-HTTP request gets a fixed text instead.
	 */
	String getEventDescription(ServletRequest request) {
		if (!(request instanceof HttpServletRequest)) {
			return "Not an HttpServletRequest";
		}

		HttpServletRequest req = (HttpServletRequest) request;
		StringBuffer sb = new StringBuffer();

		String evt = req.getParameter("event");
		if (evt != null) {

			sb.append(evt);
			String val = req.getParameter("value");
			if (val != null && !val.isEmpty()) {
				sb.append("-");
				sb.append(val);
			}

			String target = req.getParameter("targetid");
			if (target != null && !target.isEmpty()) {
				sb.append("-");
				sb.append(target);
			}

			return sb.toString();
		}

		return null;
	}

}
