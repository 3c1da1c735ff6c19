/*
 * Decides which application a related-record key links to, based on the record's relatedrecclass
 * value. The value is matched first against the internal ticket classes and, if none matches,
 * against the internal work order classes. The result is an array of application names; all other
 * field handling comes from the parent field class.
 */
package com.ibm.tsd.pmcom.app.ticket;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.app.common.TicketWOUtility;
import psdi.app.ticket.FldRelatedRecKey;
import psdi.mbo.Mbo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PmFldRelatedRecKey extends FldRelatedRecKey
{
  TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
  private static final Class CLASS = PmFldRelatedRecKey.class;

  public PmFldRelatedRecKey(MboValue mbv)
    throws MXException
  {
    super(mbv);
  }

	 /**
	  * Returns three names when no class is set, one name for a recognised class, and null
	  * otherwise.
	  */
	 public String[] getAppLink() throws MXException, RemoteException {
		    String METHOD = "getAppLink";
		    this.comLogger.debugEntry(CLASS, "getAppLink");
		    MboValue value = getMboValue();
		    Mbo record = value.getMbo();

		    // With no class set yet, all three ticket applications are offered.
		    if (record.isNull("relatedrecclass")) {
		      return new String[] { "problem", "sr", "incident" };
		    }

		    // Ticket classes are checked before work order classes; a value that maps to no listed
		    // ticket class falls through to the work order lookup.
		    String ticketClass = TicketWOUtility.getInternalTicketClass(record, record.getString("relatedrecclass"));

		    if (ticketClass != null) {
		      if (ticketClass.equals("PROBLEM")) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "problem");
		        return new String[] { "problem" };
		      }
		      if (ticketClass.equals("SR")) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "sr");
		        return new String[] { "sr" };
		      }
		      if (ticketClass.equals("INCIDENT")) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "incident");
		        return new String[] { "incident" };
		      }

		    }

		    String woClass = TicketWOUtility.getInternalWorkOrderClass(record, record.getString("relatedrecclass"));

		    if (woClass != null) {
		      // Work orders and activities both open in wotrack.
		      if ((woClass.equals("WORKORDER")) || (woClass.equals("ACTIVITY"))) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "wotrack");
		        return new String[] { "wotrack" };
		      }
		      if (woClass.equals("CHANGE")) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "change");
		        return new String[] { "change" };
		      }
		      if (woClass.equals("RELEASE")) {
		        this.comLogger.debugExit(CLASS, "getAppLink", "release");
		        return new String[] { "release" };
		      }
		    }

		    // A class that is neither a listed ticket class nor a listed work order class gives
		    // null.
		    this.comLogger.debugExit(CLASS, "getAppLink", "null");
		    return null;
	 }
}
