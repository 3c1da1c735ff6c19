/*
 * Non-persistent set of PlusPSrvAddSO rows that saves nothing on transaction save. It walks
 * location ancestors to find one that carries a service address code.
 */
package psdi.plusp.app.pluspso.virtual;

import java.rmi.RemoteException;

import psdi.app.location.Location;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSet;
import psdi.txn.MXTransaction;
import psdi.util.MXException;

public class PlusPSrvAddSOSet extends NonPersistentMboSet implements PlusPSrvAddSOSetRemote
{
	public PlusPSrvAddSOSet(MboServerInterface ms) throws MXException, RemoteException {
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusPSrvAddSO(ms);
	}
	
	/**
	 * The empty body means a transaction save writes nothing for this set.
	 */
	public void saveTransaction(MXTransaction theTransaction) throws MXException, RemoteException {}
	
	public boolean hasParentNull(){
		return false;
	}
	
	public MboRemote getMboFromAddressSystem() {
		return null;
	}
	
	/**
	 * Searches depth-first through the parents of ba and returns the first parent with a non-blank
	 * code. Otherwise it recurses into that parent and returns the result if it has a code. A null
	 * ba gives null. If ba already has a code, or nothing is found, loc is returned, which is ba
	 * or the last recursive result, so callers must check the code themselves.
	 */
	public MboRemote getServiceAddressCodeFromAncestor(Location ba) throws RemoteException, MXException {

	    Location loc = ba;
	    MboRemote mbo = null;

	    // Search the ancestors for one that has a service address code and return it.
	    if(ba != null) {
	        String addressCode = (String) ba.getString("serviceaddresscode");
	        // Null, empty and all-blank codes count as missing here and in the checks below.
	        if(addressCode == null || addressCode.trim().length() == 0) {
	            MboSetRemote mboSetRemote = ba.getParents();
	            for (int i = 0, j = mboSetRemote.count(); i < j; i++) {

	                mbo = mboSetRemote.getMbo(i);
	                if (mbo != null){
	                    String addScode = mbo.getMboValueData("ServiceAddressCode").getData();
	                    if (addScode != null && addScode.trim().length() != 0){
	                        return mbo;
	                    }
	                    else{ // In case Location's parents don't have a service address code, go to further ancestors... 
	                    	loc = (Location)getServiceAddressCodeFromAncestor((Location)mbo);
	                    	String foundCode = loc.getString("serviceaddresscode");
	                    	if (foundCode != null && foundCode.trim().length() != 0){
	                    	    return loc;
	                    	}
	                    }
	                }
	            }
	        }
	    }
	    return loc;
	}
	
}
