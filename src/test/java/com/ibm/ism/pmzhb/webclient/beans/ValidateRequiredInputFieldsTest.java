package com.ibm.ism.pmzhb.webclient.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;

/** Routing a landscape workorder's workflow from its application first checks the monitoring settings of its service instance. */
public class ValidateRequiredInputFieldsTest
{
    @Test
    public void theWorkflowIsRoutedOnlyWithTheHubAndAgentSettings() throws Exception
    {
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "routing VRF1");
        sd.setValue("SDNUM", "VRF1");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "VRF1-1");
        definitions.save();
        MboSetRemote monitorings = si.getMboSet("MONITORINGDEFINITIONINSTANCE"); // made with the instance
        MboRemote pmdi = monitorings.getMbo(0);
        MboRemote agent = pmdi.getMboSet("LOGICALAGENTINSTANCES").add();
        agent.setValue("MONITORINGDEFINITIONINSTANCEID", pmdi.getUniqueIDValue());
        agent.setValue("PRODUCTKEY", "LZ");
        agent.setValue("TGTUSERNAME", "root");
        agent.setValue("TGTPASSWORD", "secret");
        monitorings.save();
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null);
        LandscapeWorkorders.add(workorders, "VRF1", null, null, si);
        workorders.save();

        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        DataBean bean = new ValidateRequiredInputFields();
        bean.setupBean(session, session.openApp("PMZHBWLSWA"), null, "PMZHBWLSWO", "lswo"); // on a workorders' screen: no file names its own
        bean.setUserWhere("wonum = 'VRF1'");
        bean.callMethod(new WebClientEvent("ROUTEWF", "lswo", null, session));
        assertEquals("[ctjzh#CTJZH1017E]", session.getMessages().toString());

        session.getMessages().clear();
        pmdi.setValue("HUBNAME", "hub");
        pmdi.setValue("HUBPROT1", "IP.PIPE");
        pmdi.setValue("HUBPORT1", "1918");
        pmdi.setValue("DEPOTNAME", "depot");
        pmdi.setValue("LOGINUSERNAME", "SYSADMIN");
        monitorings.save();
        bean.reset();
        bean.callMethod(new WebClientEvent("ROUTEWF", "lswo", null, session));
        assertEquals("[]", session.getMessages().toString());
    }
}
