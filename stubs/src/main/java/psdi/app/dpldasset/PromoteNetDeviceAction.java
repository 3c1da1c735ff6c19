// Stand-in for the host's host framework (PromoteNetDeviceAction): written from the callers in the part folders.
package psdi.app.dpldasset;

public class PromoteNetDeviceAction
{
}
