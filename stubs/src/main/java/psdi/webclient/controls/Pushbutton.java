// Stand-in for the host's host framework (Pushbutton): written from the callers in the program.
package psdi.webclient.controls;

public class Pushbutton extends psdi.webclient.system.controller.ControlInstance
{

    public boolean isVisible()
    {
        return false;
    }
}
