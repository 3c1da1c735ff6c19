package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * 
 * 
 * Adds the launch entry condition to the look up field
 * 
 * 
 */
public class PMSCFldLICAction extends MAXTableDomain {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 "
			+ "(C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
			+ "The source code for this program is not published or otherwise divested\n"
			+ "of its trade secrets, irrespective of what has been deposited with the\n"
			+ "U.S. Copyright Office.";
	/**
	 * Signature option lookup limited to options flagged LAUNCHENTRY.
	 */
	private static final Class CLASSNAME = PMSCFldLICAction.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

	/**
	 * This constructor sets the MboValue that this relationship should apply to.
	 * 
	 * @param mbv
	 *            The MboValue to which this relationship applies.
	 */
	public PMSCFldLICAction(MboValue mbv) throws MXException {
		this(mbv, null);
	}

	/**
	 * This constructor sets the MboValue that this relationship should apply to.
	 * 
	 * @param mbv
	 *            The MboValue to which this relationship applies.
	 * @param criteriaName
	 *            The name of the criterion to be used for filtering down the
	 *            set of records to be returned to the user.
	 */
	public PMSCFldLICAction(MboValue mbv, String criteriaName) {
		super(mbv);
		final String METHOD = "";
		log.debugEntry(CLASSNAME, METHOD);

		String thisAttr = this.getMboValue().getAttributeName();

		setRelationship("SIGOPTION", "OPTIONNAME = :" + thisAttr);
		// Options without a LAUNCHENTRY flag in SIGOPTFLAG are left out of the list.
		setListCriteria("SIGOPTION.OPTIONNAME in "
				+ "(SELECT OPTIONNAME from SIGOPTFLAG WHERE SIGOPTFLAG.FLAGNAME = 'LAUNCHENTRY') ");

		String target[] = { thisAttr };
		String source[] = { "optionname" };
		// The chosen optionname is copied back into the attribute this domain is attached to.
		setLookupKeyMapInOrder(target, source);

		log.debugExit(CLASSNAME, METHOD);
	}

}
