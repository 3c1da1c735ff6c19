// Stand-in for the host's outside server or library (MapWebUtils): written from the callers in the part folders.
package com.ibm.tivoli.maximo.map;

public class MapWebUtils
{

    public java.lang.Object handlerStringCoords(java.lang.String p0)
    {
        return null;
    }

    public com.ibm.json.java.JSONObject getParamsAsJsonObject(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void writeResponse(javax.servlet.http.HttpServletResponse p0, java.lang.String p1, java.lang.String p2, java.lang.String p3) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
