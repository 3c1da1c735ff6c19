// Stand-in for the host's host framework (PromoteNetPrinterAction): written from the callers in the part folders.
package psdi.app.dpldasset;

public class PromoteNetPrinterAction
{
}
