package com.ibm.ism.cci.webclient.beans.ci;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** The CI application's dialogs that add to a computer system a CI of their classification, related to it, typed into the start as the
 *  registry places them: an operating system installed on it, whose name specification is the name typed; a file system it contains,
 *  a database and a web server running on it, on two systems, none while no classification of their kind is there, nor one of a name
 *  the system has, which leaves nothing to save. */
public class CIAddOnCSDialogsTest
{
    private static String typed(String app, String lines) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console typed = new Console("tester", new PrintStream(out, true));
        for (String line : lines.split("\\|"))
            typed.run(line.startsWith("list") ? line : "event " + app + (line.startsWith(":") ? "" : " ") + line);
        return out.toString().replaceAll("(?m)^sent .*\\R", "").trim();
    }

    private static String relations(String where) throws Exception
    {
        MboSetRemote r = MXServer.getMXServer().getMboSet("CIRELATION", MXServer.getMXServer().getSystemUserInfo());
        r.setWhere(where);
        r.setOrderBy("cirelationid");
        String s = "";
        for (int i = 0; r.getMbo(i) != null; i++)
            s += r.getMbo(i).getString("SOURCECI") + " " + r.getMbo(i).getString("RELATIONNUM") + " " + r.getMbo(i).getString("TARGETCI") + " "
                + r.getMbo(i).getMboSet("SOURCECI").getMbo(0).getString("CLASSSTRUCTUREID") + "/" + r.getMbo(i).getMboSet("TARGETCI").getMbo(0).getString("CLASSSTRUCTUREID") + "|";
        return s;
    }

    @Test
    public void anOperatingSystemIsAddedInstalledOnTheComputerSystem() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSOS CLASSIFICATIONID=SYS.OPERATINGSYSTEM");
        c.run("add ASSETATTRIBUTE ASSETATTRID=OPERATINGSYSTEM_NAME");
        c.run("add CLASSSPEC CLASSSTRUCTUREID=CSOS ASSETATTRID=OPERATINGSYSTEM_NAME");
        c.run("add CI CINUM=CSHOST1");
        assertEquals("", typed("CI", "filterrows CINUM=CSHOST1|addos|:addos setvalue CINUM=linux|:addos execute"));
        assertEquals("CSHOST1: LINUX RELATION.INSTALLEDON CSHOST1 CSOS/|", relations("targetci = 'CSHOST1'"));
        MboSetRemote spec = MXServer.getMXServer().getMboSet("CISPEC", MXServer.getMXServer().getSystemUserInfo());
        spec.setWhere("cinum = 'CSHOST1: LINUX' and assetattrid = 'OPERATINGSYSTEM_NAME'");
        assertEquals("LINUX", spec.getMbo(0).getString("ALNVALUE"));
    }

    @Test
    public void aFileSystemADatabaseAndAWebServerAreAddedToEachOfTwoSystems() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CI CINUM=FSHOST1");
        c.run("add CI CINUM=FSHOST2");
        assertEquals("warning cci#invalidMaxRelationClassOnAddSummaryCI [CCI_SCI_CLASS_FS]", typed("CI", "filterrows CINUM=FSHOST|addfs"));
        for (String[] k : new String[][] {{"CSFS", "SYS.FILESYSTEM", "FILESYSTEM_MOUNTPOINT"}, {"CSDB", "APP.DBSERVER", "APPSERVER_NAME"},
            {"CSWS", "APP.WEBSERVER", "APPSERVER_PRODUCTNAME"}})
        {
            c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + k[0] + " CLASSIFICATIONID=" + k[1]);
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + k[2]);
            c.run("add CLASSSPEC CLASSSTRUCTUREID=" + k[0] + " ASSETATTRID=" + k[2]);
        }
        String add = "addfs|:addfs setvalue CINUM=/var|:addfs execute|dialogclose|addds|:addds setvalue CINUM=db|:addds execute|dialogclose"
            + "|addws|:addws setvalue CINUM=ihs|:addws execute|dialogclose";
        String o = typed("CI", "filterrows CINUM=FSHOST|" + add + "|addws|:addws setvalue CINUM=ihs|:addws execute|dialogcancel|nextrow|" + add
            + "|list CIRELATION|list CISPEC"); // what the name refused began is not kept: the next system's adds are saved
        String made = "";
        for (String l : o.split("\\R"))
            if (l.contains("FSHOST"))
                made += l.replaceAll("^\\d+ +\\w+ID=\\d+ +|  CHANGEDATE=.*", "") + "|";
        assertEquals("system#duplicatekey [CINUM=FSHOST1: IHS]|RELATIONNUM=RELATION.CONTAINS  SOURCECI=FSHOST1  TARGETCI=FSHOST1: /VAR|RELATIONNUM=RELATION.RUNSON  SOURCECI=FSHOST1: DB  TARGETCI=FSHOST1|"
            + "RELATIONNUM=RELATION.RUNSON  SOURCECI=FSHOST1: IHS  TARGETCI=FSHOST1|RELATIONNUM=RELATION.CONTAINS  SOURCECI=FSHOST2  TARGETCI=FSHOST2: /VAR|"
            + "RELATIONNUM=RELATION.RUNSON  SOURCECI=FSHOST2: DB  TARGETCI=FSHOST2|RELATIONNUM=RELATION.RUNSON  SOURCECI=FSHOST2: IHS  TARGETCI=FSHOST2|"
            + "CINUM=FSHOST1: /VAR  ASSETATTRID=FILESYSTEM_MOUNTPOINT  CLASSSTRUCTUREID=CSFS  ALNVALUE=/VAR|CINUM=FSHOST1: DB  ASSETATTRID=APPSERVER_NAME  CLASSSTRUCTUREID=CSDB  ALNVALUE=DB|"
            + "CINUM=FSHOST1: IHS  ASSETATTRID=APPSERVER_PRODUCTNAME  CLASSSTRUCTUREID=CSWS  ALNVALUE=IHS|CINUM=FSHOST2: /VAR  ASSETATTRID=FILESYSTEM_MOUNTPOINT  CLASSSTRUCTUREID=CSFS  ALNVALUE=/VAR|"
            + "CINUM=FSHOST2: DB  ASSETATTRID=APPSERVER_NAME  CLASSSTRUCTUREID=CSDB  ALNVALUE=DB|CINUM=FSHOST2: IHS  ASSETATTRID=APPSERVER_PRODUCTNAME  CLASSSTRUCTUREID=CSWS  ALNVALUE=IHS|", made);
        MboSetRemote relations = MXServer.getMXServer().getMboSet("CIRELATION", MXServer.getMXServer().getSystemUserInfo());
        relations.setWhere("sourceci like 'FSHOST%' or targetci like 'FSHOST%'");
        relations.deleteAll(); // a relation in use is not given containment rules again (relation#CannotEditRev): other tests add them
        relations.save();
    }

    /** the IP dialog adds to a system an interface it contains, bound to the address typed, on two systems; an address the system has
     *  is refused and leaves nothing to save: the next adds are saved */
    @Test
    public void anIPAddressIsAddedToEachOfTwoSystemsAndOneTheSystemHasIsRefused() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSIP CLASSIFICATIONID=NET.IPADDRESS");
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=CSIPINT CLASSIFICATIONID=NET.IPINTERFACE");
        c.run("add CI CINUM=IPHOST1");
        c.run("add CI CINUM=IPHOST2");
        String add = "addip|:addip setvalue CINUM=10.0.0.1|:addip execute|dialogclose";
        assertEquals("system#duplicatekey [CINUM=IPHOST1_NET.IPINTERFACE_10.0.0.1]", typed("CI", "filterrows CINUM=IPHOST|" + add + "|" + add
            + "|dialogcancel|addip|:addip setvalue CINUM=10.0.0.2|:addip execute|dialogclose|nextrow|" + add));
        String i = "_NET.IPINTERFACE_10.0.0.";
        assertEquals("IPHOST1 RELATION.CONTAINS IPHOST1" + i + "1|IPHOST1" + i + "1 RELATION.BINDSTO IPHOST1: 10.0.0.1|IPHOST1 RELATION.CONTAINS IPHOST1"
            + i + "2|IPHOST1" + i + "2 RELATION.BINDSTO IPHOST1: 10.0.0.2|IPHOST2 RELATION.CONTAINS IPHOST2" + i + "1|IPHOST2" + i
            + "1 RELATION.BINDSTO IPHOST2: 10.0.0.1|", relations("sourceci like 'IPHOST%'").replaceAll(" \\w*/\\w*\\|", "|"));
    }

    /** a business service's members dialog relates the CIs selected to the service shown, on two services; one it federates is not offered again */
    @Test
    public void aBusinessServiceFederatesTheCIsSelectedEachOnce() throws Exception
    {
        Console c = new Console(MXServer.SYSTEM_USER, new PrintStream(new ByteArrayOutputStream(), true));
        c.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=BSMSRV CLASSIFICATIONID=BSM.SERVER");
        for (String ci : new String[] {"CINUM=BSMSVC1", "CINUM=BSMSVC2", "CINUM=BSMCI1 CLASSSTRUCTUREID=BSMSRV", "CINUM=BSMCI2 CLASSSTRUCTUREID=BSMSRV"})
            c.run("add CI " + ci);
        String all = "bsmembers|:bsmembers filterrows CINUM=BSMCI%|:bsmembers toggleselectallrows|execute|:bsmembers dialogclose";
        assertEquals("", typed("CI", "filterrows CINUM=BSMSVC1|bsmembers|:bsmembers filterrows CINUM=BSMCI1|:bsmembers toggleselectrow|execute"
            + "|:bsmembers dialogclose|" + all + "|filterrows CINUM=BSMSVC2|" + all));
        assertEquals("BSMSVC1 RELATION.FEDERATES BSMCI1 /BSMSRV|BSMSVC1 RELATION.FEDERATES BSMCI2 /BSMSRV|BSMSVC2 RELATION.FEDERATES BSMCI1 /BSMSRV|"
            + "BSMSVC2 RELATION.FEDERATES BSMCI2 /BSMSRV|", relations("sourceci like 'BSMSVC%'"));
    }
}
