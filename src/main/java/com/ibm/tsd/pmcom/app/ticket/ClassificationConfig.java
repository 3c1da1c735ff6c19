/*
 * Collects the string keys of the mxe.tsd.autoclass system properties as constants, so any code
 * that reads these settings uses one spelling of each key.
 */
package com.ibm.tsd.pmcom.app.ticket;

public  interface ClassificationConfig {
	
	public static final String  autoclass_lastrundate = "mxe.tsd.autoclass.lastrundate";
	public static final String  autoclass_enable =  "mxe.tsd.autoclass.enable";
	public static final String autoclass_minprobability = "mxe.tsd.autoclass.minprobability";
	public static final String autoclass_maxprobdisplay = "mxe.tsd.autoclass.maxprobdisplay";
	public static final String autoclass_returnparent =  "mxe.tsd.autoclass.returnparent";
	
}
