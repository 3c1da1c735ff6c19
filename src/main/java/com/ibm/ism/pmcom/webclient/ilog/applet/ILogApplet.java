package com.ibm.ism.pmcom.webclient.ilog.applet;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JOptionPane;

import netscape.javascript.JSObject;

/**
 * The base of the common layer's diagram and Gantt applets (topology, flow map, Gantt and schedule
 * viewers). At init it reads the applet's parameters (uisessionid, controlid, appletlocale, debug)
 * and its labels, and builds the GUI (createGUI); at start it loads the model that its control's
 * servlet serves (loadModel). Events go back to the page's sendEvent.
 */
public abstract class ILogApplet extends JApplet {
	private static final long serialVersionUID = 1L;

	/** the labels of the applets, in the applet's language */
	protected ResourceBundle bundle;
	/** true when the applet's language is written right to left */
	protected boolean isRTL;
	/** true when the page shows bidirectional text */
	protected boolean isBidi;

	private String uiSessionId;
	private String controlId;
	private boolean debugOn;

	/** builds the applet's components in its content pane */
	public abstract void createGUI();

	/** reads the model from the control's servlet and shows it */
	public abstract void loadModel();

	public void init() {
		uiSessionId = getParameter("uisessionid");
		controlId = getParameter("controlid");
		debugOn = Boolean.parseBoolean(getParameter("debug"));
		isBidi = Boolean.parseBoolean(getParameter("bidi"));
		Locale locale = Locale.getDefault();
		String appletLocale = getParameter("appletlocale");
		if (appletLocale != null && appletLocale.length() > 0) {
			String[] parts = appletLocale.split("_");
			locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
		}
		setLocale(locale);
		isRTL = !ComponentOrientation.getOrientation(locale).isLeftToRight();
		bundle = ResourceBundle.getBundle("com.ibm.ism.pmcom.webclient.ilog.applet.properties.ilog", locale);
		getContentPane().setLayout(new BorderLayout());
		createGUI();
	}

	public void start() {
		loadModel();
	}

	public boolean isDebugOn() {
		return debugOn;
	}

	/**
	 * The URL of the control's servlet with the session and control ids and the arguments, two
	 * levels above the applet's code base.
	 */
	public URL getControlServletURL(String[] argNames, String[] argValues) throws MalformedURLException {
		StringBuffer servlet = new StringBuffer("../../ControlInterfaceServlet?uisessionid=" + uiSessionId
				+ "&controlid=" + controlId);
		for (int i = 0; i < argNames.length; i++) {
			servlet.append("&" + argNames[i] + "=" + argValues[i]);
		}
		return new URL(getCodeBase(), servlet.toString());
	}

	/** an icon of the applets' own images, or null when there is none of that name */
	public static ImageIcon createImageIcon(String name) {
		URL url = ILogApplet.class.getResource("images/" + name);
		return url == null ? null : new ImageIcon(url);
	}

	/** an icon of the server's images, relative to the applet's code base */
	public ImageIcon createImageIconFromServer(String path) {
		try {
			return new ImageIcon(new URL(getCodeBase(), "../../" + path));
		} catch (MalformedURLException e) {
			return null;
		}
	}

	/** sends an event to a control of the page, with its values as the event's inputs */
	public void sendEvent(String event, String target, Hashtable<String, String> values) {
		StringBuffer script = new StringBuffer();
		if (values != null) {
			for (Enumeration<String> keys = values.keys(); keys.hasMoreElements();) {
				String key = keys.nextElement();
				script.append("addCommInput('" + escape(key) + "', '" + escape(values.get(key)) + "');");
			}
		}
		script.append("sendEvent('" + escape(event) + "', '" + escape(target) + "','');");
		if (debugOn) {
			System.out.println(script);
		}
		JSObject.getWindow(this).eval(script.toString());
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(this, message, null, JOptionPane.ERROR_MESSAGE);
	}

	public void showWarningMessage(String message) {
		JOptionPane.showMessageDialog(this, message, null, JOptionPane.WARNING_MESSAGE);
	}
}
