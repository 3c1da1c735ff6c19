// Stand-in for the host's host framework (BBAudSiteRole): written from the callers in the part folders.
package psdi.app.bulletinboard;

public class BBAudSiteRole
{
}
