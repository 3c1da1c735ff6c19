// Stand-in for the host's host framework (LSNRBPCreateBasicSRAction): the e-mail listener's action that makes a
// service request from a received e-mail with the basic fields only; as LSNRBPCreateSRAction.
package psdi.common.emailstner.lsnrworkflow;

public class LSNRBPCreateBasicSRAction extends LSNRBPCreateSRAction
{
}
