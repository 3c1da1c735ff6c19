// Stand-in for the host's host framework (TKTempltActivity): written from the callers in the program.
package psdi.app.ticket;

public class TKTempltActivity
{
}
