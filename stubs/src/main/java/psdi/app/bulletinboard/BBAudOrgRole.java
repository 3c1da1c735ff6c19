// Stand-in for the host's host framework (BBAudOrgRole): written from the callers in the program.
package psdi.app.bulletinboard;

public class BBAudOrgRole
{
}
