// Stand-in for the host's outside server or library (MapDataUtils): written from the callers in the program.
package com.ibm.tivoli.maximo.map;

public class MapDataUtils
{

    public com.ibm.json.java.JSONObject getMboAsJSONObject(psdi.mbo.MboRemote mbo) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public java.lang.Object getMboSetAsJSONArray(psdi.mbo.MboSetRemote mboSet) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
