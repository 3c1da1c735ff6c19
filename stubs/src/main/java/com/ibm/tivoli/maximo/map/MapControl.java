// Stand-in for the host's outside server or library (MapControl): written from the callers in the part folders.
package com.ibm.tivoli.maximo.map;

public class MapControl
{

    public void addEventToMap(java.lang.String p0, com.ibm.json.java.JSONObject p1)
    {
    }
    public static final java.lang.Object PROVIDER = null;

    public static class PROVIDER
    {
    }

    public psdi.webclient.system.controller.PageInstance getPage()
    {
        return null;
    }

    public java.lang.String getProperty(java.lang.String p0)
    {
        return null;
    }

    public psdi.webclient.system.beans.DataBean getTableControl() throws psdi.util.MXException
    {
        return null;
    }

    public boolean hasChanged()
    {
        return false;
    }

    public boolean hasPropertyChanged(java.lang.String p0)
    {
        return false;
    }
}
