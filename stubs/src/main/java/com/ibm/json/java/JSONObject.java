// Stand-in for the host's outside server or library (JSONObject): written from the callers in the part folders.
package com.ibm.json.java;

public class JSONObject
{

    public void clear()
    {
    }

    public boolean containsKey(java.lang.String p0)
    {
        return false;
    }

    public java.lang.Object get(java.lang.String p0)
    {
        return null;
    }

    public boolean isEmpty() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public static com.ibm.json.java.JSONObject parse(java.lang.String p0) throws java.rmi.RemoteException
    {
        return null;
    }

    public void put(java.lang.String p0, java.lang.String p1)
    {
    }

    public void put(java.lang.String p0, java.lang.Object p1)
    {
    }

    public void put(java.lang.String p0, boolean p1)
    {
    }

    public void put(java.lang.String p0, long p1)
    {
    }

    public java.lang.String serialize() throws java.rmi.RemoteException
    {
        return null;
    }

    public int size()
    {
        return 0;
    }
}
