// Stand-in for the host's host framework (ButtonGroup): written from the callers in the program.
package psdi.webclient.controls;

public class ButtonGroup extends psdi.webclient.system.controller.ControlInstance
{
}
