// Stand-in for the host's host framework (Menus): written from the callers in the part folders.
package psdi.webclient.controls;

public class Menus extends psdi.webclient.system.controller.ControlInstance
{

    public com.ibm.json.java.JSONObject fetchMenuDef(int p0, java.lang.String p1, java.lang.String p2, boolean p3)
    {
        return null;
    }

    public com.ibm.json.java.JSONObject fetchMenuDef(int p0, java.lang.String p1, java.lang.String p2)
    {
        return null;
    }
}
