package psdi.plusp.webclient.beans.pluspagree;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * The revise dialog that PlusPAgreementBean.REVISION lets open on the agreement shown: its OK makes the agreement's pending
 * revision with the comments typed and their long text, and shows it, to be saved with the application.
 */
public class PlusPAgreementRevisionBean extends DataBean
{
    public synchronized int execute() throws MXException, RemoteException
    {
        MboRemote mbo = getMbo();
        mbo.validate();
        MboRemote revision = ((PlusPAgreementRemote) parent.getMbo()).reviseAgreement(mbo.getString("revisioncomments"), mbo.getString("revisioncomments_longdescription"));
        parent.getMboForUniqueId(revision.getUniqueIDValue());
        return 1;
    }
}
