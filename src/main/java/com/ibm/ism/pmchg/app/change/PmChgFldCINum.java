/*
 * Field class for the CI number that adds no behaviour of its own: the constructor hands the
 * MboValue to FldCINum, so all validation and lookups come from that base class.
 */
package com.ibm.ism.pmchg.app.change;

import psdi.app.ci.FldCINum;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the CI number
 */
public class PmChgFldCINum extends FldCINum {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public PmChgFldCINum(MboValue mbv) throws MXException {
		super(mbv);
	}

}
