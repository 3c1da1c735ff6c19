// Stand-in for the provisioning server's integration module (an OMP's IM, whose service invoker the OMP service hands out,
// IM.CLASSNAME): it hands each operation (the invoker map's LMO) to the provisioning server's stand-in: the data center
// model's query, insert and delete (QLSERVICE_QUERY, QLSERVICE_WHERE_TO_INSERT, QLSERVICE_WHAT_TO_INSERT and
// QLSERVICE_PARAMS_MAP; the answer in QLSERVICE_RESULTS); a connection test, which the server in the process passes
// (the source's TESTCONNECTION); the source's workflow (ACTIONNAME), or the distribution of its software CI to its targets
// (PMRELSWDSTCIREL), submitted as an activity plan, whose id becomes its OMPDEPLOYMENTID (a distribution PENDING); that
// plan's status (TPACTIVITYPLANINSTANCE, none yet: PENDING) as its DISTSTATUS (DEPLOYED once done) and its targets'
// TOOLREPORTEDSTATUS; the data center model's software modules (rows of TPSOFTWAREMODULE) as records of the target set.
package com.ibm.tivoli.tpm.im;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import com.ibm.tivoli.tpm.activityplan.ActivityPlanType;
import com.ibm.tivoli.tpm.activityplan.util.ActivityPlanFacade;
import com.ibm.tivoli.tpm.ql.DcmQueryEngine;
import com.ibm.tivoli.tpm.ql.DcmQueryEngineFactory;

import psdi.iface.mic.ServiceInvoker;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class TpmServiceInvoker implements ServiceInvoker
{
    public byte[] invoke(Map<String, Object> metaData, MboRemote source, MboSetRemote target, int action, String endPointName) throws MXException, RemoteException
    {
        DcmQueryEngine dcm = DcmQueryEngineFactory.getInstance();
        Map<String, String> params = (Map<String, String>) metaData.get("QLSERVICE_PARAMS_MAP");
        String lmo = String.valueOf(metaData.get("LMO"));
        switch (lmo)
        {
            case "DCMSELECT":
                metaData.put("QLSERVICE_RESULTS", dcm.select((String) metaData.get("QLSERVICE_QUERY"), params).toArray(new String[0]));
                break;
            case "DCMINSERT":
                metaData.put("QLSERVICE_RESULTS", dcm.insert((String) metaData.get("QLSERVICE_WHERE_TO_INSERT"), (String) metaData.get("QLSERVICE_WHAT_TO_INSERT"), params).toArray(new String[0]));
                break;
            case "DCMDELETE":
                dcm.delete((String) metaData.get("QLSERVICE_QUERY"), params);
                break;
            case "TESTCONNECTION":
                source.setValue("TESTCONNECTION", true, MboConstants.NOACCESSCHECK);
                break;
            case "INVOKEOPERATION":
                submit(source, source.getString("ACTIONNAME"), new HashMap<>());
                break;
            case "DISTRIBUTESOFTWAREIMAGE":
            {
                Map<String, String> distribution = new HashMap<>();
                distribution.put("SOFTWARECI", source.getString("SOFTWARECI"));
                StringBuilder targets = new StringBuilder();
                MboSetRemote rels = source.getMboSet("PMRELSWDSTCIREL");
                for (int i = 0; rels.getMbo(i) != null; i++)
                    targets.append(i == 0 ? "" : ",").append(rels.getMbo(i).getString("TARGETCI"));
                distribution.put("TARGETCIS", targets.toString());
                submit(source, lmo, distribution);
                source.setValue("DISTSTATUS", "PENDING", MboConstants.NOACCESSCHECK);
                break;
            }
            case "GETINVOKESTATUS":
            case "GETDISTRIBUTIONSTATUS":
            {
                MboSetRemote plans = MXServer.getMXServer().getMboSet("TPACTIVITYPLANINSTANCE", source.getUserInfo());
                plans.setQbeExactMatch(true);
                plans.setQbe("ID", source.getString("OMPDEPLOYMENTID"));
                plans.reset();
                MboRemote plan = source.isNull("OMPDEPLOYMENTID") ? null : plans.getMbo(0);
                int status = plan == null ? 0 : plan.getInt("STATUS");
                source.setValue("DISTSTATUS", status == 2 ? "DEPLOYED" : "PENDING", MboConstants.NOACCESSCHECK);
                MboSetRemote rels = source.getMboSet("PMRELSWDSTCIREL");
                for (int i = 0; rels.getMbo(i) != null; i++)
                    rels.getMbo(i).setValue("TOOLREPORTEDSTATUS", new String[] {"PENDING", "IN_PROGRESS", "SUCCESS", "FAILED"}[status < 0 || status > 3 ? 0 : status], MboConstants.NOACCESSCHECK);
                break;
            }
            case "IMPORTSOFTWAREIMAGE":
            {
                MboSetRemote modules = MXServer.getMXServer().getMboSet("TPSOFTWAREMODULE", source.getUserInfo());
                modules.setOrderBy("id");
                for (int i = 0; modules.getMbo(i) != null; i++)
                {
                    MboRemote software = target.add();
                    software.setValue("CISOURCETOKEN", modules.getMbo(i).getString("ID"), MboConstants.NOACCESSCHECK);
                    for (String attribute : new String[] {"name", "version", "description"})
                        if (!modules.getMbo(i).isNull(attribute))
                            software.setValue(attribute.equals("name") ? "CINUM" : attribute, modules.getMbo(i).getString(attribute), MboConstants.NOACCESSCHECK);
                }
                break;
            }
            default:
                throw new MXApplicationException("pmrelrel", "imincorrect");
        }
        return new byte[0];
    }

    /** the workflow submitted to the provisioning server as an activity plan, its id the source's OMPDEPLOYMENTID */
    private static void submit(MboRemote source, String workflow, Map<String, String> parameters) throws MXException, RemoteException
    {
        String user = source.getUserInfo().getUserName();
        long id = ActivityPlanFacade.executeSingleWorkflow(user, workflow, workflow, parameters, null, "", ActivityPlanType.WORKFLOW).getInstance().getId();
        source.setValue("OMPDEPLOYMENTID", Long.toString(id), MboConstants.NOACCESSCHECK);
    }

    public byte[] invoke(Map<String, Object> metaData, MboRemote source, MboRemote target, String endPointName) throws MXException, RemoteException
    {
        return invoke(metaData, source, target.getThisMboSet(), 0, endPointName);
    }

    public byte[] invoke(Map<String, Object> metaData, MboSetRemote source, MboRemote target, String endPointName) throws MXException, RemoteException
    {
        return invoke(metaData, source.getMbo(), target.getThisMboSet(), 0, endPointName);
    }

    public byte[] invoke(Map<String, Object> metaData, MboSetRemote source, MboSetRemote target, int action, String endPointName) throws MXException, RemoteException
    {
        return invoke(metaData, source.getMbo(), target, action, endPointName);
    }
}
