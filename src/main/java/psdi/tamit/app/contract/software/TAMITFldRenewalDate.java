/*
 * Validates a contract line's renewal date, rejecting a date after the owning contract's end date
 * or before its start date with the matching contsfw message.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public  class TAMITFldRenewalDate extends MboValueAdapter
{
  public TAMITFldRenewalDate (MboValue mbv) throws MXException, RemoteException
  {
    super(mbv);
  }
  
  public void validate() throws MXException, RemoteException {

    MboRemote contLineRemote = this.getMboValue().getMbo();
    MboRemote ownerMbo = contLineRemote.getOwner();
    
    // A line without an owner has no contract range to check against, so any date passes.
    if (ownerMbo == null) 
    {
      return;
    }
    else {
    	Date endDate = ownerMbo.getDate("enddate");
    	Date startDate = ownerMbo.getDate("startdate");
    	Date renewalDate = contLineRemote.getDate("renewaldate");
    	  	
    	// A missing end, start or renewal date skips that bound, and because the end check runs
    	// first, a date outside both bounds reports the end-date message.
    	if ((endDate != null) && (renewalDate != null) && renewalDate.after(endDate)) {			
    		
			MXApplicationException ex = new MXApplicationException("contsfw", "maintRenewalAfterEnd");
			throw ex;			
		}
		else if ((startDate != null) && (renewalDate != null) && renewalDate.before(startDate)) {
			MXApplicationException ex = new MXApplicationException("contsfw", "maintRenewalBeforeStart");
			throw ex;
		}
    }
  }	
}
