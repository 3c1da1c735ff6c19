// Stand-in for the host framework's MboValueAdapter: the base of field classes. Made for one attribute
// of one record; the record makes the field class it names listen to that value once made (Mbo.start).
package psdi.mbo;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MboValueAdapter implements MboValueListener, MboConstants
{
    public MboValue mboValue;

    public MboValueAdapter()
    {
    }

    public MboValueAdapter(MboValue mbv)
    {
        mboValue = mbv;
    }

    public MboValue getMboValue()
    {
        return mboValue;
    }

    /** another attribute of the same record */
    public MboValue getMboValue(String attribute) throws MXException, RemoteException
    {
        return mboValue.getMbo().getMboValue(attribute);
    }

    public Translate getTranslator()
    {
        return MXServer.server().getMaximoDD().getTranslator();
    }

    public void init() throws MXException, RemoteException
    {
    }

    public void initValue() throws MXException, RemoteException
    {
    }

    public void validate() throws MXException, RemoteException
    {
    }

    public void action() throws MXException, RemoteException
    {
    }

    public MboSetRemote getList() throws MXException, RemoteException
    {
        return null;
    }

    public boolean hasList()
    {
        return false;
    }
}
