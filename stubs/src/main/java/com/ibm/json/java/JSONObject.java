// Stand-in for the application server's JSON library (JSONObject): a map of names to values; text through Jetty's JSON.
package com.ibm.json.java;

public class JSONObject extends java.util.HashMap<java.lang.Object, java.lang.Object> implements JSONArtifact
{

    public static com.ibm.json.java.JSONObject parse(java.lang.String text) throws java.rmi.RemoteException
    {
        return JSON.parse(text);
    }

    public java.lang.Object put(java.lang.String name, boolean value)
    {
        return super.put(name, value);
    }

    public java.lang.Object put(java.lang.String name, long value)
    {
        return super.put(name, value);
    }

    public java.lang.String serialize() throws java.rmi.RemoteException
    {
        return org.eclipse.jetty.util.ajax.JSON.toString(this);
    }

    public java.lang.String toString()
    {
        return org.eclipse.jetty.util.ajax.JSON.toString(this);
    }
}
