// Stand-in for the host's host framework (DatasrcInstance): written from the callers in the part folders.
package psdi.webclient.system.controller;

public class DatasrcInstance extends psdi.webclient.system.controller.ControlInstance
{

    public boolean handleServletRequest(javax.servlet.ServletContext p0, javax.servlet.http.HttpServletRequest p1, javax.servlet.http.HttpServletResponse p2) throws javax.servlet.ServletException, java.io.IOException
    {
        return false;
    }

    public void setChangedFlag(boolean p0)
    {
    }

    public void setChangedFlag()
    {
    }
}
