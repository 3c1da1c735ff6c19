// Stand-in for the host's host framework (Tab): written from the callers in the part folders.
package psdi.webclient.controls;

public class Tab extends psdi.webclient.system.controller.ControlInstance
{
}
