package psdi.plusp.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import psdi.plusp.app.person.PlusPEmailSet;
import psdi.plusp.app.person.PlusPPhoneSet;
import psdi.plusp.app.pluspbill.PlusPBatchStHistViewSet;
import psdi.plusp.app.sla.PlusPSLACommitmentsSet;
import psdi.server.MXServer;

/** The host's objects that the service provider's own sets serve (03-plusp.reg), beside the parts naming the plain set. */
public class FamilySetsTest
{
    @Test
    public void theFamilysSetsServeTheirObjects() throws Exception
    {
        MXServer s = MXServer.getMXServer();
        assertTrue(s.getMboSet("PHONE", null) instanceof PlusPPhoneSet);
        assertTrue(s.getMboSet("EMAIL", null) instanceof PlusPEmailSet);
        assertTrue(s.getMboSet("SLACOMMITMENTS", null) instanceof PlusPSLACommitmentsSet);
        assertTrue(s.getMboSet("PLUSPBATCHSTHISTVIEW", null) instanceof PlusPBatchStHistViewSet);
    }
}
