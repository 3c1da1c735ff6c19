package com.ibm.ism.pmtco.webclient.chat.controls;

/**
 * Marker object stored as the pending agent chat; only its presence matters to the launch logic.
 */
public class AgentChatContext
{
	// TBD - add more context specific to Agent
}
