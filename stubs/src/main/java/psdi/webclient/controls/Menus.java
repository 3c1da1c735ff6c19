// Stand-in for the host's host framework (Menus): written from the callers in the program.
package psdi.webclient.controls;

public class Menus extends psdi.webclient.system.controller.ControlInstance
{

    public com.ibm.json.java.JSONObject fetchMenuDef(int menuType, java.lang.String controlId, java.lang.String menuId, boolean p3)
    {
        return null;
    }

    public com.ibm.json.java.JSONObject fetchMenuDef(int menuType, java.lang.String controlId, java.lang.String menuId)
    {
        return null;
    }
}
