package com.ibm.ism.pmrdp.webclient.beans;

/**
 * Holds only the license notice constant and has no behaviour.
 */
public class DummyBean
{
	/**
	 * Public constant so the notice text is kept in the compiled class.
	 */
	public final static String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n"+ //$NON-NLS-1$
		"(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
}
