package psdi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Jobs typed into the start that read a relationship of a record the registry did not declare for its object: each runs on two records, and the code's own refusal stays. */
public class FollowedRelationshipReadsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Console console;

    private String run(String command)
    {
        if (console == null)
            try
            {
                console = new Console(MXServer.SYSTEM_USER, new PrintStream(bytes, true));
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
        bytes.reset();
        console.run(command);
        return bytes.toString().trim();
    }

    private String id(String added)
    {
        assertTrue(added, added.startsWith("added "));
        return added.substring(added.lastIndexOf(' ') + 1);
    }

    private String field(String object, String id, String attribute)
    {
        String listed = run("list " + object + " " + object.toLowerCase() + "id = " + id);
        return listed.replaceAll("(?s).*\\b" + attribute + "=(\\S*).*", "$1");
    }

    /** a workflow instance deleted deletes its attachments (RBAWFInstance.delete: WFINSTANCE.DOCLINKS) and not another's */
    @Test
    public void aDeletedWorkflowInstanceTakesItsAttachmentsWithIt()
    {
        String sr = id(run("add SR \"DESCRIPTION=instance owner\""));
        String first = id(run("add WFINSTANCE OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=0"));
        String second = id(run("add WFINSTANCE OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=0"));
        run("add DOCLINKS OWNERTABLE=WFINSTANCE OWNERID=" + first + " DOCUMENT=FRWFDOC1");
        run("add DOCLINKS OWNERTABLE=WFINSTANCE OWNERID=" + second + " DOCUMENT=FRWFDOC2");

        assertEquals("deleted WFINSTANCE " + first, run("delete WFINSTANCE " + first));
        String links = run("list DOCLINKS document like 'FRWFDOC%'");
        assertTrue(links, !links.contains("FRWFDOC1") && links.contains("FRWFDOC2"));
        assertEquals("deleted WFINSTANCE " + second, run("delete WFINSTANCE " + second));
        assertEquals("", run("list DOCLINKS document like 'FRWFDOC%'"));
    }

    /** the cloud API's reassignment (ReassignWfAssignment, WFASSIGNMENT.REASSIGNWF) gives each assignment its assignee and
     *  keeps the memo; an assignment that is not there is refused */
    @Test
    public void theCloudApiReassignsAWorkflowAssignment()
    {
        String[] assignees = {"FRBOB", "FRANNA"};
        for (String assignee : assignees)
        {
            String sr = id(run("add SR \"DESCRIPTION=reassigned\""));
            String instance = id(run("add WFINSTANCE OWNERTABLE=SR OWNERID=" + sr + " ACTIVE=1"));
            String assignment = id(run("add WFASSIGNMENT WFID=" + instance + " ASSIGNSTATUS=ACTIVE ASSIGNCODE=ADMIN OWNERTABLE=SR OWNERID=" + sr));
            assertEquals("called ReassignWfAssignment", run("call PMRDPBCAPI ReassignWfAssignment " + assignment + " " + assignee + " \"memo of " + assignee + "\" task"));
            assertEquals(assignee, field("WFASSIGNMENT", assignment, "ASSIGNCODE"));
            String transactions = run("list WFTRANSACTION wfid = " + instance);
            assertTrue(transactions, transactions.contains("PERSONID=" + assignee) && transactions.contains("MEMO=memo of " + assignee));
        }
        assertEquals("error ctjzh#No_Workflow_Assignment [999999]", run("call PMRDPBCAPI ReassignWfAssignment 999999 FRBOB memo task"));
    }

    /** the catalog's copy action (SCCopySRToWOActivityTasks) copies the fields of the crossover domain its parameter names from
     *  a request to its activities and work orders and their tasks (CROSSOVERDOMAIN, WO_TASKS); a field that is not there stops it */
    @Test
    public void aRequestsFieldsAreCopiedToItsWorkOrdersAndTheirTasks()
    {
        run("add CROSSOVERDOMAIN DOMAINID=FRSRTOWO SOURCEFIELD=DESCRIPTION DESTFIELD=DESCRIPTION");
        run("add CROSSOVERDOMAIN DOMAINID=FRBAD SOURCEFIELD=DESCRIPTION DESTFIELD=NOSUCH");
        run("add ACTION ACTION=FRCOPY TYPE=CUSTOM VALUE=com.ibm.ism.pmsc.content.SCCopySRToWOActivityTasks PARAMETER=FRSRTOWO OBJECTNAME=SR");
        run("add ACTION ACTION=FRCOPYBAD TYPE=CUSTOM VALUE=com.ibm.ism.pmsc.content.SCCopySRToWOActivityTasks PARAMETER=FRBAD OBJECTNAME=SR");
        String[][] requests = {{"Printer jams", "WOACTIVITY"}, {"Fan stops", "WORKORDER"}};
        for (String[] request : requests)
        {
            String sr = id(run("add SR \"DESCRIPTION=" + request[0] + "\""));
            String ticket = run("list SR ticketuid = " + sr).replaceAll("(?s).*\\bTICKETID=(\\S*).*", "$1");
            String wo = id(run("add " + request[1] + " SITEID=bedford ORIGRECORDID=" + ticket + " ORIGRECORDCLASS=SR"));
            String wonum = run("list WORKORDER workorderid = " + wo).replaceAll("(?s).*\\bWONUM=(\\S*).*", "$1");
            String task = id(run("add WORKORDER SITEID=bedford PARENT=" + wonum + " ISTASK=1"));

            assertEquals("ran FRCOPY", run("action FRCOPY SR " + sr));
            assertEquals(request[0], run("list WORKORDER workorderid = " + wo).replaceAll("(?s).*\\bDESCRIPTION=(.*?)  .*", "$1"));
            assertEquals(request[0], run("list WORKORDER workorderid = " + task).replaceAll("(?s).*\\bDESCRIPTION=(.*?)  .*", "$1"));
            assertTrue(run("action FRCOPYBAD SR " + sr), bytes.toString().contains("error pmscoffcat#pmscCopySRToWOActivityTasks"));
        }
    }

    /** a work order's status plan of a decommissioned asset reads the asset's parent (TamitFldAssetChangeStatus, ASSET.PARENT):
     *  refused where the parent is decommissioned too, else planned and carried out as the work order completes */
    @Test
    public void aStatusPlanOfADecommissionedAssetChecksItsParent()
    {
        String parent1 = id(run("add ASSET ASSETNUM=FRPA1 SITEID=bedford"));
        String child1 = id(run("add ASSET ASSETNUM=FRCH1 SITEID=bedford PARENT=FRPA1"));
        run("add ASSET ASSETNUM=FRPA2 SITEID=bedford");
        String child2 = id(run("add ASSET ASSETNUM=FRCH2 SITEID=bedford PARENT=FRPA2"));
        run("status ASSET " + child1 + " DECOMMISSIONED");
        run("status ASSET " + parent1 + " DECOMMISSIONED");
        run("status ASSET " + child2 + " DECOMMISSIONED");
        String wo1 = id(run("add TLOAMWO SITEID=bedford ASSETNUM=FRCH1"));
        String wo2 = id(run("add TLOAMWO SITEID=bedford ASSETNUM=FRCH2"));

        assertEquals("error asset#cannotChangeStatus [FRCH1, FRPA1, DECOMMISSIONED]",
                run("add TLOAMWO " + wo1 + " TAMITCHGSTATUSPLAN ASSETNUM=FRCH1 SITEID=bedford STATUS=OPERATING"));
        assertTrue(run("add TLOAMWO " + wo2 + " TAMITCHGSTATUSPLAN ASSETNUM=FRCH2 SITEID=bedford STATUS=OPERATING"), bytes.toString().startsWith("added TAMITCHGSTATUSPLAN"));
        run("status TLOAMWO " + wo2 + " COMP");
        assertEquals("OPERATING", field("ASSET", child2, "STATUS"));
        assertEquals("DECOMMISSIONED", field("ASSET", child1, "STATUS"));
    }

    /** a contract line saved under its PO line deletes its payment schedule (TLOAMSFWViewLine.save: SCHPURCHVIEW.SCHEDULELINE)
     *  where the schedule has no lines left, and keeps one that has */
    @Test
    public void aContractLinesPaymentScheduleWithoutLinesIsDeleted()
    {
        run("add SITE SITEID=FRSITE ORGID=eaglena");
        run("add ITEM ITEMNUM=FRSW ITEMSETID=SET1 TLOAMISSOFTWARE=1");
        String contract = id(run("add SFWVIEW CONTRACTNUM=FRCON ORGID=eaglena"));
        String[] lines = new String[2];
        for (int i = 0; i < 2; i++)
        {
            lines[i] = run("add SFWVIEW " + contract + " SFWVIEWLINE LINETYPE=ITEM CONTRACTLINENUM=" + (i + 1) + " ORDERQTY=20").split(" ")[2];
            run("add POLINE PONUM=FRPO SITEID=FRSITE POLINENUM=" + (i + 1) + " ITEMNUM=FRSW ITEMSETID=SET1 CONTRACTLINEID=" + lines[i]);
            run("add SCHPURCHVIEW CONTRACTLINEID=" + lines[i]);
        }
        run("add SCHEDULELINE CONTRACTLINEID=" + lines[1]);
        for (int i = 0; i < 2; i++)
        {
            String poLine = run("list POLINE ponum = 'FRPO' and polinenum = " + (i + 1)).replaceAll("(?s)\\s.*", "");
            assertEquals("saved SFWVIEWLINE " + lines[i] + " of POLINE " + poLine, run("set POLINE " + poLine + " CONTRACTREFLINE " + lines[i] + " ORDERQTY=25"));
        }
        assertEquals(lines[1], run("list SCHPURCHVIEW contractlineid in (" + lines[0] + ", " + lines[1] + ")").replaceAll("(?s).*CONTRACTLINEID=(\\S+).*", "$1"));
    }
}
