// Stand-in for the host's host framework (RFQLine): written from the callers in the part folders.
package psdi.app.rfq;

public class RFQLine
{
}
