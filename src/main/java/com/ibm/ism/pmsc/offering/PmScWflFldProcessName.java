/*
 * Field class that ties an attribute to workflow process records. The constructor relates the
 * attribute's value to WFPROCESS.processname and limits the lookup list to processes whose
 * objectname is WORKORDER. When a row is picked, its processname is copied back into the
 * attribute. action only logs entry and exit, so choosing a value adds nothing beyond the
 * inherited domain behaviour.
 */
package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmScWflFldProcessName extends MAXTableDomain
{

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n" +
			"5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
			"The source code for this program is not published or otherwise divested\n" +
			"of its trade secrets, irrespective of what has been deposited with the\n" +
			"U.S. Copyright Office.";

	private static final Class CLASSNAME = PmScWflFldProcessName.class;
	private final ScLogger log = ScLogger.getInstance(ScLogger.Type.OFFERING_LOGGER);

    public PmScWflFldProcessName(MboValue mbv)
    {
        // Delegates with a null criteria name; the two-argument constructor never reads
        // criteriaName.
        this(mbv, null);
    }

    public PmScWflFldProcessName(MboValue mbv, String criteriaName)
    {
        super(mbv);
        String METHOD = "PMSCFldProcessName";
		log.debugEntry(CLASSNAME, METHOD);

        String thisAttr = getMboValue().getAttributeName();
        // The relationship is built from the bound attribute's own name, so one class serves
        // whichever attribute it is attached to. The :attribute bind is filled from the current
        // record's value.
        setRelationship("WFPROCESS", "processname = :" + thisAttr);
        setListCriteria("objectname = 'WORKORDER'");

        String aTarget[] = {
            thisAttr
        };
        String aSource[] = {
            "processname"
        };
        // The arrays are parallel: element i of aSource is copied into element i of aTarget when a
        // lookup row is chosen.
        setLookupKeyMapInOrder(aTarget, aSource);

		log.debugExit(CLASSNAME, METHOD);
    }

    public void action()
        throws MXException, RemoteException
    {
    	String METHOD = "action";
		log.debugEntry(CLASSNAME, METHOD);

		log.debugExit(CLASSNAME, METHOD);
    }
}
