package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassSpec;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * An attribute of a classification of the service provider: a global attribute serves every
 * customer, so its customer may not be set.
 */
public class PlusPClassSpec extends ClassSpec
{
    public PlusPClassSpec(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /** An attribute read again keeps its customer read-only while it is global. */
    @Override
    public void init() throws MXException
    {
        super.init();
        try
        {
            if (!toBeAdded())
                adjustCustomerReadOnly();
        }
        catch (RemoteException e)
        {
            throw new MXApplicationException("system", "remote", e);
        }
    }

    /** The customer is read-only while the attribute is global. */
    public void adjustCustomerReadOnly() throws MXException, RemoteException
    {
        setFieldFlag("pluspcustomer", READONLY, getBoolean("pluspisglobal"));
    }
}
