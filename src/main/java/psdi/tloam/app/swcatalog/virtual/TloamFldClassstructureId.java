/*
 * Classification field for the item-creation rows that answers ITEM when asked for its object
 * name, so the inherited classification logic sees ITEM.
 */
package psdi.tloam.app.swcatalog.virtual;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.FldClassStructureId;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class TloamFldClassstructureId extends FldClassStructureId
{

    public TloamFldClassstructureId(MboValue mbv) throws MXException, RemoteException
    {
        super(mbv);        
    }
    
    public String getObjectName() throws MXException, RemoteException 
    {
        return "ITEM";
    }


}
