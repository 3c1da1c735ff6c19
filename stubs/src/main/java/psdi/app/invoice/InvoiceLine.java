// Stand-in for the host's host framework (InvoiceLine): written from the callers in the program.
package psdi.app.invoice;

public class InvoiceLine
{
}
