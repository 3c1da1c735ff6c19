/*
 * Guards ticket status changes: the dialog's record is read through its owner ticket, and when
 * that ticket has a PMSCCRID value the change is refused while any WFASSIGNMENT row exists;
 * otherwise the inherited execute runs.
 */
package com.ibm.tsd.pmsrv.webclient.beans;

import com.ibm.tsd.TSDSrvReqMessage;
import com.ibm.tsd.exception.TSDApplicationException;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.beans.common.ChangeStatusBean;

public class PmSrvReqChgStatusBean extends ChangeStatusBean {
	TsdLogHelper comLogger      = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
  private final static Class CLASS = PmSrvReqChgStatusBean.class;
	
	public PmSrvReqChgStatusBean() {
	}

	
  /**
   * Blocks the status change of a catalog request ticket that still has
   * workflow assignments.
   */
  @Override
  public synchronized int execute() throws MXException, RemoteException 
  {
  	String METHOD = "execute";
  	
		comLogger.debugEntry(CLASS, METHOD);
  	// A null or empty PMSCCRID skips the check and falls through to the plain inherited execute.
  	if(getMbo().getOwner().getString("PMSCCRID")!=null && getMbo().getOwner().getString("PMSCCRID").length()>0)
  	{
  		
	  		MboSetRemote  wf =getMbo().getOwner().getMboSet("WFASSIGNMENT"); 
	  		if(null!=wf && wf.count()>0)
	  		{
	  			// Throwing here means super.execute is never called, so no status is applied; a
	  			// single assignment row is enough.
	  			throw new TSDApplicationException(TSDSrvReqMessage.CTGRD3001E_TicketNoChangeStatus);
	  		}
	  		
				comLogger.debugExit(CLASS, METHOD);
	  		return super.execute();
  		
  	}
		comLogger.debugExit(CLASS, METHOD);
    return super.execute();
  }	
	
}
