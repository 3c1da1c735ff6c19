// Stand-in for the host's outside server or library (JSONArray): written from the callers in the part folders.
package com.ibm.json.java;

public class JSONArray
{

    public void add(com.ibm.json.java.JSONObject p0)
    {
    }

    public void add(java.lang.String p0)
    {
    }

    public void addAll(java.util.Collection p0)
    {
    }

    public void clear()
    {
    }

    public com.ibm.json.java.JSONObject get(int p0) throws java.rmi.RemoteException
    {
        return null;
    }

    public boolean isEmpty() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public java.util.Iterator iterator()
    {
        return null;
    }

    public java.lang.String serialize() throws java.rmi.RemoteException
    {
        return null;
    }

    public int size()
    {
        return 0;
    }

    public static com.ibm.json.java.JSONArray parse(byte[] p0) throws java.rmi.RemoteException
    {
        return null;
    }
}
