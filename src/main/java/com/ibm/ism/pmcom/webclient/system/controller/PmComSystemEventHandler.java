/*
 * After a successful gotoapp, turns a changetab request parameter into a queued changetabcond
 * event for the current app. The event is skipped when the original event already carried
 * changetab as its additional event.
 */
package com.ibm.ism.pmcom.webclient.system.controller;

import javax.servlet.http.HttpServletRequest;

import psdi.webclient.system.controller.SystemEventHandler;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

public class PmComSystemEventHandler extends SystemEventHandler 
{
    public int gotoapp()
    {
        // The superclass navigation runs first, so the current app id read below is taken after it
        // has run. Its result is returned unchanged.
        final int result = super.gotoapp();

        if (result == 1)
        {
        	WebClientEvent wce = getWebClientSession().getOriginalEvent();
        	if(wce != null) {
        		HttpServletRequest request = getWebClientSession().getRequest();
        		// Queue a conditional tab change when a "changetab" parameter was passed and not already handled
        		if(!WebClientRuntime.isNull(request.getParameter("changetab")) && (WebClientRuntime.isNull(wce.getAdditionalEvent()) || !"changetab".equals(wce.getAdditionalEvent()))) {
        			final WebClientEvent changeTabWce = new WebClientEvent("changetabcond", getWebClientSession().getCurrentAppId(), request.getParameter("changetab"), getWebClientSession());
        			getWebClientSession().queueEvent(changeTabWce);
        		}
        	}
        }
        
        return result;
    }
    
}
