// Stand-in for the application server's JSON library (JSON): reads JSON text through Jetty's JSON into JSONObject and JSONArray.
package com.ibm.json.java;

public class JSON
{

    public static com.ibm.json.java.JSONObject parse(java.lang.String text) throws java.rmi.RemoteException
    {
        java.lang.Object value = wrap(org.eclipse.jetty.util.ajax.JSON.parse(text));
        // A top-level array gives null in this stub; JSON4J's parse returns it as a JSONArray.
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    static java.lang.Object wrap(java.lang.Object value)
    {
        if (value instanceof java.util.Map) {
            JSONObject object = new JSONObject();
            for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) value).entrySet())
                object.put(e.getKey(), wrap(e.getValue()));
            return object;
        }
        if (value instanceof java.lang.Object[]) {
            JSONArray array = new JSONArray();
            for (java.lang.Object o : (java.lang.Object[]) value)
                array.add(wrap(o));
            return array;
        }
        return value;
    }
}
