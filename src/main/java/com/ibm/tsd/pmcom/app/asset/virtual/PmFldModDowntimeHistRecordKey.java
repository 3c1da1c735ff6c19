/*
 * Field domain that ties a downtime record's ticket key to a ticket at the record's own site and
 * asset.
 */
package com.ibm.tsd.pmcom.app.asset.virtual;

import com.ibm.tsd.util.TsdLogHelper;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldModDowntimeHistRecordKey extends MAXTableDomain{
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.INCIDENT_LOGGER);
	private static final Class CLASS = PmFldModDowntimeHistRecordKey.class;
	/**
	 * Constructor.
	 * 
	 * @param mbv
	 *            <code>MboValue</code>
	 * @throws MXException
	 */
	public PmFldModDowntimeHistRecordKey(MboValue mbv) throws MXException {
		super(mbv);
		String attrName = getMboValue().getAttributeName();
		comLogger.debugNote(CLASS, "PmFldModDowntimeHistRecordKey", "attrName =" + attrName);
		// The relationship keys on whichever attribute this domain is bound to, so it serves any
		// record-key field; a value with no matching ticket raises the tsdcannotreportDowntime
		// message.
		setRelationship("ticket","ticketid=:" + attrName + " and siteid=:siteid and assetnum=:assetnum");
		setListCriteria("siteid=:siteid and assetnum=:assetnum");
		setErrorMessage("ticket","tsdcannotreportDowntime");
	}
}
