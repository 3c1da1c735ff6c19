// Stand-in for the host's host framework (DatasrcInstance): written from the callers in the program.
package psdi.webclient.system.controller;

public class DatasrcInstance extends psdi.webclient.system.controller.ControlInstance
{

    public boolean handleServletRequest(javax.servlet.ServletContext context, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws javax.servlet.ServletException, java.io.IOException
    {
        return false;
    }

    public void setChangedFlag(boolean changedFlag)
    {
    }

    public void setChangedFlag()
    {
    }
}
