package com.ibm.ism.pmrel.webclient.beans.dsl;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;

import psdi.webclient.system.beans.AppBean;

/**
 * The Application Data Bean for DSL.
 * 
 */
public class PmRelDslAppBean extends AppBean implements PmRelDslConstants
{
	/**
	 * The class adds no behaviour of its own; it exists so the DSL application binds to AppBean
	 * with the DSL constants in scope.
	 */
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corp 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
}
