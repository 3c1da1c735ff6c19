package com.ibm.ism.pmtco.webclient.chat.controls;

public class EndUserChatContext
{
	// cached information about the ticket used for the chat
	public String endUserTicketUid;		// the ticket associated with the end user that is undergoing or about to undergo the live chat
	public String endUserTicketId;		// the human visible ticket id field
	public boolean isNewSR;				// flag set to indicate when the SR was created during the launch chat flow
	public String endUserTicketQueueId;	// the queueid used for the live chat
}
