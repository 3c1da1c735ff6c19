// Stand-in for the host's outside server or library (JSON): written from the callers in the part folders.
package com.ibm.json.java;

public class JSON
{

    public static com.ibm.json.java.JSONObject parse(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
