// Stand-in for the host's PromoteNetPrinterAction: the promotion action of a network printer (PromoteComputerAction).
// Written from the callers in the program: the program's subclass names the printers' promotion defaults itself.
package psdi.app.dpldasset;

public class PromoteNetPrinterAction extends PromoteComputerAction
{
}
