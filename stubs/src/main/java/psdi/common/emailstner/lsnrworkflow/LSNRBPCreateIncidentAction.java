// Stand-in for the host's host framework (LSNRBPCreateIncidentAction): written from the callers in the part folders.
package psdi.common.emailstner.lsnrworkflow;

public class LSNRBPCreateIncidentAction
{
}
