package psdi.plusp.app.assetcatalog;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * A classification of the service provider: a global classification serves every customer, so its
 * customer may not be set.
 */
public class PlusPClassStructure extends ClassStructure
{
    public PlusPClassStructure(MboSet ms) throws MXException, RemoteException
    {
        super(ms);
    }

    /** A classification read again keeps its customer read-only while it is global. */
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

    /** The classification this one sits under, or null at the top. */
    public MboRemote getDirectParent() throws MXException, RemoteException
    {
        if (isNull("parent"))
            return null;
        return getMboSet("$PLUSPPARENT", "CLASSSTRUCTURE", "classstructureid = :parent").getMbo(0);
    }

    /** The customer is read-only while the classification is global. */
    public void adjustCustomerReadOnly() throws MXException, RemoteException
    {
        setFieldFlag("pluspcustomer", READONLY, getBoolean("pluspisglobal"));
    }
}
