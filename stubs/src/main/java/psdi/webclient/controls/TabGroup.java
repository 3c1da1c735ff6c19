// Stand-in for the host's host framework (TabGroup): written from the callers in the program.
package psdi.webclient.controls;

public class TabGroup extends psdi.webclient.system.controller.ControlInstance
{

    public psdi.util.MXApplicationYesNoCancelException getCurrentTab()
    {
        return null;
    }
}
