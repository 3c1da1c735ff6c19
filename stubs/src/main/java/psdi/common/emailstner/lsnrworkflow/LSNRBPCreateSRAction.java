// Stand-in for the host's host framework (LSNRBPCreateSRAction): written from the callers in the part folders.
package psdi.common.emailstner.lsnrworkflow;

public class LSNRBPCreateSRAction
{
}
