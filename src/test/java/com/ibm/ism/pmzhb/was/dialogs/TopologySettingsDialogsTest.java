/*
 * Four tests on a topology's settings, run through a Console whose output goes into a byte stream.
 * Two tests drive the setExtendedNodeAttrInfo dialog and read PMZHBWTNSPEC back to see which
 * values moved to CRYPTVALUE. One gives edit_roles_table two roles with priorities, then runs the
 * assignment action twice and reads the NEXT_ASSIGNEE_ROLE each run leaves. The last runs the
 * validation and assignment actions on a workorder with no service instance. The stream is reset
 * before each command whose output is parsed, so the parse sees only that command's lines.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.ibm.ism.pmzhb.LandscapeWorkorders;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.controller.SessionContext;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/** A topology's settings dialogs: its classes' attributes made passwords move their nodes' values to the encrypted value; the
 * edit priorities of its roles order the assignments of its nodes to edit. */
public class TopologySettingsDialogsTest
{
    /** typed into the start: the dialog the registry places (setExtendedNodeAttrInfo with its table) lists the topology's classes,
     *  the first shown; a row's box ticked on the table's row (setvalue), another class chosen and its row ticked, OK: both
     *  values move to CRYPTVALUE; opened again, the port unticked moves back */
    @Test
    public void anAttributeMadeAPasswordHasItsNodesValuesEncrypted() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        // Each row is class, attribute and datatype: one text attribute and one numeric one, so
        // the move is checked from both ALNVALUE and NUMVALUE.
        for (String[] a : new String[][] {{"PZXA", "PZXAPW", "ALN"}, {"PZXB", "PZXBPORT", "NUMERIC"}})
        {
            c.run("add CLASSSTRUCTURE DESCRIPTION=" + a[0] + " CLASSIFICATIONID=" + a[0] + " CLASSSTRUCTUREID=" + a[0]);
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + a[1] + " DATATYPE=" + a[2]);
            c.run("add CLASSSPEC CLASSSTRUCTUREID=" + a[0] + " ASSETATTRID=" + a[1]);
        }
        out.reset();
        c.run("add PMZHBWTOPO NAME=pzattrinfo IS_TEMPLATE=1");
        // The greedy ".* " removes everything up to the last space, leaving the last word printed
        // as the topology id; output ending in "PMZHBWTOPO 123" gives "123".
        String topology = out.toString().trim().replaceAll(".* ", "");
        for (String[] n : new String[][] {{"db", "PZXA", "ALNVALUE=s3cret"}, {"web", "PZXB", "NUMVALUE=8080"}})
        {
            out.reset();
            c.run("add PMZHBWTOPO " + topology + " TOP_NODES NAME=" + n[0] + " CLASSSTRUCTUREID=" + n[1]); // with its class's specification
            // Takes the digits after "PMZHBWTN " in the add's output; the next line then relies on
            // the class's specification having the id that follows the node's, node + 1.
            String node = out.toString().trim().replaceAll(".*PMZHBWTN (\\d+) .*", "$1");
            // n[2] fills ALNVALUE for the text attribute and NUMVALUE for the numeric one.
            c.run("set PMZHBWTN " + node + " PMZHBWTNSPEC " + (Long.parseLong(node) + 1) + " " + n[2]);
        }
        out.reset();
        // A command starting with ":" names one of the app's data sources and is appended
        // directly, so ":setExtendedNodeAttrInfo nextrow" becomes "event
        // PMZHBWTOPO:setExtendedNodeAttrInfo nextrow"; any other gets a space, as in "event
        // PMZHBWTOPO filterrows NAME=PZATTRINFO".
        for (String typed : ("filterrows NAME=PZATTRINFO,setExtendedNodeAttrInfo,:setExtendedNodeAttrInfo_attr_table setvalue IS_PASSWORD=Y,"
            + ":setExtendedNodeAttrInfo nextrow,:setExtendedNodeAttrInfo selectrecord,:setExtendedNodeAttrInfo_attr_table setvalue IS_PASSWORD=Y,"
            + ":setExtendedNodeAttrInfo execute,dialogclose").split(","))
            c.run("event PMZHBWTOPO" + (typed.startsWith(":") ? "" : " ") + typed);
        MboSetRemote saved = MXServer.getMXServer().getMboSet("PMZHBWTNSPEC", null);
        // Only the two attributes' specifications that now carry a CRYPTVALUE, in attribute order:
        // PZXAPW before PZXBPORT.
        saved.setWhere("assetattrid in ('PZXAPW', 'PZXBPORT') and cryptvalue is not null");
        saved.setOrderBy("assetattrid");
        String shown = "";
        // Each row adds "crypt/" followed by ALNVALUE and NUMVALUE; a value that moved leaves both
        // empty, giving "s3cret/ " for the password and "8080/ " for the port.
        for (int i = 0; i < saved.count(); i++)
            shown += saved.getMbo(i).getString("CRYPTVALUE") + "/" + saved.getMbo(i).getString("ALNVALUE") + saved.getMbo(i).getString("NUMVALUE") + " ";
        // The second pass reopens the dialog on the second class and unticks its row, so the
        // port's value should leave CRYPTVALUE.
        for (String typed : ("setExtendedNodeAttrInfo,:setExtendedNodeAttrInfo nextrow,:setExtendedNodeAttrInfo selectrecord,"
            + ":setExtendedNodeAttrInfo_attr_table setvalue IS_PASSWORD=N,:setExtendedNodeAttrInfo execute").split(","))
            c.run("event PMZHBWTOPO" + (typed.startsWith(":") ? "" : " ") + typed);
        // The reset requeries, so the appended count reflects the second pass: 1 means only one
        // specification still holds a CRYPTVALUE.
        saved.reset();
        assertEquals("s3cret/ 8080/ 1", shown + saved.count());
        // With every line starting "sent " or "saved " removed, nothing may remain, so any other
        // output, such as an error, fails the test.
        assertEquals("", out.toString().replaceAll("(?m)^(sent|saved) .*\\R", ""));
    }

    /** typed into the start: of a class's two attributes, the row ticked as the table opens is its first, which a print of its rows leaves current */
    @Test
    public void theFirstAttributeIsTickedAsTheTableOpens() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(out, true));
        c.run("add CLASSSTRUCTURE DESCRIPTION=PZXC CLASSIFICATIONID=PZXC CLASSSTRUCTUREID=PZXC");
        for (String a : new String[] {"PZXCPW", "PZXCUSR"})
        {
            c.run("add ASSETATTRIBUTE ASSETATTRID=" + a + " DATATYPE=ALN");
            c.run("add CLASSSPEC CLASSSTRUCTUREID=PZXC ASSETATTRID=" + a);
        }
        out.reset();
        c.run("add PMZHBWTOPO NAME=pzfirstattr IS_TEMPLATE=1");
        String topology = out.toString().trim().replaceAll(".* ", "");
        out.reset();
        c.run("add PMZHBWTOPO " + topology + " TOP_NODES NAME=db CLASSSTRUCTUREID=PZXC");
        String node = out.toString().trim().replaceAll(".*PMZHBWTN (\\d+) .*", "$1");
        // The node's two specifications in attribute order, PZXCPW then PZXCUSR, which the loop
        // gives v0 and v1.
        MboSetRemote specs = MXServer.getMXServer().getMboSet("PMZHBWTNSPEC", null);
        specs.setWhere("refobjectid = " + node);
        specs.setOrderBy("assetattrid");
        for (int i = 0; i < 2; i++)
            c.run("set PMZHBWTN " + node + " PMZHBWTNSPEC " + specs.getMbo(i).getUniqueIDValue() + " ALNVALUE=v" + i);
        // The rows command prints the table between its opening and the setvalue, and the setvalue
        // lands on the current row, so a print that moved off the first row would tick the wrong
        // attribute.
        for (String typed : ("event PMZHBWTOPO filterrows NAME=PZFIRSTATTR,event PMZHBWTOPO setExtendedNodeAttrInfo,rows PMZHBWTOPO:setExtendedNodeAttrInfo_attr_table,"
            + "event PMZHBWTOPO:setExtendedNodeAttrInfo_attr_table setvalue IS_PASSWORD=Y,event PMZHBWTOPO:setExtendedNodeAttrInfo execute").split(","))
            c.run(typed);
        specs.reset();
        // Expected: PZXCPW's v0 moved to CRYPTVALUE with ALNVALUE emptied, and PZXCUSR's v1 left
        // in ALNVALUE with no CRYPTVALUE.
        assertEquals("PZXCPW v0/ PZXCUSR /v1", specs.getMbo(0).getString("ASSETATTRID") + " " + specs.getMbo(0).getString("CRYPTVALUE") + "/" + specs.getMbo(0).getString("ALNVALUE")
            + " " + specs.getMbo(1).getString("ASSETATTRID") + " " + specs.getMbo(1).getString("CRYPTVALUE") + "/" + specs.getMbo(1).getString("ALNVALUE"));
    }

    /**
     * Two nodes of the instance's topology are to be edited, db with responsible role PMZHBSSA and
     * web with none. The roles get priorities PMZHBSSIO 1 and PMZHBSSA 2, and the assignment
     * action runs twice, expecting PMZHBSSIO first and PMZHBSSA second.
     */
    @Test
    public void theRolesEditTheInstancesNodesInTheirPriority() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MXServer server = MXServer.getMXServer();
        MboSetRemote definitions = server.getMboSet("PMZHBSSVCD", null);
        MboRemote sd = definitions.add();
        sd.setValue("NAME", "edit roles");
        sd.setValue("SDNUM", "ERS");
        MboRemote si = sd.getMboSet("SERVICEINSTANCES").add();
        si.setValue("NAME", "ERS-1");
        definitions.save();
        MboSetRemote topologies = server.getMboSet("PMZHBWTOPO", null); // the instance's topology, made with it
        // is_template = 0 picks the instance's own topology rather than a template, and getMbo(0)
        // takes the first match.
        topologies.setWhere("owner_id = " + si.getUniqueIDValue() + " and is_template = 0");
        MboRemote topology = topologies.getMbo(0);
        for (String[] n : new String[][] {{"db", "PMZHBSSA"}, {"web", null}})
        {
            MboRemote node = topology.getMboSet("TOP_NODES").add();
            node.setValue("NAME", n[0], 11L);
            node.setValue("INSTANCE_STATE", "CREATING", 11L);
            node.setValue("TO_BE_EDITED", true, 11L);
            node.setValue("RESPONSIBLE_ROLE", n[1], 11L);
        }
        topologies.save();
        c.run("add GRPREASSIGNAUTH USERID=TESTER GROUPNAME=PMZHBSADM"); // an administrator edits an instance's topology
        SessionContext session = new SessionContext(server.getUserInfo("tester"));
        AppInstance app = session.openApp("PMZHBWTOPO");
        // The user where narrows the app to this topology, and the reset loads it, so the table
        // events below act on its rows.
        app.getAppBean().setUserWhere("pmzhbwtopoid = " + topology.getUniqueIDValue());
        app.getAppBean().reset();
        for (String[] r : new String[][] {{"PMZHBSSIO", "1"}, {"PMZHBSSA", "2"}})
        {
            // Each role is a new row, filled with two setvalue events in turn: MAXROLE, then
            // EDIT_PRIORITY.
            WebClientRuntime.sendEvent(new WebClientEvent("addrow", "edit_roles_table", null, session));
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "edit_roles_table", new String[] {"MAXROLE", r[0]}, session));
            WebClientRuntime.sendEvent(new WebClientEvent("setvalue", "edit_roles_table", new String[] {"EDIT_PRIORITY", r[1]}, session));
        }
        WebClientRuntime.sendEvent(new WebClientEvent("SAVE", app.getId(), null, session));
        MboSetRemote workorders = server.getMboSet("PMZHBWLSWO", null); // its workorder, open: the topology is kept from edits now
        MboRemote wo = LandscapeWorkorders.add(workorders, "ERS1", null, null, si);
        workorders.save();
        String roles = "";
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            // Each run prints one line, then the workorder is requeried by WONUM, so the role read
            // is the one that run saved.
            c.run("action CREATETOPOLOGYATTRIBUTECHANGEASSIGNMENTACTION PMZHBWLSWO " + wo.getUniqueIDValue());
            workorders.setWhere("wonum = 'ERS1'");
            workorders.reset();
            roles += bytes.toString().trim() + " " + workorders.getMbo(0).getString("NEXT_ASSIGNEE_ROLE") + ", ";
        }
        // The session's messages are the failure text; the expected string lists the two runs in
        // priority order, PMZHBSSIO then PMZHBSSA.
        assertEquals(session.getMessages().toString(), "ran CREATETOPOLOGYATTRIBUTECHANGEASSIGNMENTACTION PMZHBSSIO, "
            + "ran CREATETOPOLOGYATTRIBUTECHANGEASSIGNMENTACTION PMZHBSSA, ", roles);
    }

    /** typed into the start: the validation of the nodes' attributes to edit passes a workorder of no service instance, which has
     *  no topology whose nodes it checks */
    @Test
    public void aWorkorderOfNoServiceInstancePassesTheAttributeValidationAndGoesToTheDefaultRole() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console c = new Console("tester", new PrintStream(bytes, true));
        MboSetRemote workorders = MXServer.getMXServer().getMboSet("PMZHBWLSWO", null);
        // The last argument, the service instance, is null, so the workorder has no topology whose
        // nodes the validation could check.
        MboRemote wo = LandscapeWorkorders.add(workorders, "ERS2", null, null, null);
        workorders.save();
        c.run("action TOPOLOGYATTRIBUTECHANGEVALIDATIONACTION PMZHBWLSWO " + wo.getUniqueIDValue());
        assertEquals("ran TOPOLOGYATTRIBUTECHANGEVALIDATIONACTION", bytes.toString().trim());
        bytes.reset();
        c.run("action CREATETOPOLOGYATTRIBUTECHANGEASSIGNMENTACTION PMZHBWLSWO " + wo.getUniqueIDValue());
        assertEquals("ran CREATETOPOLOGYATTRIBUTECHANGEASSIGNMENTACTION", bytes.toString().trim());
        workorders.reset();
        // The reset drops the cached rows, so getMboForUniqueId reads the role the assignment
        // action saved.
        assertEquals("PMZHBSSIO", workorders.getMboForUniqueId(wo.getUniqueIDValue()).getString("NEXT_ASSIGNEE_ROLE"));
    }
}
