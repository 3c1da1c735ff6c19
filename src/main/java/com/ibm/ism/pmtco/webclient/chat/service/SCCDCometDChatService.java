package com.ibm.ism.pmtco.webclient.chat.service;

import com.ibm.ism.pmtco.chat.LiveChatLogHelper;
import com.ibm.ism.pmtco.chatservice.SccdChatServiceRemote;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.cometd.bayeux.client.ClientSessionChannel;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ConfigurableServerChannel;
import org.cometd.bayeux.server.ServerMessage;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.client.BayeuxClient;
import org.cometd.java.annotation.Configure;
import org.cometd.java.annotation.Listener;
import org.cometd.java.annotation.Service;
import org.cometd.java.annotation.Session;
import org.cometd.oort.Oort;
import org.cometd.oort.OortComet;
import org.cometd.oort.Seti;
import org.cometd.server.authorizer.GrantAuthorizer;

import psdi.server.MXServer;
import psdi.server.ServiceRemote;
import psdi.util.MXException;

/**
 * The Class SCCDCometDChatService.
 *
 * <p>This class handles the low level messaging associated with the live chat
 * functionalities of the Maximo Work Order Self Service UI.
 */
@Service("SCCDCometDChatService")
public final class SCCDCometDChatService
{
    /**
     * Debug tracing class name.
     */
    private static final Class<SCCDCometDChatService> CLASS = SCCDCometDChatService.class;

    /**
     * Main cometd instance.
     */
    @Inject
    private BayeuxServer bayeux;

    /**
     * Instance of oort. Required for cluster coordination.
     */
    @Inject
    private Oort oort;

    /**
     * Instance of seti. Required for channel communication.
     */
    @Inject
    private Seti seti;

    /**
     * Server session. Required for output.
     */
    @Session
    private ServerSession session;

    /**
     * Used for authentication of server channel subscriptions.
     */
    private SCCDChatAuthenticator authenticator;

    /** Endpoint channel where end user receives status updates from the agent.  Specifically,
     * this endpoint informs the SD user if a chat session is initiated. */
    private String endUserChannelNotify               = "/SCCDChat/receiveEnduserStatus";

    /** Endpoint channel where agent receives status updates from the SD user.  Specifically,
     * this endpoint informs the helpdesk agent if the chat user kills the session. */
    private String agentChannelNotify                 = "/SCCDChat/receiveAgentStatus";

    /** Generic broadcast channel to which all agents and SD users will be subscribed and through
     * which they will receive queue status updates.  These updates alert agents of
     * when new SR tickets have entered the live chat queue and alert SD users of
     * of their progress towards the top of the queue. */
    private String broadcastQueueChannel              = "/SCCDChat/receiveWaitQueueInfo";

    private String clusterQueueRefresh                = "/SCCDChat/updateServerQueue";

    private String chatChannelWildcard                = "/SCCDChat/chat/**";

    private Thread monitorThread                      = new Thread(new ChatMonitor());

    private ConcurrentHashMap<String, SCCDChatLogHandler> chatLog = new ConcurrentHashMap<String, SCCDChatLogHandler>();

    private SccdChatServiceRemote chatService;

    private static SCCDCometDChatService instance = null;

    private static ConcurrentHashMap<String, Long> timeStampMap = new  ConcurrentHashMap<String, Long>();

    private String nodeUrl = null;

    ///////////////////////////////////////////////////////////////////
    //
    // Initialize / shutdown methods
    //
    ///////////////////////////////////////////////////////////////////
    /**
     * Instantiates a new SCCD CometD chat service.
     */
    public SCCDCometDChatService()
    {
        instance = this;

        // Initialize chat service ejb
        chatService = lookupChatService();

    }

    /**
     * Gets the current instance of the chat service.
     *
     * @return single instance of SCCDCometDChatService
     * @throws IllegalStateException if no instance has been created yet
     */
    public static synchronized SCCDCometDChatService getInstance() {

        if (instance == null) {
            throw new IllegalStateException();
          }
        return instance;
    }

    /**
     * Initializes the service after the beans have been injected.
     */
    @PostConstruct
    private void postInjectionProcessor()
    {
        final String METHOD = "postInjectionProcessor";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Waiting to set security policy");
        // Add the security authenticator for channels.
        authenticator = new SCCDChatAuthenticator(oort);
        bayeux.setSecurityPolicy(authenticator);

        // Verify that Oort and Seti are up and running.  They will not be if
        // Maximo application server clustering is set up improperly.  If they are not verified,
        // this could indicate a software bug.
        if (oort.isRunning())
        {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Oort verified as up and running.");
            if (seti.isRunning())
            {
                LiveChatLogHelper.debugNote(CLASS, METHOD, "Seti verified as up and running.");
            }
            else
            {
                // The best state for the server to be in after attempting to discover
                // places where an error could have occurred is to throw a runtime exception
                // and bring the server down.  So, if we come to a state where the Seti instance
                // isn't running, then we should throw an illegal state exception and fail.
                LiveChatLogHelper.debugNote(CLASS, METHOD, "No active SETI instance found.");
                throw new IllegalStateException();
            }
        }
        else
        {
            // The best state for the server to be in after attempting to discover
            // places where an error could have occurred is to throw a runtime exception
            // and bring the server down.  So, if we come to a state where the Oort instance
            // isn't running, then we should throw an illegal state exception and fail.
            LiveChatLogHelper.debugNote(CLASS, METHOD, "No Active OORT Instance found.");
            throw new IllegalStateException();
        }

        // Additional initialization - observe chat channels and the cluster server queue refresh channel.
        oort.observeChannel(chatChannelWildcard);

        oort.observeChannel(clusterQueueRefresh);

        // Register this node and join the Oort cloud
        try
        {
            registerHost(oort.getURL());
            configureCloud(getOortCloud(oort.getURL()));
        }
        catch (Exception e) {
            LiveChatLogHelper.logException(CLASS, METHOD, e);

            e.printStackTrace();
        }

        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Oort URL configured as " + oort.getURL());
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Oort Secret is " + (oort.getSecret() != null ? "configured" : "not configured"));
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Oort cloud configured as " + oort.getKnownComets().toString());
        }

        // Launch monitor thread to look for inactive chats
        if (!monitorThread.isAlive())
        {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Starting monitor thread...");

            monitorThread.start();
        }
    }

    /**
     * Stops observing the chat and queue refresh channels, and stops the monitor thread.
     */
    @PreDestroy
    private void destroy()
    {
        oort.deobserveChannel(chatChannelWildcard);
        oort.deobserveChannel(clusterQueueRefresh);
        monitorThread.interrupt();
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Cometd channel configuration
    //
    ///////////////////////////////////////////////////////////////////

    /**
     * Configure cloud service channels. These channels correspond to well known broadcast
     * endpoints that in theory could have informaton published to them from multiple
     * other endpoints.
     *
     * @param channel
     *            the channel
     */
    @Configure({"/service/SCCDChat/requestNextAgent", "/service/SCCDChat/requestWaitQueueInfo",
                "/service/SCCDChat/notifyAgentAvail", "/service/SCCDChat/notifyAgentReady", "/SCCDChat/updateServerQueue"})
    protected void configureChatServiceChannels(ConfigurableServerChannel channel)
    {
        final String METHOD = "configureChatServiceChannels";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Setting up channel: " + channel.getId());
        channel.addAuthorizer(GrantAuthorizer.GRANT_ALL);
        channel.setPersistent(true);
    }

    /**
     * Configure chat session broadcast server channels. These channels are well known endpoints
     * that are available on application server start.
     *
     * @param channel
     *            the channel
     */
    @Configure({ "/SCCDChat/receiveAgentStatus", "/SCCDChat/receiveEnduserStatus"})
    protected void configureKnownChatBroadcastChannels(ConfigurableServerChannel channel)
    {
        final String METHOD = "configureKnownChatBroadcastChannels";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Setting up channel: " + channel.getId());
        channel.addAuthorizer(GrantAuthorizer.GRANT_ALL);
        channel.setPersistent(true);
    }

    /**
     * Configure wildcard chat broadcast channels. These are wildcard chat channels that are created
     * after a user and agent match and they enter a live chat session.
     *
     * @param channel
     *            the channel
     */
    @Configure("/SCCDChat/chat/**")
    protected void configureWildcardChatBroadcastChannels(ConfigurableServerChannel channel)
    {
        final String METHOD = "configureWildcardChatBroadcastChannels";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Setting up channel: " + channel.getId());
        channel.addAuthorizer(GrantAuthorizer.GRANT_ALL);
        channel.setPersistent(false);
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Cometd listeners
    //
    ///////////////////////////////////////////////////////////////////

    /**
     * Rebroadcasts the queue counts when another server node requests a refresh.
     *
     * @param client
     *            the client
     * @param message
     *            the message
     */
    @Listener("/SCCDChat/updateServerQueue")
    public void updateServerQueue(final ServerSession client, final ServerMessage message)
    {
        final String METHOD = "updateServerQueue";

        if (chatService != null) {
            try
            {
                // Get a count of the users each unique queue id
                broadcastQueue(chatService.getQueueCounts());
            }
            catch (RemoteException e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
            catch (MXException e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the /service/SCCDChat/requestNextAgent channel that listens for client
     * events that specify a user is requesting the next available agent. That user
     * will be added to a queue from which agents can then draw. Broadcasts to queue
     * list channel to advise other remote endpoints of queue change.
     *
     * @param client
     *            the client
     * @param message
     *            the message
     */
    @Listener("/service/SCCDChat/requestNextAgent")
    public void requestNextAgent(final ServerSession client, final ServerMessage message)
    {
        final String METHOD = "requestNextAgent";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Incoming message on /service/SCCDChat/requestNextAgent");

        // Input vars.
        Map<String, Object> incomingMessage = message.getDataAsMap();
        String personID = String.valueOf(incomingMessage.get("personid"));
        String clientID = (client.getId());
        String ticketID = String.valueOf(incomingMessage.get("ticketid"));
        String ticketUID = String.valueOf(incomingMessage.get("ticketuid"));
        boolean isNewSR = Boolean.valueOf(String.valueOf(incomingMessage.get("isnewsr")));
        String queueID = String.valueOf(incomingMessage.get("queueid"));

        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "PersonID is           " + personID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "ClientID is           " + clientID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Queue ID is           " + queueID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "TicketID is           " + ticketID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "TicketUID is          " + ticketUID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "IsNewSR is            " + isNewSR);
        }

        // Track the user's clientId -> session mapping.  This is needed by the client so we
        // can send messages directly to the correct user (once matched with an agent).
        seti.associate(clientID, client);

        // Add user to queue hash for later retrieval/association with an agent
        if (chatService != null) {
            try
            {
                chatService.addChatUser(ticketUID, clientID, personID, "SR", ticketID, isNewSR, queueID, nodeUrl);

                broadcastQueue(chatService.getQueueCounts());

                broadcastQueueServer();
            }
            catch (Exception e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the /service/SCCDChat/requestWaitQueueInfo channel that listens for client
     * events that specify a user is requesting the wait queue information. This is
     * sent to the user on broadcast channel to which agents and users are subscribed
     * so that both agents and users know when each SR in the queue will be grabbed by
     * an agent (or an agent logs on).
     *
     * @param client
     *            the client
     * @param message
     *            the message
     */
    @Listener("/service/SCCDChat/requestWaitQueueInfo")
    public void requestWaitQueueInfo(final ServerSession client, final ServerMessage message)
    {
        final String METHOD = "requestWaitQueueInfo";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Incoming message on /service/SCCDChat/requestWaitQueueInfo");

        if (chatService != null) {
            try
            {
                broadcastQueue(chatService.getQueueCounts());
            }
            catch (Exception e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener for the /service/SCCDChat/notifyAgentReady channel that listens for client
     * events that specify a user with the help desk support client role has indicated
     * they are logged in to the helpdesk and ready to take the next live chat support
     * request.
     *
     * @param client
     *            the client
     * @param message
     *            the message
     */
    @Listener("/service/SCCDChat/notifyAgentReady")
    public void notifyAgentReady(final ServerSession client, final ServerMessage message)
    {
        final String METHOD = "notifyAgentReady";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Incoming message on /service/SCCDChat/notifyAgentReady");

        // Input vars.
        Map<String, Object> incomingMessage = message.getDataAsMap();
        String personID = String.valueOf(incomingMessage.get("personid"));
        String clientID = (client.getId());
        Object[] queueArray = (Object[]) incomingMessage.get("queueids");
        String[] queueList = Arrays.copyOf(queueArray, queueArray.length, String[].class);

        if (LiveChatLogHelper.isDebugEnabled()) {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "PersonID is           " + personID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "ClientID is           " + clientID);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Agent queue ID list is:      ");
            for (int i=0; i<queueList.length; i++) {
                LiveChatLogHelper.debugNote(CLASS, METHOD, queueList[i]);
            }
        }

        // Track the agent's clientId -> session mapping.  This is needed by the client so we
        // can send messages directly to this agent (once matched with an user).
        seti.associate(clientID, client);

        attemptCreateChatSession(personID, clientID, queueList);
    }

    /**
     * Registers this node's URL with the chat service and cleans up leftover chats.
     *
     * @param URL
     *            the Oort URL of this node
     */
    public void registerHost(String URL) {
        final String METHOD = "registerHost";

        if (chatService != null) {
            try
            {
                /// Update the cluster member list
                nodeUrl  = URL;
                chatService.registerHost(URL);

                // Clean up leftover chats
                if (URL != null && !URL.equals("http://localhost:80/maximo/cometd")) {

                    chatService.cleanUpChats(URL);  // For a clustered environment, clean up from this server

                } else {

                    chatService.cleanUpChats(null);  // For an unclustered environment, clean up all chats on server start
                }

            }
            catch (Exception e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the oort cloud.
     *
     * @param URL
     *            the Oort URL of this node
     * @return the oort cloud, or null if it could not be loaded
     */
    public ArrayList<String> getOortCloud(String URL) {
        final String METHOD = "getOortCloud";

        if (chatService != null) {
            try
            {
                // Load comets from the chat service
                return chatService.getOortCloud(URL);
            }
            catch (Exception e)
            {
                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Configure cloud.
     *
     * @param comets
     *            the comets
     * @throws Exception
     *             the exception
     */
    public void configureCloud(ArrayList<String> comets) throws Exception
    {
        final String METHOD = "configureCloud";

        if (comets.isEmpty()) {
            return;
        }

        Iterator<String> i = comets.iterator();
        while (i.hasNext()) {

            String thisComet = i.next();

            // Make sure localhost (this server) isn't put in as an Oort instance interface.
            thisComet = thisComet.trim();
            if (thisComet.length() > 0 && !thisComet.equals("http://localhost:80/maximo/cometd")) {
                LiveChatLogHelper.debugNote(CLASS, METHOD, "Processing comet " + thisComet);
                // Observe/join the comet so that this instance becomes part of the Oort cluster.
                OortComet oortComet = oort.observeComet(thisComet);
                if (oortComet == null) {
                    throw new IllegalArgumentException("Invalid cloud value for " + thisComet);
                }

                // Wait some time for comet to become connected
                oortComet.waitFor(1000, BayeuxClient.State.CONNECTED, BayeuxClient.State.DISCONNECTED);
            }
        }
    }

    /**
     * Notify leave chat direct.
     *
     * @param clientID
     *            the client id of the party leaving the chat
     */
    public void notifyLeaveChatDirect(final String clientID) {

        notifyLeaveChatDirect(clientID, false);
    }

    /**
     * Handles a party leaving the chat: ends or abandons the chat session, notifies
     * the other party and disassociates the client from Seti.
     *
     * @param clientID
     *            the client id of the party leaving the chat
     * @param timedOut
     *            whether the chat is ended because of an idle timeout
     */
    private void notifyLeaveChatDirect(final String clientID, boolean timedOut) {

        final String METHOD = "notifyLeaveChatDirect";

        ServerSession client = bayeux.getSession(clientID);

        // A missing session is not necessarily an error; the chat record may already have been cleaned up.
        if (client == null && LiveChatLogHelper.isDebugEnabled()) {

            LiveChatLogHelper.debugNote(CLASS, METHOD, "Can't get server session for client ID " + clientID +
                                                       ". Most likely, chat record already cleaned up.");
        }

        boolean isAgent = false;

        Map<String, Object> output = new HashMap<String, Object>();

        if (chatService != null) {
            try {
                ConcurrentHashMap<String, String> chatSessionInfo = chatService.getSessionInfo(clientID);

                if (!chatSessionInfo.isEmpty()) {


                    /*
                     * Determine whether the party leaving is the agent or the user.  If the agent is leaving, the
                     * active chat is deleted and its log persisted.  In either case the other party is notified.
                     * If no agent is assigned yet, the user has abandoned the queued chat.
                     */

                    String chatStatus = chatSessionInfo.get("status");
					String statusInternal = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("PMTCOCHATSTAT", chatStatus);
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "Chat status in MBO is " + chatStatus + " (" + statusInternal + ")");
					if (!statusInternal.equalsIgnoreCase("ENDED")) {

						String agentClientID = null;
						if (chatSessionInfo.containsKey("agentclientid") && (agentClientID = chatSessionInfo.get("agentclientid")) != null) {

							// Take the appropriate action for agent leaving.
							if (agentClientID.equalsIgnoreCase(clientID)) {
								isAgent = true;

								// Agent leave - delete chat session db entry, notify the other party they've left
								LiveChatLogHelper.debugNote(CLASS, METHOD, "Agent is leaving chat...");

								chatService.deleteChat(chatSessionInfo.get("chatchannel"), timedOut);

								// Persist the chat log of this channel
								String chatChan = chatSessionInfo.get("chatchannel");

								SCCDChatLogHandler handle = chatLog.get(chatChan);

								if (handle != null) {

									LiveChatLogHelper.debugNote(CLASS, METHOD, "Persist the chat history of chat channel " + chatChan);
									handle.persistMessage(chatService);

									chatLog.remove(chatChan);

								} else {

									// If you get this message unexpectedly, it could mean that an error has occurred
									// and unpersisted chat line items could be lost.
									LiveChatLogHelper.debugNote(CLASS, METHOD, "Chat history of chat channel " + chatChan + " not in log " +
									                            "list, may have already been persisted");
								}
							}

							LiveChatLogHelper.debugNote(CLASS, METHOD, "Destroying chat channel " + chatSessionInfo.get("chatchannel"));

							ClientSessionChannel chatChannel = session.getLocalSession().getChannel(chatSessionInfo
									.get("chatchannel"));
							chatChannel.release();

							if (isAgent) {
								LiveChatLogHelper.debugNote(CLASS, METHOD, "Notifying end user that agent has left");

								output.put("otherpartyleft", true);

								sendMessageToClientSeti(output,
										chatSessionInfo.get("chatchannel"), chatSessionInfo.get("userclientid"));
							} else {

								LiveChatLogHelper.debugNote(CLASS, METHOD, "Notifying agent that user has left");

								output.put("otherpartyleft", true);

								sendMessageToClientSeti(output,
										chatSessionInfo.get("chatchannel"), chatSessionInfo.get("agentclientid"));
							}
						} else {

							LiveChatLogHelper.debugNote(CLASS, METHOD, "End user is abandoning the chat session.");

							// Couldn't find agent, end-user navigated to another page.  We need to close
							// out the ticket update mechanism.
							chatService.deleteAbandonedChat(clientID, chatSessionInfo
									.get("ticketuid"));

							// If there is a remaining listener who unsubscribed, update the list of users in the queue
							broadcastQueue(chatService.getQueueCounts());

							broadcastQueueServer();
						}
					} else {

						LiveChatLogHelper.debugNote(CLASS, METHOD, "Chat session is already cleaned up.  Just need to disassociate user with Seti.");
					}
					LiveChatLogHelper.debugNote(CLASS, METHOD, "Disassociating user with Seti.");

					seti.disassociate(clientID, client);

					String chatChannel = chatSessionInfo.get("chatchannel");

					if (chatChannel != null) {
						timeStampMap.remove(chatChannel);
					}
                }
            } catch (MXException e) {

                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();

            } catch (RemoteException e) {

                LiveChatLogHelper.logException(CLASS, METHOD, e);
                e.printStackTrace();

			} catch (SQLException e) {

                LiveChatLogHelper.logException(CLASS, METHOD, e);
				e.printStackTrace();
			}
        }
    }

    @Listener("/SCCDChat/chat/**")
    public void chatSession(final ServerSession client, final ServerMessage message)
    {
        final String METHOD = "chatSession";
        LiveChatLogHelper.debugNote(CLASS, METHOD, "Incoming message on " + message.getChannel());

        Map<String, Object> incomingMessage = message.getDataAsMap();
        String channel           = message.getChannel();
        Long dateStamp           = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

			try {

				LiveChatLogHelper.debugNote(CLASS, METHOD, "Message object ID is " + channel);

				SCCDChatLogHandler logHandler = chatLog.get(channel);

				if (logHandler != null) {
					logHandler.addMessage(incomingMessage);
				} else {

					// If you get this message unexpectedly, it could mean that an error has occurred
					// and unpersisted chat line items could be lost.
					LiveChatLogHelper.debugNote(CLASS, METHOD, "Could not cache log message.  Channel doesn't exist in " + "hash.");
				}
			} catch (RuntimeException e) {

				// Channel doesn't exist in hash.
				LiveChatLogHelper.debugNote(CLASS, METHOD, "Could not cache log message.  Channel doesn't exist in " + "hash.");
			}


            try {

                if (timeStampMap.containsKey(channel)) {
                    timeStampMap.replace(channel, dateStamp);
                } else {
                    timeStampMap.put(channel, dateStamp);
                }
            }
            catch (Exception e) {
                LiveChatLogHelper.debugNote(CLASS, METHOD, "Could not update timestamp in time map.");
                e.printStackTrace();
            }
    }

    public ConcurrentHashMap<String, Long> getTimeMap() {
        return timeStampMap;
    }

    ///////////////////////////////////////////////////////////////////
    //
    // Supporting methods
    //
    ///////////////////////////////////////////////////////////////////

    /**
     * Creates the channel if absent.
     *
     * @param channelName
     *            the channel name
     * @param persistent
     *            the persistent
     */
    private void createChannelIfAbsent(String channelName, boolean persistent)
    {
        final String METHOD = "createChannelIfAbsent";
        if (bayeux.createIfAbsent(channelName, new ConfigurableServerChannel.Initializer[0]))
        {
            bayeux.getChannel(channelName).setPersistent(persistent);
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Created new channel at " + channelName);
        }
        else
        {
            LiveChatLogHelper.debugNote(CLASS, METHOD, "Channel " + channelName + " already exists.");
        }
    }


    /**
     * Broadcast queue.
     */
    private void broadcastQueue(Map<String, Object> queue)
    {
        // Get a count of the different queue IDs that work to grab SRs.  This allows agents chat system to know how
        // many SRs are in the queue for which the agents can service SRs.
        ClientSessionChannel channelUserQueue = session.getLocalSession().getChannel(broadcastQueueChannel);

        // Publish the queue.
        channelUserQueue.publish(queue);
    }

    /**
     * Send onwards to queue to other server nodes.
     */
    private void broadcastQueueServer()
    {
         final String METHOD = "broadcastQueueServer";
         LiveChatLogHelper.debugNote(CLASS, METHOD, "Requesting other server(s) to update their queue counts");

         Map<String, Object> outputCluster = new HashMap<String, Object>();
         bayeux.getChannel(clusterQueueRefresh).publish(session, outputCluster, null);
    }

    private SccdChatServiceRemote lookupChatService() {

        final String METHOD = "lookupChatService";

        ServiceRemote chatService = null;

        try {
            chatService = MXServer.getMXServer().lookup("SCCDCHATSERVICE");

            if (chatService != null) {
                LiveChatLogHelper.debugNote(CLASS, METHOD, "Chat service lookup successful.");
            }
        }
        catch (Exception e)
        {
            LiveChatLogHelper.logException(CLASS, METHOD, e);
            chatService = null;
        }

        return (SccdChatServiceRemote) chatService;
    }

    /**
     * Send message to client channel via seti.
     *
     * @param output
     * @param channelID
     * @param clientID
     */
    private void sendMessageToClientSeti(Map<String, Object> output, String channelID, String clientID)
    {
        seti.sendMessage(clientID, channelID,  output);
    }

    private void notifyUnavailable(String agentClientID)
    {
        final String METHOD = "notifyUnavailable";

        Map<String, Object> output = new HashMap<String, Object>();
        output.put("nouser", true);

        LiveChatLogHelper.debugNote(CLASS, METHOD, "Notifying agent that user is no longer available.");

        // Let the agent know that no user is available.
        sendMessageToClientSeti(output, endUserChannelNotify, agentClientID);
    }

    /**
     * Attempts to create a chat session between the agent and the user who has been
     * waiting the longest in one of the agent's queues.
     *
     * @param agentPersonID
     * @param agentClientID
     * @param queueList
     */
    private void attemptCreateChatSession(String agentPersonID, String agentClientID, String[] queueList)
    {
        final String METHOD = "attemptCreateChatSession";

        Map<String, Object> output = new HashMap<String, Object>();

        boolean chatStarted = false;

        LiveChatLogHelper.debugNote(CLASS, METHOD, "Attempting to create a chat session if an appropriate user is queued");

        try {

            if (chatService != null) {

                LiveChatLogHelper.debugNote(CLASS, METHOD, "Getting next user from queue.");

                // See if there are any users in the queue
                ConcurrentHashMap<String, String> chatUser = chatService.getOldestUser(queueList);

                if (chatUser != null) {
                    broadcastQueue(chatService.getQueueCounts());

                    // Update server queue.
                    broadcastQueueServer();

                    // A user is waiting; build the chat channel from the user's UUID.
                    String userUUID = chatUser.get("useruuid");

                    String chatChannel = "/SCCDChat/chat/" + userUUID;

                    // Stays nonzero if the chat record could not be updated.
                    int rc = 1;
                    try
                    {
                    	// Try to write the agent and chat info to the chat database record.  This process also checks
                    	// for concurrency conflicts.
                    	rc = chatService.setUserAgentInfo(agentPersonID, agentClientID, chatChannel, userUUID, nodeUrl);
                    }
                    catch (Exception e)
                    {
                        // The pairing of the agent with the user failed, e.g. because the user was picked up
                    	// by another agent.
                    	LiveChatLogHelper.errorNote(CLASS, METHOD, "Concurrency problem occurred trying to update chat record for agent " + agentPersonID);
                    	LiveChatLogHelper.errorNote(CLASS, METHOD, e.getMessage());
                    }

                    // Pairing succeeded; set up the chat session.
                    if (rc == 0)
                    {
                        // Create the channel to which both local/remote endpoints are subscribed.
                        LiveChatLogHelper.debugNote(CLASS, METHOD, "Creating chat channel " + chatChannel);

                        createChannelIfAbsent(chatChannel, false);

                        LiveChatLogHelper.debugNote(CLASS, METHOD, "UUID/Chat Channel is " + userUUID);

                        // The user is no longer in the waiting queue, and there is now a session.
                        // Tell the agent and user about each other.
                        // Build data to give to clients.
                        String ticketuid = chatUser.get("ticketuid");
                        output.put("agentid", agentPersonID);
                        output.put("userid", chatUser.get("userid"));
                        output.put("ticketid", chatUser.get("ticketid"));
                        output.put("ticketuid", ticketuid);
                        output.put("chatchannel", chatChannel);
                        
                        String isNewSRStringValue = chatUser.get("isnewsr");
                        
                        boolean isNewSR = (isNewSRStringValue == null ? false : isNewSRStringValue.equalsIgnoreCase("1"));
                        
                        if (ticketuid != null && isNewSR) {

                            LiveChatLogHelper.debugNote(CLASS, METHOD, "Setting owner of Ticket UID [" + ticketuid + "] to " + agentPersonID);

                            chatService.setChatOwner(ticketuid, agentPersonID);
                        }

                        LiveChatLogHelper.debugNote(CLASS, METHOD, "Notifying Agent and User of chat channel data.");

                        // Let the agent know that they will be connected to the end user
                        sendMessageToClientSeti(output, endUserChannelNotify, agentClientID);

                        // Let the end user know that they will be connected to the agent
                        sendMessageToClientSeti(output, agentChannelNotify, chatUser.get("userclientid"));

                        LiveChatLogHelper.debugNote(CLASS, METHOD, "Creating new chat log object with key " + chatChannel);

                        // Create and add an instance of a Chat Log to the hash.
                        chatLog.put(chatChannel, new SCCDChatLogHandler(ticketuid, agentPersonID, chatUser.get("userid")));

                        Long dateStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

                        timeStampMap.put(chatChannel, dateStamp);

                        chatStarted = true;
                    }
                    else
                    {
                        // Return the chat request back to the pool to be picked up
                        // by another agent.
                        chatService.releaseChatRequest(userUUID);

                        // Push updated queue counts
                        broadcastQueue(chatService.getQueueCounts());

                        broadcastQueueServer();
                    }
                }
            }
        }
        catch (Exception e)
        {
            LiveChatLogHelper.logException(CLASS, METHOD, e);
            e.printStackTrace();
        }

        if (!chatStarted) {

            notifyUnavailable(agentClientID);
        }

    }


    /**********************************************************
     *
     * Idle chat session monitoring thread.  This is done on
     * a single thread instead of per chat instance so that
     * there won't be a thread per chat that could negatively
     * impact performance.
     *
     *********************************************************/
    private class ChatMonitor extends Thread
    {
        private final Class<ChatMonitor> CLASS = ChatMonitor.class;

        private static final String IDLE_TIMEOUT_PROP_NAME = "sccd.livechat.timeoutInactive";
        private static final long MAX_IDLE_TIMEOUT_MINUTES = 720;
        private static final long MIN_IDLE_TIMEOUT_MINUTES = 10;
        private static final long DEFAULT_IDLE_TIMEOUT_MINUTES = 60;

        private long idleTimeoutMinutes;
        private int threadSleepTimeMinutes = 5;
        private long dateStamp;

        @Override
        public void run()
        {
            final String METHOD = "run";

            // Run until interrupted
            while(true) {


                // Get the idle timeout property from the property file.
                getIdleTimeoutProperty();


                // Sleep for n (5) minutes
                try
                {
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "Sleeping for " + threadSleepTimeMinutes + " minutes");

                    Thread.sleep(threadSleepTimeMinutes * (60 * 1000));
                }
                catch (InterruptedException e)
                {
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "Monitor thread interrupted, stopping.");
                    return;
                }

                // Check for chats on this server that exceed the timeout specified either
                // by the default value or the sccd.livechat.timeoutInactive property value.
                dateStamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

                handleIdleChatShutdown(dateStamp);

            }
        }

        private void getIdleTimeoutProperty()
        {
            final String METHOD = "getIdleTimeoutProperty";

            String idleTimeoutStringValueMin = SCCDMaximoHandler.getPropertyValue(IDLE_TIMEOUT_PROP_NAME);

            if(idleTimeoutStringValueMin != null)
            {
                try
                {
                	idleTimeoutMinutes = Long.valueOf(idleTimeoutStringValueMin);
                    LiveChatLogHelper.debugEntry(CLASS, METHOD, "Chat idle timeout property is set to " +
                                           idleTimeoutMinutes + " minutes.");

                    if (idleTimeoutMinutes < 1)
                    {
                    	LiveChatLogHelper.warnNote(CLASS, METHOD, "Maximum chat idle timeout of " +
                                                MAX_IDLE_TIMEOUT_MINUTES + " minutes will be applied.");
                    	idleTimeoutMinutes = MAX_IDLE_TIMEOUT_MINUTES;
                    }
                    else if (idleTimeoutMinutes < MIN_IDLE_TIMEOUT_MINUTES)
                    {
                    	LiveChatLogHelper.warnNote(CLASS, METHOD, "Minimum chat idle timeout of " +
                                                MIN_IDLE_TIMEOUT_MINUTES + " minutes will be applied.");
                    	idleTimeoutMinutes = MIN_IDLE_TIMEOUT_MINUTES;
                    }
                }
                catch (Exception e) {

                	LiveChatLogHelper.logException(CLASS, METHOD, e);

                	LiveChatLogHelper.errorNote(CLASS, METHOD, "Property " + IDLE_TIMEOUT_PROP_NAME + " is set to non integer value: " +
                	                                    idleTimeoutStringValueMin);
                	LiveChatLogHelper.errorNote(CLASS, METHOD, "Setting chat idle timeout to default of " +
                	                         DEFAULT_IDLE_TIMEOUT_MINUTES + " minutes.");

                	idleTimeoutMinutes = DEFAULT_IDLE_TIMEOUT_MINUTES;
                }
            }
            else
            {
            	LiveChatLogHelper.errorNote(CLASS, METHOD, "Property " + IDLE_TIMEOUT_PROP_NAME + " is not set.");
            	LiveChatLogHelper.errorNote(CLASS, METHOD, "Setting chat idle timeout to default of " + DEFAULT_IDLE_TIMEOUT_MINUTES +
                                         " minutes.");

            	idleTimeoutMinutes = DEFAULT_IDLE_TIMEOUT_MINUTES;
            }
        }

        private void handleIdleChatShutdown(long dateStamp)
        {
            final String METHOD = "handleIdleChatShutdown";

            long idleTimeoutSeconds = idleTimeoutMinutes * 60;
            long warningSeconds = threadSleepTimeMinutes * 60;

            LiveChatLogHelper.debugNote(CLASS, METHOD, "Checking idle timeouts on active chat channels...");

            // Iterate over the last activity timestamps of all monitored chat channels.
            Set<Map.Entry<String, Long>> entrySet = SCCDCometDChatService.getInstance().getTimeMap().entrySet();
            Iterator<Map.Entry<String, Long>> iterator;
            Map.Entry<String, Long> entry;
            String key;
            Long value, secondsInactive;
            iterator = entrySet.iterator();

            // Run through the list and determine if a timeout, warning, or nothing should be done.
            while (iterator.hasNext()) {

                entry = iterator.next();
                key = entry.getKey();
                value = entry.getValue();
                secondsInactive = dateStamp - value;

                if (LiveChatLogHelper.isDebugEnabled()) {
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "Examining channel " + key + ". Last timestamp was " + value + ".");
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "User has been inactive for " + secondsInactive + " seconds.");
                    LiveChatLogHelper.debugNote(CLASS, METHOD, "Idle timeout is set to " + idleTimeoutSeconds + " seconds.");
                }

                if (secondsInactive >= idleTimeoutSeconds) {

                    processIdleWarning(key, 0, idleTimeoutSeconds / 60);

                } else if (secondsInactive >= (idleTimeoutSeconds - warningSeconds)) {

                	LiveChatLogHelper.debugNote(CLASS, METHOD, "Issuing " + threadSleepTimeMinutes +
                                             " minute warning to user and agent");

                    processIdleWarning(key, threadSleepTimeMinutes, secondsInactive / 60);
                }
            }
        }

        private void processIdleWarning(String key, int minuteWarning, long minutesIdle)
        {
            final String METHOD = "processIdleWarning";

            Map<String, Object> output = new HashMap<String, Object>();

            if (chatService != null) {

                try
                {
                    ConcurrentHashMap<String, String> chatSessionInfo = chatService.getEntryByChannel(key);

                    if (!chatSessionInfo.isEmpty())
                    {
						// It doesn't make sense for an agent to be idle in chat if the agent
                        // never showed up.
						if (bayeux.getSession(chatSessionInfo.get("agentclientid")) != null)
						{
							if (minuteWarning != 0) {

								output.put("chattimeoutwarn", true);
								output.put("nummintiltimeout", minuteWarning);
								output.put("numminidle", minutesIdle);

								// Let the end user know that they are about to be disconnected from the chat.
								SCCDCometDChatService.getInstance().sendMessageToClientSeti(output, chatSessionInfo
												.get("chatchannel"), chatSessionInfo.get("userclientid"));

								// Let the agent know that the end user is about to be disconnected from chat.
								SCCDCometDChatService.getInstance().sendMessageToClientSeti(output, chatSessionInfo
										.get("chatchannel"), chatSessionInfo.get("agentclientid"));

							} else {

								LiveChatLogHelper.debugNote(CLASS, METHOD, "Cleaning up idle chat on channel " + key);

								output.put("chattimedout", true);

								// Let the end user know that they are disconnected from the chat.
								SCCDCometDChatService.getInstance().sendMessageToClientSeti(output, chatSessionInfo
												.get("chatchannel"), chatSessionInfo.get("userclientid"));

								// Let the agent know that the end user is disconnected from chat.
								SCCDCometDChatService.getInstance().sendMessageToClientSeti(output, chatSessionInfo
										.get("chatchannel"), chatSessionInfo.get("agentclientid"));

								// Clean up the chat session for the agent.
								SCCDCometDChatService.getInstance()
										.notifyLeaveChatDirect(chatSessionInfo.get("agentclientid"), true);

								// Clean up the chat session for the end user.
								SCCDCometDChatService.getInstance()
										.notifyLeaveChatDirect(chatSessionInfo.get("userclientid"), true);
							}
                        } else {
                        	LiveChatLogHelper.debugNote(CLASS, METHOD, "Agent client id is not set for channel " + key +
                        	                        ", removing from monitor list.");

                        	timeStampMap.remove(key);
                        }
                    } else {
                    	LiveChatLogHelper.debugNote(CLASS, METHOD, "Could not retrieve row from chat queue for channel " + key +
                        	                        ", removing from monitor list.");

                    	timeStampMap.remove(key);
                    }
                }
            	catch (Exception e)
                {
                    LiveChatLogHelper.logException(CLASS, METHOD, e);
                    e.printStackTrace();
                }
            }
        }
    }
}
