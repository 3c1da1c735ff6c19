package psdi.plusp.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.util.MXException;

/**
 * Sets the record's prefixed addrischanged flag when this address field is given a value different
 * from the stored record's value.
 */
public class PlusPFldServiceAddress extends MboValueAdapter
{
	public PlusPFldServiceAddress(MboValue mbv)
	{
		super(mbv);
	}
	
	@Override
	public void action() throws MXException, RemoteException 
	{
		MboValue mbvServiceAddress = (MboValue) getMboValue();
		MboRemote mboCurrent = mbvServiceAddress.getMbo();
		String prefix = PlusPAgreementFinder.getFieldPrefix(mboCurrent);
		String attr = prefix + "addrischanged"; //did the address change?  Y/N
		
    	// New records have no stored row to compare with, so only the flag check is done.
    	if(mboCurrent.isNew()) 
    	{
    		//On a new record, mark the address as changed when the flag is set to N.
    		
    		if (!mboCurrent.isNull(attr) && !mboCurrent.getBoolean(attr))
    	    	{
    	    		mboCurrent.setValue(attr, true, 11L);
    	    	}
    	}
    	
		else {
			super.validate();
			String fieldName = getMboValue().getAttributeName();
			MboValue mboValue = getMboValue(fieldName);
			MboRemote mboCompareTo = null;		//mboCompareTo is the object in the system that the user is attempting to change.
			
			// Reloads the stored row by its key. Only TICKET, WORKORDER and PLUSPSALESORDER
			// objects are compared; for others mboCompareTo stays null and the flag is left alone.
			if(mboCurrent.isBasedOn("TICKET"))
				mboCompareTo = mboValue.getMbo().getMboSet("$TICKET", "TICKET", "class=:class and ticketid=:ticketid").getMbo(0);
			
			else if(mboCurrent.isBasedOn("WORKORDER"))
				mboCompareTo = mboValue.getMbo().getMboSet("$WORKORDER", "WORKORDER", "siteid=:siteid and wonum=:wonum").getMbo(0);
			
			else if(mboCurrent.isBasedOn("PLUSPSALESORDER"))
				mboCompareTo = mboValue.getMbo().getMboSet("$PLUSPSALESORDER", "PLUSPSALESORDER", "siteid=:siteid and salesordernum=:salesordernum").getMbo(0);
	
			if (mboCompareTo != null)    //make sure field value is not the same as object value before setting to Y.
			{
				// The flag is only ever set to true here; changing the field back to the stored
				// value does not clear it.
				if (!mboCompareTo.getString(fieldName).equals(mboValue.getString()) && !mboCurrent.getBoolean(attr))  //if different, set value to Y
				{
		    		mboCurrent.setValue(attr, true, 11L);
				}
			}	
		}
	}
}
