/*
 * Service item set that builds PlusPServiceItem records and adds two query attributes. setQbe
 * sends PLUSPHASCUSTOMERS to the shared customer filter helper and stores PLUSPSRVQRY as a plain
 * value. resetQbe clears the customer filter before the base reset.
 */
package psdi.plusp.app.serviceitem;

import java.rmi.RemoteException;

import psdi.app.serviceitem.ServiceItemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPServiceItemSet extends ServiceItemSet
    implements PlusPServiceItemSetRemote
{

    public PlusPServiceItemSet(MboServerInterface mboserverinterface)
        throws MXException, RemoteException
    {
        super(mboserverinterface);
    }

    protected Mbo getMboInstance(MboSet mboset)
        throws MXException, RemoteException
    {
        return new PlusPServiceItem(mboset);
    }

    @Override
    public void setQbe(String attribute, String value)
            throws MXException, RemoteException
        {
            // The customer filter is applied on item.itemid; this attribute then still reaches
            // super.setQbe through the else branch below.
            if ("PLUSPHASCUSTOMERS".equalsIgnoreCase(attribute)) 
            {
                PlusPCustomerUtil.setQbe(value, this,
                        "item.itemid");
            }
            
            if ("PLUSPSRVQRY".equalsIgnoreCase(attribute)) 
            {
                // PLUSPSRVQRY is stored without validation or action and never reaches the base
                // query by example.
                setValue("PLUSPSRVQRY", value, MboConstants.NOVALIDATION_AND_NOACTION);
            }else{
            	 super.setQbe(attribute, value);
            }
           
        }
    
    public void resetQbe()
    {
        try
        {
            // An empty value clears the customer restriction here on serviceitems.itemid; a
            // failure is only printed, so the base reset still runs.
            PlusPCustomerUtil.setQbe("", this, "serviceitems.itemid");
        }
        catch(RemoteException remoteexception)
        {
            remoteexception.printStackTrace();
        }
        catch(MXException mxexception)
        {
            mxexception.printStackTrace();
        }
        super.resetQbe();
    }

}
