package psdi.pmcfg.app.bboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.pmcfg.app.cilifecycle.CILifecycleTest;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI lifecycle product's CIs: they start in their lifecycle's default state; a bulletin board message lists the CIs its escalation selects. */
public class CIStatusChangeMessageTest
{
    @Test
    public void theMessageListsTheCIsThatTheEscalationSelects() throws Exception
    {
        CILifecycleTest.defaultLifecycle();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
        c.run("add ESCALATION ESCALATION=PMCFGBBESC OBJECTNAME=CI \"CONDITION=cinum like 'BB%'\"");
        c.run("add PMCFGCI CINUM=BB1");
        c.run("add PMCFGCI CINUM=OTHER1");
        MboSetRemote cis = MXServer.getMXServer().getMboSet("PMCFGCI", MXServer.getMXServer().getSystemUserInfo());
        cis.setWhere("cinum = 'BB1'");
        assertEquals("NOT READY", cis.getMbo(0).getString("STATUS"));

        c.run("action PMCFGCISTATUSCHGMSG PMCFGCI " + cis.getMbo(0).getUniqueIDValue());
        MboSetRemote board = MXServer.getMXServer().getMboSet("BULLETINBOARD", MXServer.getMXServer().getSystemUserInfo());
        board.setWhere("subject = 'bboard#subject'");
        String message = board.getMbo(0).getString("MESSAGE");
        assertTrue(message, message.matches("(?s)bboard#msg\\nbboard#cinum BB1 \\| bboard#statuschange NOT READY \\| bboard#statusdate .*\\n"));
        assertTrue(bytes.toString(), !bytes.toString().contains("error"));
    }
}
