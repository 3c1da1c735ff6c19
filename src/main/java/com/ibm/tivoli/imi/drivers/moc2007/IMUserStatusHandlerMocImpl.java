/*
 * Keeps a set of status listeners tied to one non-null session and sends each user status change
 * to them as one event. Per-user listening keeps no state, so hasListenedUser always returns
 * false.
 */
package com.ibm.tivoli.imi.drivers.moc2007;

import com.ibm.tivoli.imi.spi.IMException;
import com.ibm.tivoli.imi.spi.IMUser;
import com.ibm.tivoli.imi.spi.IMUserStatusEvent;
import com.ibm.tivoli.imi.spi.IMUserStatusHandler;
import com.ibm.tivoli.imi.spi.IMUserStatusListener;

import java.util.HashSet;
import java.util.Set;

public class IMUserStatusHandlerMocImpl implements IMUserStatusHandler 
{
	/**
	 * Being a HashSet, a listener added twice is stored once and notified once per change, in no
	 * fixed order.
	 */
	private Set<IMUserStatusListener> listeners = new HashSet<IMUserStatusListener>();
	private IMSessionMocImpl session;
	
	public IMUserStatusHandlerMocImpl(IMSessionMocImpl session)
	{
		setSession(session);
	}
	
	private void setSession(IMSessionMocImpl session)
	{
		// This check means every event built in userStatusChange carries a session.
		if (session == null)
		{
			throw new IllegalArgumentException("Session must not be null");
		}
		this.session = session;
	}
	
	public void addListenedUser(IMUser user) throws IMException {
		// Listened users are not tracked by this driver.

	}

	public void addListener(IMUserStatusListener listener) throws IMException {
		listeners.add(listener);

	}

	public boolean hasListenedUser(IMUser user) throws IMException {
		return false;
	}

	public void removeAllListenedUsers() {

	}

	public void removeAllListeners() {
		listeners.clear();

	}

	public void removeListenedUser(IMUser user) {

	}

	public void removeListener(IMUserStatusListener listener) {
		listeners.remove(listener);
	}

	public void userStatusChange(IMUser user, IMUser.IMUserStatus userStatus)
	{
		IMUserStatusEvent event = new IMUserStatusEvent(this, session, user, userStatus);
		// If a listener throws, the loop stops and later listeners miss this change.
		for(IMUserStatusListener listener : listeners)
		{
			listener.userStatusChanged(event);
		}
	}
}
