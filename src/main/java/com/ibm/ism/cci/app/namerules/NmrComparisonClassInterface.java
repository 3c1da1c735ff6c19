/*
 * Contract for custom value comparisons, loaded by class name and passed each attribute's
 * parameter string.
 */
package com.ibm.ism.cci.app.namerules;

public interface NmrComparisonClassInterface {

	public boolean matches(String attrValue, String linkAttrValue, String param);
	
}
