// Stand-in for the host's host framework (ChangeStatus): written from the callers in the part folders.
package psdi.app.common.virtual;

public class ChangeStatus
{
}
