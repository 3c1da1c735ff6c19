// Stand-in for the host's host framework (FldCommLogTmpltId): a communication's template (COMMLOG.TEMPLATEID): a
// template chosen (COMMTEMPLATE) gives the communication its sender, subject and message and its recipients for
// the record the communication is about (its owner).
package psdi.common.commlog;

import java.rmi.RemoteException;

import psdi.common.commtmplt.CommTemplateRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class FldCommLogTmpltId extends psdi.mbo.MboValueAdapter
{

    public FldCommLogTmpltId(psdi.mbo.MboValue mbv) throws psdi.util.MXException
    {
        super(mbv);
    }

    @Override
    public void action() throws MXException, RemoteException
    {
        super.action();
        MboRemote log = getMboValue().getMbo();
        if (getMboValue().isNull() || psdi.server.MXServer.getMXServer().getRegistry().getObject("COMMTEMPLATE") == null)
            return;
        SqlFormat sql = new SqlFormat(log, "templateid = :1");
        sql.setObject(1, "COMMTEMPLATE", "TEMPLATEID", getMboValue().getString());
        MboSetRemote templates = log.getMboSet("$COMMTEMPLATE", "COMMTEMPLATE", sql.format());
        CommTemplateRemote template = (CommTemplateRemote) templates.getMbo(0);
        if (template == null)
            return;
        MboRemote owner = log.getOwner();
        String[][] values = {{"SENDFROM", template.getString("SENDFROM")}, {"SUBJECT", template.getString("SUBJECT")},
                {"MESSAGE", template.getString("MESSAGE")}, {"SENDTO", template.convertSendTo("COMMTMPLT_TO", owner)},
                {"CC", template.convertSendTo("COMMTMPLT_CC", owner)}, {"BCC", template.convertSendTo("COMMTMPLT_BCC", owner)}};
        for (String[] v : values)
            if (!v[1].isEmpty())
                log.setValue(v[0], v[1], NOACCESSCHECK | NOVALIDATION_AND_NOACTION);
    }
}
