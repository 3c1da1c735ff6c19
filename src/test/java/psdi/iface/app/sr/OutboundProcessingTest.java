package psdi.iface.app.sr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/** The integration's outbound rule of service requests and problems: a classified record sends its classification's path. */
public class OutboundProcessingTest
{
    @Test
    public void aClassifiedRequestOrProblemSendsItsClassificationsPath() throws Exception
    {
        UserInfo user = MXServer.getMXServer().getUserInfo("tester");
        MboSetRemote classes = MXServer.getMXServer().getMboSet("CLASSSTRUCTURE", user);
        MboRemote printer = classes.add();
        printer.setValue("CLASSSTRUCTUREID", "OUTPRINTER");
        printer.setValue("HIERARCHYPATH", "HARDWARE \\ OUTPRINTER");
        classes.save();

        MboRemote sr = MXServer.getMXServer().getMboSet("SR", user).add();
        Map<String, Object> sent = new HashMap<>();
        new OutboundProcessing().checkBusinessRules(sr, null, sent);
        assertFalse(sent.containsKey("HIERARCHYPATH"));
        sr.setValue("CLASSSTRUCTUREID", "OUTPRINTER", 11L);
        new MoutSRProcess().checkBusinessRules(sr, null, sent);
        assertEquals("HARDWARE \\ OUTPRINTER", sent.get("HIERARCHYPATH"));

        MboRemote problem = MXServer.getMXServer().getMboSet("PROBLEM", user).add();
        problem.setValue("CLASSSTRUCTUREID", "OUTPRINTER", 11L);
        Map<String, Object> sentProblem = new HashMap<>();
        new psdi.iface.app.problem.OutboundProcessing().checkBusinessRules(problem, null, sentProblem);
        assertEquals("HARDWARE \\ OUTPRINTER", sentProblem.get("HIERARCHYPATH"));
    }
}
