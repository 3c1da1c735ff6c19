/*
 * A tool transaction set that builds every record as a PlusPToolTrans, so records it creates carry
 * the agreement-pricing logic, and that keeps its owner when the owner is a work order.
 */
package psdi.plusp.app.tool;

import java.rmi.RemoteException;

import psdi.app.tool.ToolTransSet;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetListenable;
import psdi.util.MXException;

public class PlusPToolTransSet extends ToolTransSet implements PlusPToolTransSetRemote, MboSetListenable
{
    public PlusPToolTransSet(MboServerInterface ms) throws MXException, RemoteException
    {
        super(ms);
    }
    
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPToolTrans(ms);
    }
    
    /**
     * setOwner sets this only for a WORemote owner; it stays null otherwise, and a later
     * non-work-order owner leaves the earlier value in place.
     */
    WORemote woOwner=null;
    
    public void setOwner(MboRemote ownerMbo) throws MXException, RemoteException
    {
		super.setOwner(ownerMbo);
		if(ownerMbo!=null && ownerMbo instanceof WORemote) 
			woOwner=(WORemote)ownerMbo;
    }
}
