// Stand-in for the host's host framework (Table): written from the callers in the part folders.
package psdi.webclient.controls;

public class Table extends psdi.webclient.system.controller.ControlInstance
{
}
