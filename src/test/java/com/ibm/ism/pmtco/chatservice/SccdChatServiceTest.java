/*
 * Exercises the chat service, looked up by name from the server, both through its remote interface
 * and through console call and event commands. Results are read back from live chat, chat
 * statistics, group, person, request and communication sets. A chat request goes from WAITING to
 * CHATTING when an agent takes it and back to WAITING when it is released, and ending it writes
 * statistics. Other tests cover chat queue flags and counts, agent availability, chat topic
 * templates, and the launch and reset flows of the chat screens, whose answers are scraped from
 * console output with regular expressions. Some tests change registry properties or deactivate
 * response plans for a while and then put them back.
 */
package com.ibm.ism.pmtco.chatservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.Console;
import psdi.server.MXServer;
import psdi.util.MXException;

/** Chat: the chat service keeps its cluster's nodes and its chat requests, as the integration user; chat queues. */
public class SccdChatServiceTest
{
    @Test
    public void theChatServiceKeepsEachNodeOnceAndAnAgentTakesAndReleasesAChat() throws Exception
    {
        SccdChatServiceRemote chat = (SccdChatServiceRemote) MXServer.getMXServer().lookup("SCCDCHATSERVICE");
        chat.registerHost("http://node-a:9080/chat");
        chat.registerHost("http://node-b:9080/chat");
        // node-b is registered twice. The cloud seen from node-a must still list it only once and
        // must leave out node-a itself.
        chat.registerHost("http://node-b:9080/chat");
        assertEquals(Arrays.asList("http://node-b:9080/chat"), chat.getOortCloud("http://node-a:9080/chat"));

        chat.addChatUser("41", "client41", "ASKER", "SR", "T41", true, "HELPQ", "http://node-a:9080/chat");
        MboSetRemote chats = MXServer.getMXServer().getMboSet("PMTCOLIVECHAT", null);
        chats.setWhere("userclientid = 'client41'");
        MboRemote request = chats.getMbo(0);
        assertEquals("WAITING", request.getString("STATUS"));
        // setUserAgentInfo finds a chat by its user uuid, so the uuid is set and saved before the
        // agent takes the chat.
        request.setValue("USERUUID", "uuid41");
        chats.save();
        // A return of 0 means a chat with that uuid was found and taken. The call below returns 1
        // because no chat has uuid42.
        assertEquals(0, chat.setUserAgentInfo("AGENT", "agentclient", "/chat/41", "uuid41", "http://node-a:9080/chat"));
        // reset runs the query again, so the rows show what the service saved rather than what
        // this set had cached.
        chats.reset();
        assertEquals("CHATTING", chats.getMbo(0).getString("STATUS"));
        assertEquals("AGENT", chats.getMbo(0).getString("AGENTID"));
        assertEquals("no request of that user", 1, chat.setUserAgentInfo("AGENT", "agentclient", "/chat/42", "uuid42", null));
        // Releasing by uuid puts the chat back to WAITING and clears its agent id to an empty
        // string.
        chat.releaseChatRequest("uuid41");
        chats.reset();
        assertEquals("WAITING", chats.getMbo(0).getString("STATUS"));
        assertEquals("", chats.getMbo(0).getString("AGENTID"));
    }

    /** typed into the start: an agent takes the oldest chat waiting on its queues, a list of them */
    @Test
    public void anAgentTakesTheOldestChatWaitingOnItsQueues() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        // Console call arguments are split on spaces, so the flag and the address are passed as
        // text. Chat 461 is added before 462, which makes it the older one.
        console.run("call SCCDCHATSERVICE addChatUser 461 client461 ASKER SR T461 true CHATQ461 http://node-a:9080/chat");
        console.run("call SCCDCHATSERVICE addChatUser 462 client462 ASKER SR T462 false CHATQ462 http://node-a:9080/chat");
        bytes.reset();
        // The first call names both queues, comma separated, and prints the chat it takes. The
        // second call finds nothing left waiting on CHATQ461, so it prints only its "called
        // getOldestUser" line.
        console.run("call SCCDCHATSERVICE getOldestUser CHATQ462,CHATQ461");
        console.run("call SCCDCHATSERVICE getOldestUser CHATQ461");
        String[] taken = bytes.toString().split("\n");
        assertEquals(bytes.toString(), 2, taken.length);
        // The line lists the chat's fields as name=value. client461's chat is chosen even though
        // CHATQ462 is named first, so age decides, not the order of the queues.
        assertEquals(taken[0], true, taken[0].contains("userclientid=client461") && taken[0].contains("useruuid="));
        assertEquals("called getOldestUser", taken[1]);
    }

    @Test
    public void withoutAnIntegrationUserTheServiceRefuses() throws Exception
    {
        SccdChatServiceRemote chat = (SccdChatServiceRemote) MXServer.getMXServer().lookup("SCCDCHATSERVICE");
        // The default integration user is removed so the service has no user to act as. The old
        // value is kept so it can be put back.
        Object user = MXServer.getMXServer().getRegistry().properties.remove("mxe.int.dfltuser");
        try
        {
            chat.registerHost("http://node-c:9080/chat");
            fail("no user to act as");
        }
        catch (MXException e)
        {
            assertEquals("SccdChatServiceUserLookupFailed", e.getErrorKey());
        }
        finally
        {
            // The user is put back even when an assertion fails, because the other tests in this
            // class call the service.
            MXServer.getMXServer().getRegistry().properties.put("mxe.int.dfltuser", user);
        }
    }

    @Test
    public void aGroupThatStopsBeingAChatQueueIsNoLongerAnActiveOne() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PERSONGROUP PERSONGROUP=CHATQ1 PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1");
        String id = bytes.toString().trim().substring("added PERSONGROUP ".length());
        // Only the chat queue flag is cleared here; the active flag is expected to fall to false
        // along with it.
        console.run("set PERSONGROUP " + id + " PMTCOISCHATQ=0");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
        groups.setWhere("persongroup = 'CHATQ1'");
        assertEquals(false, groups.getMbo(0).getBoolean("PMTCOISCHATQACTIVE"));
    }

    @Test
    public void aChatQueueCountsItsWaitingAndRunningChats() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSONGROUP PERSONGROUP=CHATQ3 PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1");
        // Chats added without a status count as waiting, giving 2. The third one is CHATTING with
        // an agent and counts as the single chat in progress.
        console.run("add PMTCOLIVECHAT CHATQUEUEID=CHATQ3 USERID=ASKER1");
        console.run("add PMTCOLIVECHAT CHATQUEUEID=CHATQ3 USERID=ASKER2");
        console.run("add PMTCOLIVECHAT CHATQUEUEID=CHATQ3 USERID=ASKER3 STATUS=CHATTING AGENTID=AGENT3");
        MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
        groups.setWhere("persongroup = 'CHATQ3'");
        assertEquals(2, groups.getMbo(0).getInt("PMTCONUMWAITCHATS"));
        assertEquals(1, groups.getMbo(0).getInt("PMTCONUMINPROGCHATS"));
    }

    @Test
    public void anAgentIsAvailableWithASessionOfItsUser() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        for (String agent : new String[] { "CHATAGA", "CHATAGB", "CHATAGC" })
            console.run("add PERSON PERSONID=" + agent);
        // CHATAGA gets a user and a session, CHATAGB a user only, and CHATAGC neither. In personid
        // order, the three read back as AVAILABLE, NOTLOGGEDIN and NOUSERID.
        console.run("add MAXUSER USERID=CHATAGA PERSONID=CHATAGA");
        console.run("add MAXUSER USERID=CHATAGB PERSONID=CHATAGB");
        console.run("add MAXSESSION USERID=CHATAGA");
        MboSetRemote people = MXServer.getMXServer().getMboSet("PERSON", null);
        // In SQL LIKE, "_" matches exactly one character, so only these three persons are read.
        people.setWhere("personid like 'CHATAG_'");
        people.setOrderBy("personid");
        assertEquals("AVAILABLE", people.getMbo(0).getString("PMTCOAGCHATSTATUS"));
        assertEquals("NOTLOGGEDIN", people.getMbo(1).getString("PMTCOAGCHATSTATUS"));
        assertEquals("NOUSERID", people.getMbo(2).getString("PMTCOAGCHATSTATUS"));
    }

    /**
     * Adds chat n on HELPQ, gives it the uuid "uuid" + n, and has AGENT7 take it. It returns the
     * row read again after the take, so every call leaves one more chat taken by AGENT7.
     */
    private static MboRemote taken(SccdChatServiceRemote chat, String n) throws Exception
    {
        chat.addChatUser(n, "client" + n, "ASKER", "SR", "T" + n, false, "HELPQ", null);
        MboSetRemote chats = MXServer.getMXServer().getMboSet("PMTCOLIVECHAT", null);
        chats.setWhere("userclientid = 'client" + n + "'");
        chats.getMbo(0).setValue("USERUUID", "uuid" + n);
        chats.save();
        chat.setUserAgentInfo("AGENT7", "agentclient", "/chat/" + n, "uuid" + n, null);
        chats.reset();
        return chats.getMbo(0);
    }

    private static MboRemote statistics(String ticketUid) throws Exception
    {
        MboSetRemote stats = MXServer.getMXServer().getMboSet("PMTCOLIVECHATSTATS", null);
        // The uid goes into the where clause without quotes; the values used here are numbers, so
        // they compare as such.
        stats.setWhere("ticketuid = " + ticketUid);
        return stats.getMbo(0);
    }

    @Test
    public void anEndedChatIsKeptWithItsWaitAndItsAgentsChatsAndAnAbandonedOneDropsTheRequestMadeForIt() throws Exception
    {
        SccdChatServiceRemote chat = (SccdChatServiceRemote) MXServer.getMXServer().lookup("SCCDCHATSERVICE");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=AGENT7");
        MboRemote first = taken(chat, "71");
        taken(chat, "72");
        // The request time is moved 45000 ms before the accept time. That makes the wait recorded
        // when the chat ends 45 seconds.
        first.setValue("REQUESTTIME", new java.util.Date(first.getDate("ACCEPTTIME").getTime() - 45000));
        first.getThisMboSet().save();
        // Ending chat 71 as not abandoned writes its statistics. The agent's chat count is 2
        // because chat 72 was also taken by AGENT7.
        chat.deleteChat("/chat/71", false);
        assertEquals(45, statistics("71").getLong("WAITTIME"));
        assertEquals(2, statistics("71").getInt("NUMOFCHATSAGENT"));
        assertEquals(false, statistics("71").getBoolean("ABANDONED"));

        bytes.reset();
        // A real request is added so that its uid can serve as the chat's id and its deletion can
        // be seen.
        console.run("add SR DESCRIPTION=chat");
        String sr = bytes.toString().trim().substring("added SR ".length());
        chat.addChatUser(sr, "client73", "ASKER", "SR", "T73", true, "HELPQ", null);
        // An abandoned chat is recorded as abandoned, and the request made for it is deleted, so
        // no SR with that uid remains.
        chat.deleteAbandonedChat("client73", sr);
        assertEquals(true, statistics(sr).getBoolean("ABANDONED"));
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("ticketuid = " + sr);
        assertEquals(0, requests.count());
    }

    /** a chat's transcript goes on its request as a communication from the user to the agent (addCommLog, SR.createComm) */
    @Test
    public void aChatsTranscriptIsKeptOnItsRequest() throws Exception
    {
        SccdChatServiceRemote chat = (SccdChatServiceRemote) MXServer.getMXServer().lookup("SCCDCHATSERVICE");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        console.run("add PERSON PERSONID=AGENT8");
        console.run("add PERSON PERSONID=ASKER8 DISPLAYNAME=Ann");
        bytes.reset();
        console.run("add SR DESCRIPTION=transcript");
        String sr = bytes.toString().trim().substring("added SR ".length());
        // A transcript line is a map holding the chat text and the speaker's display name. The
        // message is expected to join them as "Ann: my printer jams".
        java.util.Map<String, Object> line = new java.util.HashMap<>();
        line.put("chat", "my printer jams");
        line.put("displayname", "Ann");
        chat.addCommLog(sr, "ASKER8", "AGENT8", Arrays.asList(line));
        MboSetRemote logs = MXServer.getMXServer().getMboSet("COMMLOG", null);
        // The communication is found on the request by owner table and the SR's unique id, and it
        // must be sent to the agent.
        logs.setWhere("ownertable = 'SR' and ownerid = " + sr);
        assertEquals(1, logs.count());
        assertEquals("AGENT8", logs.getMbo(0).getString("SENDTO"));
        assertEquals(true, logs.getMbo(0).getString("MESSAGE").contains("Ann: my printer jams"));
    }

    @Test
    public void aChatTopicLeavesItsSelfServiceSettingsAndWarnsOfAnOwnerGroupThatIsNoActiveChatQueue() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSONGROUP PERSONGROUP=CHATQ2 PMTCOISCHATQ=1");
        console.run("add TKTEMPLATE TEMPLATEID=TOPIC1 CLASS=SR OWNERGROUP=CHATQ2 SELFSERVACCESS=1");
        MboSetRemote templates = MXServer.getMXServer().getMboSet("TKTEMPLATE", null);
        templates.setWhere("templateid = 'TOPIC1'");
        MboRemote topic = templates.getMbo(0);
        // Making the template chat-only clears its self-service access. CHATQ2 is a chat queue
        // that was never made active, so it draws the owner-group warning.
        topic.setValue("TKTEMPUSESSCONLY", 2);
        assertEquals(false, topic.getBoolean("SELFSERVACCESS"));
        assertEquals("OwnerGroupNotChattable", templates.getWarnings()[0].getErrorKey());
    }

    /** a chat topic's request (the chat screens' createSRWithTemplate) takes the topic's template and goes to its queue (the template's owner group) while one of its agents is logged in */
    @Test
    public void aChatTopicsRequestGoesToItsQueueWhileAnAgentIsLoggedIn() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSONGROUP PERSONGROUP=CHATQ3 PMTCOISCHATQ=1");
        console.run("add TKTEMPLATE TEMPLATEID=TOPIC3 CLASS=SR OWNERGROUP=CHATQ3");
        MboSetRemote templates = MXServer.getMXServer().getMboSet("TKTEMPLATE", null);
        templates.setWhere("templateid = 'TOPIC3'");
        MboRemote topic = templates.getMbo(0);
        SccdChatServiceRemote chat = (SccdChatServiceRemote) MXServer.getMXServer().lookup("SCCDCHATSERVICE");
        console.run("add PERSON PERSONID=AGENT3");
        console.run("add MAXUSER USERID=AGENT3 PERSONID=AGENT3");
        console.run("add PERSONGROUPTEAM PERSONGROUP=CHATQ3 RESPPARTY=AGENT3");
        // AGENT3 is on the queue's team but has no session yet, so no agent of the owner group is
        // logged in and the request is refused.
        try
        {
            chat.createSRWithTemplate((psdi.app.ticket.TKTemplateRemote) topic, "ASKER");
            fail("an agent not logged in");
        }
        catch (MXException e)
        {
            assertEquals("NoChatAgentsAvailable", e.getErrorKey());
        }
        // A session for AGENT3 is enough for the second attempt to make the request with the
        // topic's template and queue.
        console.run("add MAXSESSION USERID=AGENT3");
        MboRemote request = chat.createSRWithTemplate((psdi.app.ticket.TKTemplateRemote) topic, "ASKER");
        assertEquals("TOPIC3 CHATQ3", request.getString("TEMPLATEID") + " " + request.getString("OWNERGROUP"));
    }

    /** the chat queue dialogs of the person groups' screen (activatechatq, deactivatechatq, 09-pmcom.reg), typed into the start:
     *  the groups chosen become active chat queues, or no longer (the rows chosen stay chosen, the first then unchosen: the second deactivated) */
    @Test
    public void theChosenGroupsAreActivatedAndDeactivatedAsChatQueues() throws Exception
    {
        Console console = new Console("tester", new PrintStream(new ByteArrayOutputStream(), true));
        console.run("add PERSONGROUP PERSONGROUP=CQACT1 PMTCOISCHATQ=1");
        console.run("add PERSONGROUP PERSONGROUP=CQACT2 PMTCOISCHATQ=1");
        String active = "";
        // Lines other than "list" go to the console. Each "list" appends both groups' active flags
        // in name order, so the expected text holds one pair per list: "YY" after activating all,
        // "YN" after the first row is unchosen and the deactivation runs.
        for (String line : new String[] {"event PERSONGROUP filterrows PERSONGROUP=CQACT", "event PERSONGROUP activatechatq",
            "event PERSONGROUP:activatechatq toggleselectallrows", "event PERSONGROUP:activatechatq execute", "list", "event PERSONGROUP deactivatechatq",
            "event PERSONGROUP:deactivatechatq prevrow", "event PERSONGROUP:deactivatechatq toggleselectrow", "event PERSONGROUP:deactivatechatq execute", "list"})
            if (!line.equals("list"))
                console.run(line);
            else
            {
                MboSetRemote groups = MXServer.getMXServer().getMboSet("PERSONGROUP", null);
                groups.setWhere("persongroup like 'CQACT%'");
                groups.setOrderBy("persongroup");
                active += groups.getMbo(0).getString("PMTCOISCHATQACTIVE") + groups.getMbo(1).getString("PMTCOISCHATQACTIVE") + " ";
            }
        assertEquals("YY YN ", active);
    }

    /** the end user's chat screen (pmtcochatu and its launch dialog, 06-pmsc.reg) typed into the start: it opens on the user's
     *  person; launchChat on the topic chosen makes the chat's request from its template through the chat service and answers the
     *  page with the chat window to open (a second launch while that one is pending is refused, and resetChat drops its request);
     *  a topic whose queue has no agent logged in, and no UI session more to open, are answered with that refusal, no request made */
    @Test
    public void aChatTopicChosenOnTheChatScreenMakesItsRequestAndAnswersThePage() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PERSON PERSONID=TESTER", "add PERSON PERSONID=CHATNOTME", "add PERSONGROUP PERSONGROUP=CHATQL PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1",
            "add PERSONGROUP PERSONGROUP=CHATQM PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1", "add PERSON PERSONID=AGENTL", "add MAXUSER USERID=AGENTL PERSONID=AGENTL",
            "add MAXSESSION USERID=AGENTL", "add PERSONGROUPTEAM PERSONGROUP=CHATQL RESPPARTY=AGENTL", "add TKTEMPLATE TEMPLATEID=CTOPL1 CLASS=SR OWNERGROUP=CHATQL TKTEMPUSESSCONLY=2",
            "add TKTEMPLATE TEMPLATEID=CTOPL2 CLASS=SR OWNERGROUP=CHATQL TKTEMPUSESSCONLY=2", "add TKTEMPLATE TEMPLATEID=CTOPM CLASS=SR OWNERGROUP=CHATQM TKTEMPUSESSCONLY=2",
            "event PMTCOCHATU launchchat"})
            console.run(line);
        // The end user's screen is reached through the web client session that the launchchat
        // event opened for TESTER. Its app bean's set should hold only the user's own person, even
        // though CHATNOTME exists.
        MboSetRemote people = ((psdi.webclient.system.controller.SessionContext) psdi.webclient.system.session.WebClientSessionManager.getWebClientSessionManager(null)
            .getWebClientSession("TESTER")).getCurrentApp().getAppBean().getMboSet();
        java.util.Set<String> shown = new java.util.TreeSet<>();
        for (int i = 0; people.getMbo(i) != null; i++)
            shown.add(people.getMbo(i).getString("PERSONID"));
        assertEquals("[TESTER]", shown.toString());
        String answered = "";
        // CTOP lines filter the topics table to that template. launchChat lines add the page's
        // answer, either the app name to open or the refusal's message key. "full" launches with
        // only one UI session allowed. "requests" adds the count of TESTER's chat requests.
        for (String line : new String[] {"CTOPL1", "full", "launchChat", "requests", "launchChat", "resetChat", "requests", "CTOPM", "launchChat", "CTOPL2", "launchChat", "requests"})
        {
            bytes.reset();
            if (line.equals("full")) // no UI session more may open (the chat window's): the launch refused
            {
                // With only one UI session allowed, the chat window cannot open. The limit is
                // removed right after the launch so the later steps can open it.
                MXServer.getMXServer().getRegistry().properties.put("mxe.webclient.maxuisessions", "1");
                console.run("event PMTCOCHATU:launchchat launchChat");
                MXServer.getMXServer().getRegistry().properties.remove("mxe.webclient.maxuisessions");
                // (?s) lets .* cross line ends, so the whole output collapses to the value of its
                // last "message" field.
                answered += bytes.toString().replaceAll("(?s).*\"message\":\"([^\"]*)\".*", "$1") + " ";
                continue;
            }
            if (line.equals("requests"))
            {
                MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
                requests.setWhere("templateid like 'CTOP%' and reportedby = 'TESTER'");
                answered += requests.count() + " ";
                continue;
            }
            console.run(line.startsWith("CTOP") ? "event PMTCOCHATU:pmtcochatqueue_table filterrows TEMPLATEID=" + line : "event PMTCOCHATU:launchchat " + line);
            // Because .* is greedy, this keeps the rest of the line after the last "wrote ".
            String wrote = bytes.toString().replaceAll("(?s).*wrote ([^\n]*).*", "$1"); // the page's answer: the window to open, or the refusal
            answered += !line.equals("launchChat") ? "" : wrote.replaceAll(wrote.contains("\"message\"") ? ".*\"message\":\"([^\"]*)\".*" : ".*\"appname\":\"([^\"]*)\".*", "$1") + " ";
        }
        assertEquals("pmtco#ChatSessionLimitExceeded pmtcochatu 1 pmtco#UserChatLaunchPending 0 pmtco#NoChatAgentsAvailable pmtcochatu 1 ", answered);
    }

    /** the topic chosen by moving in the topics table (nextrow, prevrow) is the one the launch dialog's launchChat launches, not the
     *  dialog's own row: one whose queue has no agent is refused, no request made; the other's request goes to its queue */
    @Test
    public void theChatTopicMovedToInItsTableIsTheOneLaunched() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("admin", new PrintStream(bytes, true));
        for (String line : new String[] {"add PERSONGROUP PERSONGROUP=CHATQN PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1",
            "add PERSONGROUP PERSONGROUP=CHATQO PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1", "add PERSON PERSONID=AGENTN", "add MAXUSER USERID=AGENTN PERSONID=AGENTN",
            "add MAXSESSION USERID=AGENTN", "add PERSONGROUPTEAM PERSONGROUP=CHATQN RESPPARTY=AGENTN", "add TKTEMPLATE TEMPLATEID=CTOPNA CLASS=SR OWNERGROUP=CHATQN TKTEMPUSESSCONLY=2",
            "add TKTEMPLATE TEMPLATEID=CTOPNB CLASS=SR OWNERGROUP=CHATQO TKTEMPUSESSCONLY=2", "event PMTCOCHATU launchchat", "event PMTCOCHATU:pmtcochatqueue_table filterrows TEMPLATEID=CTOPN%"})
            console.run(line);
        String answered = "";
        // nextrow moves to CTOPNB, whose queue CHATQO has no agent, so the launch is refused and
        // no request is made. prevrow returns to CTOPNA, whose launch makes one request on CHATQN
        // and writes no message.
        for (String move : new String[] {"nextrow", "prevrow"})
        {
            console.run("event PMTCOCHATU:pmtcochatqueue_table " + move);
            bytes.reset();
            console.run("event PMTCOCHATU:launchchat launchChat");
            MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
            requests.setWhere("reportedby = 'ADMIN' and ownergroup = 'CHATQN'");
            // The optional message group matches only when the answer line ends with it just
            // before "}". Otherwise $1 is empty, which gives the double space in the expected
            // text.
            answered += bytes.toString().replaceAll("(?s).*wrote [^\n]*?(\"message\":\"[^\"]*\")?}\n.*", "$1") + " " + requests.count() + " ";
        }
        assertEquals("\"message\":\"pmtco#NoChatAgentsAvailable\" 0  1 ", answered);
    }

    /** a chat about the solution the self-service dialog shows (livechat on ranksolution, 08-tsd.reg) typed into the start: its
     *  request is the solution's, at the user's default site, routed by the requests' response plan (its template's owner group, a
     *  chat queue with an agent logged in), with its asset and the asset's site, and keeps the solution as considered; with no plan that applies it is refused */
    @Test
    public void aChatAboutTheSolutionShownMakesARequestOfThatSolution() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Console console = new Console("tester", new PrintStream(bytes, true));
        for (String line : new String[] {"add PERSON PERSONID=CHATSOLVER", "add ORGANIZATION ORGID=CHATORG", "add SITE SITEID=CHATSITE ORGID=CHATORG",
            "add MAXUSER USERID=CHATSOLVER PERSONID=CHATSOLVER DEFSITE=CHATSITE", "add PERSONGROUP PERSONGROUP=CHATQS PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1",
            "add PERSON PERSONID=AGENTS", "add MAXUSER USERID=AGENTS PERSONID=AGENTS", "add MAXSESSION USERID=AGENTS", "add PERSONGROUPTEAM PERSONGROUP=CHATQS RESPPARTY=AGENTS",
            "add TKTEMPLATE TEMPLATEID=CHATSOLT CLASS=SR OWNERGROUP=CHATQS ORGID=CHATORG", "add PLUSPAPPLFLD \"DESCRIPTIVENAME=SR chat text\" OBJECT=SR TARGETCOLUMN_1=DESCRIPTION"})
            console.run(line);
        // The solutions and chats are made as CHATSOLVER, whose default site CHATSITE the request
        // is expected to get. The new console writes to the same buffer as the first one.
        console = new Console("chatsolver", new PrintStream(bytes, true));
        String[] solutions = new String[2];
        for (int i = 0; i < 2; i++)
        {
            bytes.reset();
            // Only the second solution has an asset. The first request's asset and asset site are
            // therefore empty, shown as "@" in the expected text.
            console.run("add SOLUTION \"DESCRIPTION=Chatsol " + (i == 0 ? "toner\"" : "spooler\" ASSETNUM=CHATA1 ASSETSITEID=CHATSITE") + " STATUS=ACTIVE");
            solutions[i] = bytes.toString().trim().substring("added SOLUTION ".length());
        }
        // other tests' active plans for requests would route the chat's request first: set aside for this one, then put back
        try (Connection con = MXServer.getMXServer().getDBManager().newConnection(); Statement st = con.createStatement())
        {
            // The ids of the active SR response plans are copied into a scratch table, so exactly
            // those plans can be made active again afterwards.
            st.execute("CREATE TABLE SCCDCHATTEST_PLANS AS SELECT PLUSPRESPPLANID FROM PLUSPRESPPLAN WHERE OBJECTNAME = 'SR' AND STATUS = 'ACTIVE'");
            st.execute("UPDATE PLUSPRESPPLAN SET STATUS = 'INACTIVE' WHERE PLUSPRESPPLANID IN (SELECT PLUSPRESPPLANID FROM SCCDCHATTEST_PLANS)");
            try
            {
                chatsAbout(console, bytes, solutions);
            }
            finally
            {
                // This runs even when the chats fail, so other tests find their plans active again
                // and the scratch table gone.
                st.execute("UPDATE PLUSPRESPPLAN SET STATUS = 'ACTIVE' WHERE PLUSPRESPPLANID IN (SELECT PLUSPRESPPLANID FROM SCCDCHATTEST_PLANS)");
                st.execute("DROP TABLE SCCDCHATTEST_PLANS");
            }
        }
    }

    private static void chatsAbout(Console console, ByteArrayOutputStream bytes, String[] solutions) throws Exception
    {
        String answered = "";
        // With no plan yet, the first launch is refused. After "plan", the relaunch makes one
        // request; resetChat then deletes it, and the spooler solution's launch makes a new one,
        // so the count is 1 again.
        for (String line : new String[] {"event SOLUTION ranksolution " + solutions[0], "launchChat", "plan", "event SOLUTION ranksolution " + solutions[0], "launchChat", "requests", "event SOLUTION resetChat",
            "event SOLUTION dialogclose", "event SOLUTION ranksolution " + solutions[1], "launchChat", "requests"})
        {
            bytes.reset();
            if (line.equals("plan"))
            {
                // The plan applies template CHATSOLT, whose owner group CHATQS is the queue where
                // AGENTS is logged in.
                console.run("add PLUSPRESPPLAN SANUM=RPCHATSOL OBJECTNAME=SR APPLYTKTEMPLATE=CHATSOLT");
                String plan = bytes.toString().trim().substring("added PLUSPRESPPLAN ".length());
                // The condition uses the application field defined earlier, which targets the SR
                // description, matched LIKE Chatsol.
                console.run("add PLUSPRESPPLAN " + plan + " PLUSPAPPLCOND \"DESCRIPTIVENAME=SR chat text\" EVALUATION=LIKE VALUE=Chatsol");
                console.run("status PLUSPRESPPLAN " + plan + " ACTIVE");
            }
            else if (line.equals("requests"))
            {
                MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
                requests.setWhere("description like 'Chatsol%'");
                MboRemote request = requests.getMbo(0);
                // getMbo(0) is null when no request matches, which gives "none". Otherwise the
                // line adds the count, description, owner group, site, asset@asset site, and the
                // number of solution links in CONSIDER status for the ticket.
                answered += request == null ? "none " : requests.count() + " " + request.getString("DESCRIPTION") + " " + request.getString("OWNERGROUP") + " " + request.getString("SITEID") + " "
                    + request.getString("ASSETNUM") + "@" + request.getString("ASSETSITEID") + " " + request.getMboSet("$considered", "PMTCOTICKETSOL", "ticketid = '" + request.getString("TICKETID") + "' and status = 'CONSIDER'").count() + " ";
            }
            else
            {
                console.run(line.startsWith("event") ? line : "event SOLUTION " + line);
                String wrote = bytes.toString().replaceAll("(?s).*wrote ([^\n]*).*", "$1"); // the page's answer: the window to open, or the refusal
                answered += !line.equals("launchChat") ? "" : wrote.replaceAll(wrote.contains("\"message\"") ? ".*\"message\":\"([^\"]*)\".*" : ".*\"appname\":\"([^\"]*)\".*", "$1") + " ";
            }
        }
        assertEquals("pmtco#FailToApplyResponsePlan pmtcochatu 1 Chatsol toner CHATQS CHATSITE @ 1 pmtcochatu 1 Chatsol spooler CHATQS CHATSITE CHATA1@CHATSITE 1 ", answered);
    }

    /** a chat launched on the chat screen about a request the user chose, then reset, leaves that request: resetChat deletes only one the launch made */
    @Test
    public void aChatResetKeepsTheRequestTheUserChose() throws Exception
    {
        Console console = new Console("admin", new PrintStream(new ByteArrayOutputStream(), true));
        for (String line : new String[] {"add PERSONGROUP PERSONGROUP=CHATQK PMTCOISCHATQ=1 PMTCOISCHATQACTIVE=1",
            "add TKTEMPLATE TEMPLATEID=CTOPK CLASS=SR OWNERGROUP=CHATQK TKTEMPUSESSCONLY=2", "add SR DESCRIPTION=chatkept REPORTEDBY=ADMIN"})
            console.run(line);
        MboSetRemote requests = MXServer.getMXServer().getMboSet("SR", null);
        requests.setWhere("description = 'chatkept'");
        // The launch uses a request chosen by TICKETID rather than one the launch made. resetChat
        // must therefore leave it in place, and the count stays 1.
        for (String line : new String[] {"launchchat", ":pmtcochatqueue_table filterrows TEMPLATEID=CTOPK", ":launchchat setvalue TICKETID=" + requests.getMbo(0).getString("TICKETID"),
            ":launchchat launchChat", ":launchchat resetChat"})
            console.run("event PMTCOCHATU" + (line.startsWith(":") ? "" : " ") + line);
        // reset runs the query again, so a deletion made by resetChat would show in the count.
        requests.reset();
        assertEquals(1, requests.count());
    }
}
