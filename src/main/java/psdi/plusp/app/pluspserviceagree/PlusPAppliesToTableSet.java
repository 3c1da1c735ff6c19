/*
 * Set for applies-to table rows whose factory method returns null, so it builds no row objects
 * itself. canAdd calls the owning service agreement's isActive(true) and turns a RemoteException
 * into a system remoteexception application error. Owners of other types add no check.
 */
package psdi.plusp.app.pluspserviceagree;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPAppliesToTableSet extends MboSet {

	/**
	 * Constructor
	 * @param ms
	 * @throws RemoteException
	 */
	public PlusPAppliesToTableSet ( MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	 /** Creates no Mbo instance */
	  protected Mbo getMboInstance(MboSet ms)
	    throws MXException, RemoteException
	  {
		  return null;
		  
	  }
	  
	  public void canAdd() throws MXException{
			
			try {
				MboRemote currentOwner = this.getOwner();
				
				if( currentOwner instanceof PlusPServiceAgreementRemote ){
					PlusPServiceAgreementRemote pperServiceAgreement  =  (PlusPServiceAgreementRemote)currentOwner;
					pperServiceAgreement.isActive(true);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				throw new MXApplicationException("system", "remoteexception");
			}
		
		}
	
}
