/*
 * Loads a text resource once and returns copies of it with each {key} placeholder replaced by a
 * value set through setProperty; the loaded template is never changed, so toString can run
 * repeatedly.
 */
package com.ibm.tivoli.imi.drivers.moc2007.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public final class TemplateLoader {
	
	private static String loadTemplate(String template) {
		InputStream is = TemplateLoader.class.getResourceAsStream(template);
		StringWriter buffer = new StringWriter();
		try {
			// Each byte becomes one char; on a read error the partial text read so far is
			// returned.
			for (int ch = is.read(); ch != -1; ch = is.read()) {
				buffer.append((char)ch);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			}
			catch (IOException e) {}
		}
		
		return buffer.toString();
	}

	private final String template;
	private final Map<String,String> props;
	
	public TemplateLoader(String template) {
		this.template = loadTemplate(template);
		this.props = new HashMap<String,String>();
	}
	
	public void setProperty(String key, long value) {
		props.put("{" + key + "}", String.valueOf(value));
	}
	
	public void setProperty(String key, String value) {
		props.put("{" + key + "}", value);
	}
	
	public String toString() {
		return replaceTokens();
	}
	
	private String replaceTokens() {
		StringBuilder text = new StringBuilder(template);
		
		for (Map.Entry<String,String> e : props.entrySet()) {
			// The search resumes after the inserted value, e.g. with {id}=42, "a{id}b{id}" becomes
			// "a42b42" without rescanning the "42".
			for (int start = text.indexOf(e.getKey()); start != -1; start = text.indexOf(e.getKey(), start + e.getValue().length())) {
				text.replace(start, start + e.getKey().length(), e.getValue());
			}
		}
		
		return text.toString();
	}
}
