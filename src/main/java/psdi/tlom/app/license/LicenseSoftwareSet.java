/*
 * Set of license software rows that builds each row as a LicenseSoftware and answers whether a
 * product is already listed on the license.
 */
package psdi.tlom.app.license;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;

public class LicenseSoftwareSet extends MboSet
    implements LicenseSoftwareSetRemote
{

    static final String COPYRIGHT = CopyRight.COPYRIGHT;
    
    protected Mbo getMboInstance(MboSet ms)
    throws MXException, RemoteException
	{
    	return new LicenseSoftware(ms);
    }
    
    public LicenseSoftwareSet(MboServerInterface ms)
        throws RemoteException
    {
        super(ms);
    }

    public boolean isSoftwareExisted(long softwareid, MboRemote thisMbo)
    	throws MXException, RemoteException
    {
    	// Walks from index 0 until getMbo returns null, skipping thisMbo by reference and any rows
    	// marked for deletion. For example, with rows for software 5 and 7 where the 7 row is
    	// thisMbo, checking 7 gives false.
    	moveFirst();
    	MboRemote licsw = null;
    	int i = 0;
    	
    	while((licsw = getMbo(i++)) != null)
    	{
    		if (licsw != thisMbo && !licsw.toBeDeleted()) {
    			long licsoftwareid = licsw.getLong("TLOAMSOFTWAREID");
    			
    			if(licsoftwareid == softwareid)
    				return true;
    		}
    	}
    	
    	return false;
    }
}
