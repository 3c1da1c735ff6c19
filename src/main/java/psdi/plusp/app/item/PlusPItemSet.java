/*
 * Item set that creates PlusPItem rows and adds two query-by-example attributes. PLUSPHASCUSTOMERS
 * becomes a customer filter keyed on item.itemid and is still passed on to the inherited handling.
 * PLUSPITQRY is stored as a set value without validation or action. resetQbe clears the customer
 * filter before the inherited reset.
 */
package psdi.plusp.app.item;

import java.rmi.RemoteException;

import psdi.app.item.ItemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusp.app.common.PlusPCustomerUtil;
import psdi.util.MXException;

public class PlusPItemSet extends ItemSet implements PlusPItemSetRemote
{

    public PlusPItemSet(MboServerInterface ms) throws RemoteException, MXException
    {
        super(ms);
    }

    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
    {
        return new PlusPItem(ms);
    }

    @Override
    public void setQbe(String s, String s1) throws MXException, RemoteException
    {
        // There is no else here, so this attribute also reaches super.setQbe through the branch
        // below.
        if ("PLUSPHASCUSTOMERS".equalsIgnoreCase(s))
        {
            PlusPCustomerUtil.setQbe(s1, this, "item.itemid");
        }

        if ("PLUSPITQRY".equalsIgnoreCase(s))
        {
            setValue("PLUSPITQRY", s1, MboConstants.NOVALIDATION_AND_NOACTION);
        }
        else
        {
            super.setQbe(s, s1);
        }
    }

    @Override
    public void resetQbe()
    {
        // Failures are only printed, and the inherited reset still runs.
        try
        {
            PlusPCustomerUtil.setQbe("", this, "item.itemid");
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (MXException e)
        {
            e.printStackTrace();
        }

        super.resetQbe();
    }

}
