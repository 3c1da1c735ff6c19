// Stand-in for the application server's JSON library (JSONArray): a list of values; text through Jetty's JSON.
package com.ibm.json.java;

public class JSONArray extends java.util.ArrayList<java.lang.Object> implements JSONArtifact
{

    public static com.ibm.json.java.JSONArray parse(java.lang.String text) throws java.rmi.RemoteException
    {
        return (JSONArray) JSON.wrap(org.eclipse.jetty.util.ajax.JSON.parse(text));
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
