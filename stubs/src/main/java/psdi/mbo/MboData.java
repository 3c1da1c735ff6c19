// Stand-in for the host framework's MboData: a copy of some values of a record, as the screens read it.
package psdi.mbo;

import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXException;

public class MboData
{
    private final Map<String, MboValueData> data = new LinkedHashMap<>();
    private final boolean toBeDeleted;

    MboData(Mbo mbo, String[] attributes) throws MXException, RemoteException
    {
        for (String a : attributes)
            data.put(a.toUpperCase(), mbo.getMboValueData(a));
        toBeDeleted = mbo.toBeDeleted();
    }

    public MboValueData getMboValueData(String attribute)
    {
        return data.get(attribute.toUpperCase());
    }

    public boolean toBeDeleted()
    {
        return toBeDeleted;
    }
}
