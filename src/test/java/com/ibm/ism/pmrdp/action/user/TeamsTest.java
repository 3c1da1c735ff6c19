/*
 * Checks the create, modify and remove team actions run on service requests by reading the
 * PERSONGROUP and PERSONGROUPTEAM rows they leave behind. request builds a create team request
 * with a classification named like the ticket, along with its ticket specifications. The remove
 * and modify tests build their own requests inline. Console output gathers in one buffer per test
 * instance and serves as the failure message, and errors are checked there as text.
 */
package com.ibm.ism.pmrdp.action.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;

/** Teams from service requests: a create team request makes the team and its members, the first member its default; a remove team request deletes them. */
public class TeamsTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public TeamsTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a create team request with its specification: the team's name, description, project account and up to 15 users */
    private long request(String ticket, String team, String... users) throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_CREATE_TEAM");
        console.run("add SR TICKETID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_CREATE_TEAM");
        String[][] specs = {{"PMRDPCLCUSR_TEAM_NAME", team}, {"PMRDPCLCUSR_TEAM_DESCRIPTION", "team " + team}, {"PMRDPCLCPR_PROJECTACCOUNT", "ACC" + team}};
        for (String[] spec : specs)
            console.run("add TICKETSPEC TICKETID=" + ticket + " CLASS=SR ASSETATTRID=" + spec[0] + " \"ALNVALUE=" + spec[1] + "\"");
        // All 15 user slots are written, USER01 to USER15, with a leading zero below 10. A slot
        // past the given users has no value, e.g. two users fill USER01 and USER02 and leave the
        // other thirteen empty.
        for (int i = 1; i <= 15; i++)
            console.run("add TICKETSPEC TICKETID=" + ticket + " CLASS=SR ASSETATTRID=PMRDPCLCUSR_USER" + (i < 10 ? "0" : "") + i
                    + (i <= users.length ? " ALNVALUE=" + users[i - 1] : ""));
        return set("SR", "ticketid = '" + ticket + "'").getMbo(0).getUniqueIDValue();
    }

    @Test
    public void aCreateTeamRequestMakesTheTeamWithItsMembersInOrder() throws Exception
    {
        long sr = request("TEAMSR1", "DEVT1", "ALICE", "BOB");
        console.run("action PMRDPCREATETEAMACTION SR " + sr);
        // The action must run, and nothing in the output may say failed.
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPCREATETEAMACTION") && !bytes.toString().contains("failed"));

        MboRemote team = set("PERSONGROUP", "persongroup = 'DEVT1'").getMbo(0);
        assertEquals("team DEVT1", team.getString("DESCRIPTION"));
        assertEquals("the host's base language", "EN", team.getString("LANGCODE"));
        assertEquals("ACCDEVT1", team.getString("PMRDPPROJECTACCOUNT"));
        MboSetRemote members = set("PERSONGROUPTEAM", "persongroup = 'DEVT1'");
        // Ordered by member id so the first user given comes first, whatever order the rows were
        // stored in.
        members.setOrderBy("respparty");
        assertEquals(2, members.count());
        assertEquals("ALICE", members.getMbo(0).getString("RESPPARTY"));
        // The first user gets sequence 1 and is the default; the second gets 2 and is not.
        assertEquals(1, members.getMbo(0).getInt("RESPPARTYGROUPSEQ"));
        assertTrue(members.getMbo(0).getBoolean("GROUPDEFAULT"));
        assertEquals(2, members.getMbo(1).getInt("RESPPARTYGROUPSEQ"));
        assertTrue(!members.getMbo(1).getBoolean("GROUPDEFAULT"));
    }

    /** a request approved already is left in its status, and its team is made */
    @Test
    public void anApprovedCreateTeamRequestMakesItsTeam() throws Exception
    {
        long sr = request("TEAMSR7", "DEVT7", "ALICE");
        console.run("status SR " + sr + " APPR");
        console.run("action PMRDPCREATETEAMACTION SR " + sr);
        assertEquals(bytes.toString(), 1, set("PERSONGROUP", "persongroup = 'DEVT7'").count());
        assertEquals("APPR", set("SR", "ticketid = 'TEAMSR7'").getMbo(0).getString("STATUS"));
    }

    @Test
    public void aRemoveTeamRequestDeletesTheTeamWithItsMembers() throws Exception
    {
        // Two teams are made, so removing one can be checked not to touch the other.
        console.run("action PMRDPCREATETEAMACTION SR " + request("TEAMSR2", "DEVT2", "ALICE", "BOB", "CAROL"));
        console.run("action PMRDPCREATETEAMACTION SR " + request("TEAMSR3", "DEVT3", "DAN", "ERIN"));
        long team = set("PERSONGROUP", "persongroup = 'DEVT2'").getMbo(0).getUniqueIDValue();
        // The first removal names an id 1000 above DEVT2's, which the test expects to match no
        // team; the second names DEVT2 itself.
        for (String[] remove : new String[][] {{"TEAMSR4", "" + (team + 1000)}, {"TEAMSR5", "" + team}})
        {
            console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + remove[0] + " CLASSIFICATIONID=PMRDP_SR_REMOVE_TEAM");
            console.run("add SR TICKETID=" + remove[0] + " CLASSIFICATIONID=PMRDP_SR_REMOVE_TEAM");
            console.run("add TICKETSPEC TICKETID=" + remove[0] + " CLASS=SR ASSETATTRID=PMRDPCLCUSR_TEAM_ID NUMVALUE=" + remove[1]);
            console.run("action PMRDREMOVETEAMACTION SR " + set("SR", "ticketid = '" + remove[0] + "'").getMbo(0).getUniqueIDValue());
        }
        // The unknown id is reported as error CTJZH8025E carrying that id.
        assertTrue(bytes.toString(), bytes.toString().contains("error ctjzh#CTJZH8025E [" + (team + 1000) + "]"));
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDREMOVETEAMACTION"));
        assertEquals(0, set("PERSONGROUP", "persongroup = 'DEVT2'").count());
        assertEquals(0, set("PERSONGROUPTEAM", "persongroup = 'DEVT2'").count());
        assertEquals(1, set("PERSONGROUP", "persongroup = 'DEVT3'").count());
        // DEVT3 keeps its team row and both members.
        assertEquals(2, set("PERSONGROUPTEAM", "persongroup = 'DEVT3'").count());
    }

    /** a member added to a team takes the lowest sequence number free, whatever order its members were added in; a second
     *  member of the same request the lowest free after the first's */
    @Test
    public void aModifyTeamRequestGivesItsNewMemberTheLowestSequenceFree() throws Exception
    {
        console.run("add PERSONGROUP PERSONGROUP=DEVT4");
        // BOB holds sequence 2 and is the default, while DAN holds 1 and is stored after him. The
        // free number, 3, can only be found by looking at every member.
        console.run("add PERSONGROUPTEAM PERSONGROUP=DEVT4 RESPPARTY=BOB RESPPARTYGROUP=BOB RESPPARTYGROUPSEQ=2 GROUPDEFAULT=1");
        console.run("add PERSONGROUPTEAM PERSONGROUP=DEVT4 RESPPARTY=DAN RESPPARTYGROUP=DAN RESPPARTYGROUPSEQ=1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=TEAMSR6 CLASSIFICATIONID=PMRDP_SR_MODIFY_TEAM");
        console.run("add SR TICKETID=TEAMSR6 CLASSIFICATIONID=PMRDP_SR_MODIFY_TEAM");
        // The team is named by its PERSONGROUP unique id.
        console.run("add TICKETSPEC TICKETID=TEAMSR6 CLASS=SR ASSETATTRID=PMRDPCLCUSR_TEAM_ID NUMVALUE=" + set("PERSONGROUP", "persongroup = 'DEVT4'").getMbo(0).getUniqueIDValue());
        // Description and project account are given with no value.
        for (String attribute : new String[] {"PMRDPCLCUSR_TEAM_DESCRIPTION", "PMRDPCLCPR_PROJECTACCOUNT"})
            console.run("add TICKETSPEC TICKETID=TEAMSR6 CLASS=SR ASSETATTRID=" + attribute);
        for (int i = 1; i <= 15; i++)
        {
            // USER01 is ERIN and USER02 is FRANK; the other slots stay empty.
            console.run("add TICKETSPEC TICKETID=TEAMSR6 CLASS=SR ASSETATTRID=PMRDPCLCUSR_USER" + (i < 10 ? "0" : "") + i + (i == 1 ? " ALNVALUE=ERIN" : i == 2 ? " ALNVALUE=FRANK" : ""));
            // The first two action slots hold 1, the value the test expects to add ERIN and FRANK.
            console.run("add TICKETSPEC TICKETID=TEAMSR6 CLASS=SR ASSETATTRID=PMRDPCLCUSR_USERACTION" + (i < 10 ? "0" : "") + i + (i <= 2 ? " NUMVALUE=1" : ""));
        }
        console.run("action PMRDPMODIFYTEAMACTION SR " + set("SR", "ticketid = 'TEAMSR6'").getMbo(0).getUniqueIDValue());
        MboSetRemote erin = set("PERSONGROUPTEAM", "persongroup = 'DEVT4' and respparty = 'ERIN'");
        assertEquals(bytes.toString(), 1, erin.count());
        // ERIN takes 3, the lowest number free after 1 and 2, and is not the default because BOB
        // already is.
        assertEquals(3, erin.getMbo(0).getInt("RESPPARTYGROUPSEQ"));
        assertTrue(!erin.getMbo(0).getBoolean("GROUPDEFAULT"));
        // FRANK takes 4, the lowest number free once ERIN holds 3.
        assertEquals(4, set("PERSONGROUPTEAM", "persongroup = 'DEVT4' and respparty = 'FRANK'").getMbo(0).getInt("RESPPARTYGROUPSEQ"));
    }
}
