/*
 * Holds contract-line license rows and creates TLOAMContSfwLic objects for them. Before any add,
 * it lets the software contract two owners up check whether a license may be associated.
 */
package psdi.tamit.app.contract.software;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class TLOAMContSfwLicSet extends MboSet implements
		MboSetRemote {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	public TLOAMContSfwLicSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}


	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new TLOAMContSfwLic(ms);
	}

	public void canAdd() throws MXException
	{ MboRemote contractline = null;
		super.canAdd();
		
	    try 
	    { 
	    	contractline = getOwner();

	    	if (contractline == null) 
	    	{ 
	    		return; 
	    	}
	    	else 
	    	{ 
	    		// The set's owner is the contract line and that line's owner is the contract, and
	    		// the check only runs when the contract is a TLOAMSFWView.
	    		MboRemote contsw = contractline.getOwner();	    	
	    		if  (contsw instanceof TLOAMSFWView)
	    		{ 
	    			((TLOAMSFWView)contsw).canAssociatLicense() ; 
	    		}
	    	}
	    }  
	    catch (RemoteException ex) 
	    {
	    	// A RemoteException is printed and swallowed, so canAdd returns normally.
	    	ex.printStackTrace();
	    }
	}

}
