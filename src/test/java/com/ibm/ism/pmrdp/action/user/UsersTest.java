/*
 * Checks the create, modify and delete user actions run on service requests by reading the PERSON,
 * MAXUSER, group and team rows afterwards. request builds a create user request whose ticket
 * specifications carry the user's details, role and up to five teams, each spec tied to the
 * request's unique id. Modify requests are built inline from a comma-separated spec list. Refusals
 * are checked as lines in the console output, which every assertion prints on failure.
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

/** Users from service requests: a create user request makes the person, the user with its role and its team membership, and forgets the password. */
public class UsersTest
{
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final Console console;

    public UsersTest() throws Exception
    {
        console = new Console("tester", new PrintStream(bytes, true));
    }

    private static MboSetRemote set(String object, String where) throws Exception
    {
        MboSetRemote s = MXServer.getMXServer().getMboSet(object, null);
        s.setWhere(where);
        return s;
    }

    /** a create user request of that user, in those teams */
    private long request(String ticket, String user, String... teams) throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_CREATE_USER");
        // The classification is given both by its id and through a CLASSSTRUCTURE made for this
        // ticket.
        console.run("add SR TICKETID=" + ticket + " CLASSIFICATIONID=PMRDP_SR_CREATE_USER CLASSSTRUCTUREID=" + ticket);
        // The request's unique id is read first because every spec refers to it through
        // REFOBJECTID.
        long sr = set("SR", "ticketid = '" + ticket + "'").getMbo(0).getUniqueIDValue();
        // The details of one user. The e-mail is built from the lower-cased user name so each user
        // gets its own, and TEAM1 to TEAM5 start empty.
        String[][] specs = {{"USER_NAME", user}, {"PASSWORD", "pa55word"}, {"FIRST_NAME", "Ada"}, {"LAST_NAME", "Lovelace"}, {"STATUS", "ACTIVE"},
                {"ADDRESS", "1 Main St"}, {"LANGUAGE", "EN"}, {"LOCALE", "en_US"}, {"TIMEZONE", "UTC"}, {"STATE", "NY"}, {"COUNTRY", "US"},
                {"CITY", "Albany"}, {"TELEPHONE", "555-0100"}, {"EMAIL_ADDRESS", user.toLowerCase() + "@example.com"}, {"DISPLAY_NAME", "Ada L"},
                {"ROLE", "PMRDPCLOUDUSER"}, {"TEAM1", ""}, {"TEAM2", ""}, {"TEAM3", ""}, {"TEAM4", ""}, {"TEAM5", ""}};
        // The teams fill the last five slots in order, from index 16 onward, so a single team
        // becomes TEAM1. A sixth team would index past the array and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < teams.length; i++)
            specs[specs.length - 5 + i][1] = teams[i];
        for (String[] spec : specs)
            console.run("add TICKETSPEC TICKETID=" + ticket + " CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=" + ticket + " ASSETATTRID=PMRDPCLCUSR_" + spec[0]
                    + (spec[1].isEmpty() ? "" : " \"ALNVALUE=" + spec[1] + "\""));
        return sr;
    }

    @Test
    public void aCreateUserRequestMakesThePersonTheUserItsRoleAndTeam() throws Exception
    {
        console.run("add PERSONGROUP PERSONGROUP=USRT1");
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR1", "ada1", "USRT1"));
        assertTrue(bytes.toString(), bytes.toString().contains("ran PMRDPCREATEUSERACTION"));

        // The user name ada1 is stored upper-cased as the person id and the user id.
        MboRemote person = set("PERSON", "personid = 'ADA1'").getMbo(0);
        assertEquals("Lovelace", person.getString("LASTNAME"));
        assertEquals("ada1@example.com", person.getString("PRIMARYEMAIL"));
        MboRemote user = person.getMboSet("USER").getMbo(0);
        assertEquals("ACTIVE", user.getString("STATUS"));
        assertEquals("PMRDPCLOUDUSER", user.getMboSet("GROUPUSER").getMbo(0).getString("GROUPNAME"));
        assertEquals("ADA1", set("PERSONGROUPTEAM", "persongroup = 'USRT1'").getMbo(0).getString("RESPPARTY"));
        // The password spec must be emptied once the user is made.
        assertTrue(set("TICKETSPEC", "ticketid = 'USRSR1' and assetattrid = 'PMRDPCLCUSR_PASSWORD'").getMbo(0).isNull("ALNVALUE"));
    }

    /** each team named takes the user: the default member where it had none; a team that has the user already is left alone */
    @Test
    public void aNewUserJoinsEachOfItsTeams() throws Exception
    {
        for (String team : new String[] {"USRT4", "USRT5", "USRT6"})
            console.run("add PERSONGROUP PERSONGROUP=" + team);
        // USRT4 already has a default member at sequence 1, USRT5 has none, and USRT6 already
        // holds ADA5, the person this request will make.
        console.run("add PERSONGROUPTEAM PERSONGROUP=USRT4 RESPPARTY=OLD4 RESPPARTYGROUP=OLD4 RESPPARTYGROUPSEQ=1 GROUPDEFAULT=1");
        console.run("add PERSONGROUPTEAM PERSONGROUP=USRT6 RESPPARTY=ADA5 RESPPARTYGROUP=ADA5 RESPPARTYGROUPSEQ=1 GROUPDEFAULT=1");
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR5", "ada5", "USRT4", "USRT5", "USRT6"));
        MboSetRemote t4 = set("PERSONGROUPTEAM", "persongroup = 'USRT4' and respparty = 'ADA5'");
        assertEquals(bytes.toString(), 1, t4.count());
        // Sequence 2 is the lowest number USRT4 leaves free.
        assertEquals(2, t4.getMbo(0).getInt("RESPPARTYGROUPSEQ"));
        assertTrue(!t4.getMbo(0).getBoolean("GROUPDEFAULT"));
        MboSetRemote t5 = set("PERSONGROUPTEAM", "persongroup = 'USRT5'");
        assertEquals(1, t5.count());
        assertEquals("ADA5", t5.getMbo(0).getString("RESPPARTY"));
        assertEquals(1, t5.getMbo(0).getInt("RESPPARTYGROUPSEQ"));
        // In the empty USRT5 the user becomes the first member, with sequence 1, and the default.
        assertTrue(t5.getMbo(0).getBoolean("GROUPDEFAULT"));
        // USRT6 keeps a single row, so no second ADA5 entry is made.
        assertEquals(1, set("PERSONGROUPTEAM", "persongroup = 'USRT6'").count());
    }

    /** a new member takes the lowest sequence number no member of the team holds, whatever order the members are read in */
    @Test
    public void aNewUserTakesATeamSequenceNoMemberHolds() throws Exception
    {
        console.run("add PERSONGROUP PERSONGROUP=USRT7");
        // OLD7 holds 2 and OLD8 holds 1, stored in that order, so 3 is the lowest number neither
        // of them holds.
        console.run("add PERSONGROUPTEAM PERSONGROUP=USRT7 RESPPARTY=OLD7 RESPPARTYGROUP=OLD7 RESPPARTYGROUPSEQ=2 GROUPDEFAULT=1");
        console.run("add PERSONGROUPTEAM PERSONGROUP=USRT7 RESPPARTY=OLD8 RESPPARTYGROUP=OLD8 RESPPARTYGROUPSEQ=1");
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR7", "ada7", "USRT7"));
        MboSetRemote ada = set("PERSONGROUPTEAM", "persongroup = 'USRT7' and respparty = 'ADA7'");
        assertEquals(bytes.toString(), 1, ada.count());
        assertEquals(3, ada.getMbo(0).getInt("RESPPARTYGROUPSEQ"));
    }

    /** a modify user request sets the password it names, though it differs from the stored one only in letter case */
    @Test
    public void aModifyUserRequestSetsAPasswordThatDiffersOnlyInCase() throws Exception
    {
        // The user is made with password pa55word, and the modify request then gives PA55WORD.
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR8", "ada8"));
        long user = set("MAXUSER", "userid = 'ADA8'").getMbo(0).getUniqueIDValue();
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=USRSR9 CLASSIFICATIONID=PMRDP_SR_MODIFY_USER");
        console.run("add SR TICKETID=USRSR9 CLASSIFICATIONID=PMRDP_SR_MODIFY_USER CLASSSTRUCTUREID=USRSR9");
        long sr = set("SR", "ticketid = 'USRSR9'").getMbo(0).getUniqueIDValue();
        // Each comma-separated item is an attribute suffix, optionally followed by a space and its
        // value field. The names split below become specs with no value.
        String specs = "USER_ID NUMVALUE=" + user + ",PASSWORD ALNVALUE=PA55WORD,STATUS ALNVALUE=ACTIVE,EMAIL_ADDRESS ALNVALUE=ada8@example.com";
        for (String empty : "USER_NAME FIRST_NAME LAST_NAME ADDRESS LANGUAGE LOCALE TIMEZONE STATE COUNTRY CITY TELEPHONE DISPLAY_NAME ROLE".split(" "))
            specs += "," + empty;
        // Five team slots and five team action slots are added, none of them with a value.
        for (int i = 1; i <= 5; i++)
            specs += ",TEAM" + i + ",TEAMACTION" + i;
        // Each item is appended to PMRDPCLCUSR_, so USER_ID NUMVALUE followed by the user's unique
        // id becomes the spec PMRDPCLCUSR_USER_ID holding that number.
        for (String spec : specs.split(","))
            console.run("add TICKETSPEC TICKETID=USRSR9 CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=USRSR9 ASSETATTRID=PMRDPCLCUSR_" + spec);
        console.run("action PMRDPMODIFYUSERACTION SR " + sr);
        assertEquals(bytes.toString(), "PA55WORD", set("MAXUSER", "userid = 'ADA8'").getMbo(0).getString("PASSWORD"));
    }

    /** a modify user request whose user id names no user is refused with an error, not a failure */
    @Test
    public void aModifyUserRequestOfAnUnknownUserIsRefused() throws Exception
    {
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=USRSR10 CLASSIFICATIONID=PMRDP_SR_MODIFY_USER");
        console.run("add SR TICKETID=USRSR10 CLASSIFICATIONID=PMRDP_SR_MODIFY_USER CLASSSTRUCTUREID=USRSR10");
        long sr = set("SR", "ticketid = 'USRSR10'").getMbo(0).getUniqueIDValue();
        // The test takes 99999 to name no MAXUSER row.
        String specs = "USER_ID NUMVALUE=99999,PASSWORD ALNVALUE=PA55WORD,STATUS ALNVALUE=ACTIVE,EMAIL_ADDRESS ALNVALUE=nobody10@example.com";
        for (String empty : "USER_NAME FIRST_NAME LAST_NAME ADDRESS LANGUAGE LOCALE TIMEZONE STATE COUNTRY CITY TELEPHONE DISPLAY_NAME ROLE".split(" "))
            specs += "," + empty;
        for (int i = 1; i <= 5; i++)
            specs += ",TEAM" + i + ",TEAMACTION" + i;
        for (String spec : specs.split(","))
            console.run("add TICKETSPEC TICKETID=USRSR10 CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR CLASSSTRUCTUREID=USRSR10 ASSETATTRID=PMRDPCLCUSR_" + spec);
        console.run("action PMRDPMODIFYUSERACTION SR " + sr);
        // The refusal shows as error system#norecord, naming MAXUSER and the id.
        assertTrue(bytes.toString(), bytes.toString().contains("error system#norecord [MAXUSER, 99999]"));
    }

    @Test
    public void aUserThatExistsOrAnEmailInUseIsRefused() throws Exception
    {
        console.run("add PERSONGROUP PERSONGROUP=USRT2");
        // The first request makes ada2, and the second asks for the same user again.
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR2", "ada2", "USRT2"));
        console.run("action PMRDPCREATEUSERACTION SR " + request("USRSR3", "ada2", "USRT2"));
        // The request for bob4 is built first so that its e-mail spec can be found and changed.
        long bob = request("USRSR4", "bob4", "USRT2");
        console.run("set TICKETSPEC " + set("TICKETSPEC", "ticketid = 'USRSR4' and assetattrid = 'PMRDPCLCUSR_EMAIL_ADDRESS'").getMbo(0).getUniqueIDValue()
                + " ALNVALUE=ada2@example.com"); // the address of the user the first request made
        console.run("action PMRDPCREATEUSERACTION SR " + bob);
        String out = bytes.toString();
        // The output must show the first run, then the user-exists error for ada2, then the
        // e-mail-in-use error, in that order.
        assertTrue(out, out.matches("(?s).*ran PMRDPCREATEUSERACTION\n.*error signature#userAlreadyExists \\[ada2\\]\n.*error ctjzh#CTJZH8024E \\[ada2@example.com\\].*"));
        // The refused request must leave no BOB4 person.
        assertTrue(set("PERSON", "personid = 'BOB4'").isEmpty());
    }

    /** a remove user request deletes the user of its user id, takes its person out of their teams and makes them inactive */
    @Test
    public void aRemoveUserRequestDeletesTheUserAndItsTeamRows() throws Exception
    {
        console.run("add PERSONGROUP PERSONGROUP=USRT3");
        // A person, its MAXUSER and one team row are made directly, without a create request.
        console.run("add PERSON PERSONID=DELU1 PRIMARYEMAIL=DELU1@example.com STATUS=ACTIVE");
        console.run("add MAXUSER USERID=DELU1 PERSONID=DELU1 STATUS=ACTIVE");
        console.run("add PERSONGROUPTEAM PERSONGROUP=USRT3 RESPPARTY=DELU1");
        console.run("add CLASSSTRUCTURE CLASSSTRUCTUREID=DELU1 CLASSIFICATIONID=PMRDP_SR_REMOVE_USER");
        console.run("add SR TICKETID=DELU1 CLASSIFICATIONID=PMRDP_SR_REMOVE_USER");
        long sr = set("SR", "ticketid = 'DELU1'").getMbo(0).getUniqueIDValue();
        // The user is named by the MAXUSER row's unique id, not by its user id.
        console.run("add TICKETSPEC TICKETID=DELU1 CLASS=SR REFOBJECTID=" + sr + " REFOBJECTNAME=SR ASSETATTRID=PMRDPCLCUSR_USER_ID NUMVALUE="
                + set("MAXUSER", "userid = 'DELU1'").getMbo(0).getUniqueIDValue());
        console.run("action PMRDPDELETEUSERACTION SR " + sr);
        // The MAXUSER row is kept and marked DELETED.
        assertEquals(bytes.toString(), "DELETED", set("MAXUSER", "userid = 'DELU1'").getMbo(0).getString("STATUS"));
        assertEquals("INACTIVE", set("PERSON", "personid = 'DELU1'").getMbo(0).getString("STATUS"));
        assertTrue(set("PERSONGROUPTEAM", "respparty = 'DELU1'").isEmpty());
    }
}
