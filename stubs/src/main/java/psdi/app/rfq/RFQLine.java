// Stand-in for the host's host framework (RFQLine): written from the callers in the program.
package psdi.app.rfq;

public class RFQLine
{
}
