// Stand-in for the map add-on's MapControl: the screen control that shows a map; no map provider draws here.
package com.ibm.tivoli.maximo.map;

public class MapControl extends psdi.webclient.system.controller.ControlInstance
{

    /** the map providers */
    public static enum PROVIDER
    {
        SPATIAL
    }

    private final java.util.List<com.ibm.json.java.JSONObject> events = new java.util.ArrayList<com.ibm.json.java.JSONObject>();

    /** queues an event for the map in the browser */
    public void addEventToMap(java.lang.String type, com.ibm.json.java.JSONObject event)
    {
        event.put("type", type);
        events.add(event);
    }
}
