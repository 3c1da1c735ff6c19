// Stand-in for the host's host framework (PRLine): written from the callers in the part folders.
package psdi.app.pr;

public class PRLine
{
}
