/*
 * Whenever the field this class is attached to changes, action recomputes the ticket's internal
 * priority through PmUtility.setTicketInternalPriority, passing false; the string constants name
 * related fields and relations for other code.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.PmUtility;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PmFldTkImpactUrgency extends MboValueAdapter
{
  public static final String IMPACTURGENCYQUERY = "IMPACTURGENCYQUERY";
  public static final String IMPACT = "impact";
  public static final String URGENCY = "urgency";
  public static final String INTERNALPRIORITY = "INTERNALPRIORITY";
  public static final String TYPE = "type";

  public PmFldTkImpactUrgency(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

  public void action()
    throws MXException, RemoteException
  {
    PmUtility.setTicketInternalPriority(getMboValue().getMbo(), false);
  }
}
