// Stand-in for the host's host framework (BBAudSiteRole): written from the callers in the program.
package psdi.app.bulletinboard;

public class BBAudSiteRole
{
}
