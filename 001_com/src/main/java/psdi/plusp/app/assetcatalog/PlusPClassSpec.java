package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassSpec;
import psdi.mbo.MboSet;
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

    /** The customer is read-only while the attribute is global. */
    public void adjustCustomerReadOnly() throws MXException, RemoteException
    {
        setFieldFlag("pluspcustomer", READONLY, getBoolean("pluspisglobal"));
    }
}
