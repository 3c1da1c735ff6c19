// Stand-in for the host's host framework (BBAudPersonGroupRole): written from the callers in the program.
package psdi.app.bulletinboard;

public class BBAudPersonGroupRole
{
}
