/*
 * Location record that keeps its PLUSPCUSTASSOC customer association rows in step with the
 * location. The rows are copied on duplicate, deleted on delete and restored on undelete, and each
 * override calls the inherited method first.
 */
package psdi.plusp.app.location;

import java.rmi.RemoteException;

import psdi.app.location.Location;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPLocation extends Location implements PlusPLocationRemote {

    public PlusPLocation(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
    
    // Override duplication to get customer assignments
    public MboRemote duplicate() throws MXException, RemoteException {
    	// create the duplicate location
    	MboRemote dup = (MboRemote) super.duplicate();
		
    	// Runs after the base duplicate so the new location exists and its own association set can
    	// receive the copies.
    	this.getMboSet("PLUSPCUSTASSOC").copy(dup.getMboSet("PLUSPCUSTASSOC"));

    	return dup;
    }
	
	// delete customer association
    public void delete(long l) throws MXException, RemoteException {
    	super.delete(l);
    	
    	// The same access modifier passed to the location delete is applied to every association
    	// row.
    	getMboSet("PLUSPCUSTASSOC").deleteAll(l);
    }

	// undelete customer association
    public void undelete() throws MXException, RemoteException {
    	super.undelete();
    	
    	getMboSet("PLUSPCUSTASSOC").undeleteAll();
    }
}
