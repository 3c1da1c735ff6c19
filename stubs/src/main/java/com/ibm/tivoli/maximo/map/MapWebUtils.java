// Stand-in for the host's outside server or library (MapWebUtils): written from the callers in the program.
package com.ibm.tivoli.maximo.map;

public class MapWebUtils
{

    public java.lang.Object handlerStringCoords(java.lang.String coordinate)
    {
        return null;
    }

    public com.ibm.json.java.JSONObject getParamsAsJsonObject(java.lang.String params) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public void writeResponse(javax.servlet.http.HttpServletResponse response, java.lang.String content, java.lang.String contentType, java.lang.String encoding) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
