// Stand-in for the host's host framework (ToolInv): written from the callers in the part folders.
package psdi.app.inventory;

public class ToolInv
{
}
