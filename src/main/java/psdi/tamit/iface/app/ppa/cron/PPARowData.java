/*
 * Holds one imported license row as a column-name-to-value map and renders it as a TLOAMLICENSE
 * XML fragment. A static block builds the shared default values once, when the class loads. Each
 * constructor call copies those defaults, adds the creator, organization, status and company
 * fields, and then copies the permitted columns from the raw row. Callers can then change or drop
 * entries with setColumnValue and removeColumn before calling toXMLString, which reads the same
 * map.
 */
package psdi.tamit.iface.app.ppa.cron;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitCronLogHelper;
import psdi.tamit.iface.app.ppa.PPAImportConstants;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class PPARowData implements PPAImportConstants {
	/** Constants for tamitCronLogHelper and exception reporting */
	private static final String CLASS_NAME = "PPARowData";
	private static final Class CLASS = PPARowData.class;
	/** To determine if the target locale requires translation of the enumeration data */
	private static boolean translationReqd = true;
	private static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
   	/** HashMap to hold all field data from input row */
   	private Map<String, String> data = null;
	
	/** UserInfo used for this row of PPA data */
	private UserInfo userInfo = null;
	
	/** HashMap to hold all field data default values */
	private static Map<String, String> DEFAULTS = new HashMap<String, String>();
	
	static {
		// All five translator lookups run before the first put, so any exception here leaves
		// DEFAULTS empty; every exception is caught and dropped without logging.
		try {
			String baselang = null;
			baselang = MXServer.getMXServer().getBaseLang();
			// Writing the constant first means a null base language counts as not "EN", so
			// translation is required.
			if("EN".equals(baselang)){
				translationReqd = false;
			} else {
				translationReqd = true;
			}
            String externalStatus = null;
            String externalLICTYPE, externalPLATFORMBASE, externalLICSCOPE, externalLICTERM;
			if (translationReqd){
				// Each default is held in its external (display) form for the base language rather
				// than as the internal value, so the map matches what a non-English base language
				// shows.
				externalLICTYPE = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICTYPE", "GENERIC");
				externalPLATFORMBASE = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMPLATFORMBASE", "DISTRIBUTED");
				externalLICSCOPE = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICSCOPE", "ENTERPRISE");
				externalLICTERM = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICTERM", "INSTALLED");
				externalStatus = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMLICSTATUS", "DRAFT");
			} else {
				externalLICTYPE = "GENERIC";
				externalPLATFORMBASE = "DISTRIBUTED";
				externalLICSCOPE = "ENTERPRISE";
				externalLICTERM = "INSTALLED";
                externalStatus = "DRAFT";
			}
			DEFAULTS.put("LICTYPE", externalLICTYPE);
			DEFAULTS.put("PLATFORMBASE", externalPLATFORMBASE);
			DEFAULTS.put("LICSCOPE", externalLICSCOPE);
			DEFAULTS.put("LICTERM", externalLICTERM);
			DEFAULTS.put("STATUS", externalStatus);  
			// SOURCE is a fixed literal and never goes through the translator.
			DEFAULTS.put("SOURCE", "PPA");
		} catch (RemoteException e) {
		} catch (MXException e) {
		} catch (Exception e) {
		}
	}
    
	/**
	 * The order of puts sets precedence: defaults first, then the audit and organization fields,
	 * then the status and company arguments, and last the row's own values, which overwrite any
	 * earlier key of the same name.
	 */
	public PPARowData(UserInfo userInfo, String orgid, String  company, String status, Set<String> allowedColumns, ArrayList<String> columns, ArrayList<String> rowData) {
		final String METHOD = "PPARowData constructor";

		this.userInfo = userInfo;
		String dateTime = PPAUtils.getXMLTimestamp();
		// A fresh HashMap per row means later setColumnValue or removeColumn calls never change
		// the shared DEFAULTS.
		data = new HashMap<String, String>(DEFAULTS);
		data.put("CREATEBY", userInfo.getUserName());
		data.put("CREATEDATE", dateTime);
		data.put("CHANGEBY", userInfo.getUserName());
		data.put("ORGID", orgid);
		// Replaces the default STATUS, but a STATUS column in allowedColumns can still overwrite
		// it in the loop below.
		data.put("STATUS", status);
		data.put("COMPANY", company);
		
		// Columns and values pair by position; with columns [A, B, C] and rowData [x, y], A=x and
		// B=y are stored, C is skipped, and surplus row values are ignored. Column names not in
		// allowedColumns are dropped, and a repeated name keeps its last value.
		for (int i = 0; i < columns.size(); i++) {
			if (i < rowData.size()) {
				String columnName = columns.get(i);
				if (allowedColumns.contains(columnName)) { 
					data.put(columnName, rowData.get(i));
				}
			}
		}
	}

	public String getColumnValue(String columnName) {
		return data.get(columnName);
	}

	public void setColumnValue(String columnName, String columnValue) {
		data.put(columnName, columnValue);
	}
	
	public void removeColumn(String columnName) {
		if(data.containsKey(columnName)){
			data.remove(columnName);
		}
	}

	/**
	 * Builds the XML by hand in one pass over the map, escaping every value and attribute.
	 */
	public String toXMLString() {
		final String METHOD = "cronAction";
		tamitCronLogHelper.debugEntry(CLASS, METHOD, "");

		StringBuffer sb = new StringBuffer();
		
		sb.append('<').append("TLOAMLICENSE").append('>');
		
		// HashMap order is not defined, so the order of child elements can vary between rows and
		// runs.
		Iterator iter = data.keySet().iterator();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String value = data.get(key);
			// These three keys are written elsewhere or used only as an attribute, and null or
			// empty values produce no element at all.
			if(key.equals("PARTNUMBER") || key.equals("TLOAMSOFTWAREID") || key.equals("glorder") ||
					!(value != null && value.length() > 0)) {
				continue;
			}
			// GLACCOUNT becomes a nested element that repeats the value once in VALUE and once in
			// GLCOMP; GLCOMP carries a glorder attribute only when a glorder entry exists.
			if (key.equals("GLACCOUNT")) {
				String glorder = data.get("glorder");
				sb.append('<').append(key).append('>');
				sb.append('<').append("VALUE").append('>');
				sb.append(escapeXml(value));
				sb.append("</").append("VALUE").append('>');
				StringBuffer glcomp = new StringBuffer();
				glcomp.append("GLCOMP");
				if (glorder != null) {
					glcomp.append(" glorder=\"").append(escapeXml(glorder)).append("\"");
				}
				sb.append('<').append(glcomp.toString()).append('>');
				sb.append(escapeXml(value));
				sb.append("</").append("GLCOMP").append('>');
				sb.append("</").append(key).append('>');
				continue;
			}
			if (key.equals("COMPPERIOD")) {
				try {
					// COMPPERIOD is converted to its external form only when translation is
					// required; if the lookup fails, the message is logged and the untranslated
					// value is written.
					if(translationReqd){
						value = MXServer.getMXServer().getMaximoDD().getTranslator().toExternalDefaultValue("TLOAMCOMPPERIOD", value);
					}
				} catch (RemoteException e) {
					tamitCronLogHelper.infoNote(CLASS, METHOD, e.getMessage());
				} catch (MXException e) {
					tamitCronLogHelper.infoNote(CLASS, METHOD, e.getMessage());
				}

			}
			sb.append('<').append(key).append('>');
			sb.append(escapeXml(value));
			sb.append("</").append(key).append('>');
		}
		
		// The software block always closes the license element, after every ordinary column.
		sb.append('<').append("TLOAMLICSW").append('>');
		// These two elements are always written; a missing value gives an empty element, because
		// escapeXml returns an empty string for null.
		sb.append('<').append("TLOAMSOFTWAREID").append('>').append(escapeXml(data.get("TLOAMSOFTWAREID"))).append("</").append("TLOAMSOFTWAREID").append('>');
		sb.append('<').append("PARTNUMBER").append('>').append(escapeXml(data.get("PARTNUMBER"))).append("</").append("PARTNUMBER").append('>');
		sb.append("</").append("TLOAMLICSW").append('>');
		
		sb.append("</").append("TLOAMLICENSE").append('>');
		tamitCronLogHelper.debugExit(CLASS, METHOD, "");

		return(sb.toString());
	}

	/** Escape XML special characters in element content and attribute values */
	private static String escapeXml(String text) {
		// Null is returned as an empty string so a missing value yields an empty element.
		if (text == null) {
			return "";
		}
		// Each special character becomes its entity, so "a<b & c" becomes "a&lt;b &amp; c"; all
		// other characters are copied unchanged.
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&apos;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Lists every entry as "(key,value)" joined by commas, in the map's undefined order; a null
	 * value prints as "null", as in "(STATUS,null),(SOURCE,PPA)".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		for (Iterator i = data.keySet().iterator(); i.hasNext();) {
			String key = (String) i.next();
			sb.append("(").append(key).append(",").append(data.get(key)).append(")");
			if (i.hasNext()) {
				sb.append(",");
			}
		}
		
		return(sb.toString());
	}
}
