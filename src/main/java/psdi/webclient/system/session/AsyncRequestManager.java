package psdi.webclient.system.session;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import psdi.security.UserInfo;
import psdi.util.HTML;
import psdi.webclient.system.controller.Counter;
import psdi.webclient.system.runtime.LoggingUtils;
import psdi.webclient.system.runtime.WebClientRuntime;

public class AsyncRequestManager
{	
	public static final String XHR_SEQ_NUM="xhrseqnum";
	public static final String PAGE_SEQ_NUM="pageseqnum";
	public static final String DUP_SEQ_NUM="dupseqnum";
	
	private WebClientSession wcs;
	
	/**
	 * Semaphore used for low priority requests. Only one low priority will execute at a time.
	 */
	private Semaphore lpSemaphore = new Semaphore(1, true);
	
	/**
	 * Semaphore used for high priority requests. Only one high priority will execute at a time.
	 */
	private Semaphore hpSemaphore = new Semaphore(1, true);
	
	/**
	 * Single semaphore controlling use of the lpSemaphore and hpSemaphore. Object is acquired on a high priority
	 * request as soon as the hpSemaphore is acquired. The thread holding this object and the hpSemaphore object
	 * will hold it until there are no queued high priority requests. Low priority requests can only try to
	 * acquire this semaphore if they hold the lpSemaphore.
	 */
	private Semaphore prioritySemaphore = new Semaphore(1, true);
	
	/**
	 * True while a synchronous request is being handled. Requests arriving in the meantime that are not
	 * duplicates are marked as render only.
	 */
	private volatile boolean handlingSyncRequest;
	
	private int activeSyncRequests;
	
	/**
	 * High priority requests mark this when they acquire the prioritySemaphore. The last high priority
	 * request thread should release the prioritySemaphore in the case when there are no more queued high priority
	 * requests. This boolean is used to allow multiple threads to check whether they are the last high priority
	 * request. 
	 */
	private boolean hpAquired;
	
	private boolean closed;
	private long nextRequestSeqNum = 1;
	private long pageSeqNum = 0;
	private long outOfOrderPageSeqNum = -1;
	private DuplicateRequestTracker dupReqTracker = new DuplicateRequestTracker();
	
	AsyncRequestManager (WebClientSession wcs)
	{
		this.wcs = wcs;
	}

	/**
	 * Entry point to manage all requests for client
	 */
	public void manageRequest (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		if (closed)
		{
			handleError(request, response, "AsyncRequestManager closed, but got a request for uisession "+wcs.getUISessionID(), false);
			return;
		}
		
		boolean repeatedRequest = false;
		//Check if this request is marked as having an id
		String xhrSeqNum = request.getHeader(XHR_SEQ_NUM);
		//At this point many requests don't have the xhrseqnum. They function without/before ajax.
		//If xhrseqnum is there we'll wait our turn to execute. We want to avoid applying out of 
		//sequence updates from the client.
		if (! WebClientRuntime.isNullCheck(xhrSeqNum))
		{
			String page_Seq_Num = request.getHeader(PAGE_SEQ_NUM);
			if (WebClientRuntime.isNullCheck(page_Seq_Num))
			{
				handleError(request, response, "UISession " + wcs.getUISessionID()+" request with null "+PAGE_SEQ_NUM, true);
				return;
			}
			
			long reqPageSeqNum = 0;
			reqPageSeqNum = Long.valueOf(page_Seq_Num);
			
			//Check if we are ignoring requests because of an error on the client side that may have caused an out of order request
			if (outOfOrderPageSeqNum == reqPageSeqNum)
			{
				handleError(request, response, "Ignoring old request. UISession: " + wcs.getUISessionID()+ " reqPageSeqNum: " + reqPageSeqNum + " ReqPageSeq:" +reqPageSeqNum, true);
				return;
			}

			if (reqPageSeqNum != pageSeqNum)
			{
				sharedSesionSendToExitPage(request, response);
				return;
			}
			
			long seqnum = Long.valueOf(xhrSeqNum);
			long waitTime = Long.valueOf(WebClientRuntime.getWebClientProperty("mxe.webclient.outOfOrderReqTimeout", "20"))*1000;
			synchronized (this)
			{
				long endWait = System.currentTimeMillis()+waitTime;
				
				// Each wait ends on a notifyAll from another request, on the deadline, or when
				// this page sequence has been marked out of order. Example: with the default
				// timeout of 20, waitTime is 20000 ms, so a request with seqnum 5 while
				// nextRequestSeqNum is 3 waits at most about 20 seconds for 3 and 4 to arrive.
				while (seqnum > nextRequestSeqNum && System.currentTimeMillis() < endWait && outOfOrderPageSeqNum != reqPageSeqNum)
				{
					try
					{
						wait(Math.max(1, endWait - System.currentTimeMillis()));
						Thread.sleep(1);
					}
					catch (InterruptedException e)
					{
					}
				}

				long currentRenderSeq = this.pageSeqNum;
				
				if (outOfOrderPageSeqNum == reqPageSeqNum)
				{
					handleError(request, response, "Ignoring old request. UISession: " + wcs.getUISessionID()+ " ReqPageSeq:" +reqPageSeqNum + " OutOfOrderPageSeqNum: " + outOfOrderPageSeqNum, true);	
				    return;
				}
				
				if (currentRenderSeq != reqPageSeqNum)
				{
					sharedSesionSendToExitPage(request, response);
					
					//Notify other waiting threads so they can report outOfOrderPageSeqNum instead of sharedSessionSendToExitPage
					outOfOrderPageSeqNum = reqPageSeqNum;
					notifyAll();
					
					return;
				}
				
				// A sequence number below the next expected one was already admitted once, so this
				// request is a resend of it.
				if (nextRequestSeqNum > seqnum)
				{
					//this is a duplicate of an earlier request
					String retry = request.getHeader("retry");
					if (retry != null)
					{
						int errorCode = Integer.valueOf(retry);
						// A retry header carrying anything other than 409 is sent back to the
						// client as that error code, and the request is not handled.
						if (errorCode != 409)
						{
							response.sendError(errorCode, wcs.getMessage("ui", "unknowservererror"));
							return;
						}
					}
					
					//Record the duplicate and still pass the request on for handling.
					synchronized(dupReqTracker) {
						// The counter value is the duplicate's position for this xhrseqnum: 1 for
						// the first resend, 2 for the second, and so on. allowRenderDupCheck and
						// handleRequest compare it with the total.
						request.setAttribute(DUP_SEQ_NUM, new Integer(dupReqTracker.addDuplicateRequest(xhrSeqNum)));  // attach the sequence number of the duplicate to the request
						repeatedRequest = true;
					}
				}
				else if (nextRequestSeqNum < seqnum)
				{
					//incoming request is out of order
					System.err.println("Passed the wait time for handling the request. UISession: " + wcs.getUISessionID()+" nextRequestSeqNum: " + nextRequestSeqNum + " seqnum:" + seqnum);
					//Mark this page sequence as out of order so further requests for it are ignored.
					outOfOrderPageSeqNum = reqPageSeqNum;

					handleError(request, response, wcs.getMessage("system", "outOfOrderReqTimeout"), true);
				    
					notifyAll();
					return;
				}
				
				// Only an original request advances the expected sequence number. Duplicates leave
				// it alone, so waiting requests with higher numbers still line up behind the
				// original.
				if (! repeatedRequest)
				{
					nextRequestSeqNum++;
					notifyAll();
				}
			}
		}
		
		// Requests that arrive while a synchronous request is running still execute, but they are
		// flagged render only.
		if (! repeatedRequest && handlingSyncRequest)
		{
			request.setAttribute("renderonly", "1");
		}
			
		WebClientSession.RequestType type = WebClientSession.getRequestType(request);
		
		if(type == WebClientSession.RequestType.HIGHASYNC)
			handleHPRequest(request, response);
		//NORENDER requests need to be treated as ASYNC since they can come between ASYNC requests and change the state of a page
		//causing logic to change and output to be skipped or unskiped. 
		else if (type ==  WebClientSession.RequestType.ASYNC || type == WebClientSession.RequestType.NORENDER)
		{
			// Allow for testing of bulk actions by tracking the original request and de-duping
			// (First check if debugging is set to allow request execution to be stalled)
			try
			{
		    	String wait = request.getParameter("debugasyncwait");
		    	if (wait != null)
		    	{
		    		int sleep = Integer.parseInt(wait);
		    		if (sleep > 0 && sleep < 60)   // don't really want indefinite sleep since forgetting to remove the flag can have BAD results
		    		{
			    		try {
			    			System.out.println("UISession " + wcs.getUISessionID() + " sleeping for " + sleep + " seconds." );
							Thread.sleep(sleep*1000);
							System.out.println("UISession " + wcs.getUISessionID() + " done sleeping." );
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		    		}
		    		else
		    		{
		    			System.err.println("Invalid value specified for debugasyncwait: "+sleep+". Value must be greater than 1 and less than 60.");
		    		}
		    	}
			}
			catch (Exception e)
			{
				if (wcs.getDebug())
					System.err.println("Invalid value specified for debugasyncwait: "+e.getMessage());
			}
			
			// NOW Do actual request processing
			handleRequest(request, response);
		}
		else
		{
			synchronized (this)
			{
				activeSyncRequests++;
				handlingSyncRequest = true;
			}
			try
			{
				// handlingSyncRequest stays set while any synchronous request is active, and the
				// finally block clears it after the last one ends, even when handleRequest throws.
				handleRequest(request, response);
			}
			finally
			{
				synchronized (this)
				{
					if (--activeSyncRequests == 0)
						handlingSyncRequest = false;
				}
			}
		}
	}
	
	/**
	 * Always answers with status 500 and the HTML-encoded message. When forceReload is set, a
	 * forcereload header is added as well.
	 */
	private void handleError (HttpServletRequest request, HttpServletResponse response, String message, boolean forceReload) throws IOException
	{
		if (forceReload)
			response.setHeader("forcereload", "1");
		
		System.err.println(message);
		
		response.setStatus(500);
		response.getWriter().println(HTML.encode(message));

	    if (wcs.getDebug())
	    {
			System.err.println(LoggingUtils.dumpRequest(request));
	    }
	}

	/**
	 * We execute a duplicate of a render request but there might be changes in between so we don't want to generate
	 * any events or render response for it. 
	 */
	public boolean allowRenderDupCheck(HttpServletRequest request)
	{
		String xhrSeq = request.getHeader(XHR_SEQ_NUM);
		
		if (xhrSeq != null)
		{
			int max = dupReqTracker.getDupRequestCount(xhrSeq);
			if (max > 0) {
				Integer dupSeq = (Integer)request.getAttribute(DUP_SEQ_NUM);
				if (dupSeq == null || dupSeq != max)
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Note: Multiple threads can have this request waiting to handle.
	 */
	private void handleRequest (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			lpSemaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return;
		}
		
		try
		{
			prioritySemaphore.acquire();
		}
		catch (InterruptedException e)
		{
			lpSemaphore.release();
			e.printStackTrace();
			return;
		}
		
		// This thread now holds prioritySemaphore, so no high priority batch can still be marked
		// as owning it.
		hpAquired = false;
		
		try
		{
			long requestStartTime = System.currentTimeMillis();

			//High Priority thread could have incremented lastRequestHandled
			String xhrSeq = request.getHeader(XHR_SEQ_NUM);
			
			boolean originalRequest = true;
			if (xhrSeq != null)
			{
				int seq = Integer.parseInt(xhrSeq);
				synchronized(dupReqTracker) {
					// A high priority request, or an earlier copy of this request, may already
					// have advanced lastRequestHandled past this sequence number.
					if (dupReqTracker.getLastRequestHandled() >= seq)
					{
						//This request has already been handled.
						originalRequest = false;
						Integer reqDupNum = (Integer)request.getAttribute(DUP_SEQ_NUM);
						if (reqDupNum != null)  
						{
							// If intermediate request return without handling, else process as last duplicate request
							int totalDups = dupReqTracker.getDupRequestCount(xhrSeq);
							// Intermediate copies return without running. The last copy, or the
							// request with no dup number, is run as render only.
							if (totalDups > 0 && reqDupNum < totalDups)  
							{
								return;
							}
						}
						request.setAttribute("renderonly", "1");
					}
					else
					{
						dupReqTracker.setLastRequestHandled(seq);
					}
				}
			}
			String currentApp = wcs.getCurrentAppId();
			String currentPage = wcs.getCurrentPageId();

			wcs.handleRequest(request, response);
			
			long requestEndTime = System.currentTimeMillis();
			
			// The slow-request log is written only by the original request, and only when the
			// client resent it and the run took at least 30000 ms.
			if (xhrSeq != null && originalRequest && dupReqTracker.getDupRequestCount(xhrSeq) > 0)
			{
				if (requestEndTime - requestStartTime >= 30000)
				{
					// This request took a long time to run and the the request was also resubmitted.
					// Log this so we can identify what is taking up so much time.
	            	StringBuilder logEntry = new StringBuilder();
	            	logEntry .append("Long running request resent.  App: ").append(currentApp == null ? "" : currentApp).append(", Page: ").append(currentPage == null ? "" : currentPage);
	            	UserInfo userInfo = wcs.getUserInfo();
	            	if (userInfo != null)
	            	{
	            		logEntry.append(", User: "+userInfo.getUserName());
	            	}
	            	logEntry.append(", Total Duration: ").append(requestEndTime - requestStartTime).append(".  Events Handled: \n").append(wcs.getEventsForLogging());
            		System.out.println(logEntry.toString());
				}
			}
		}
		finally
		{
			prioritySemaphore.release();
			lpSemaphore.release();
		}
	}
	
	/**
	 * High priority requests run one at a time. The first thread of a batch takes
	 * prioritySemaphore, later threads that queued on hpSemaphore reuse it, and the last thread
	 * releases it, which holds off low priority requests until the batch is over.
	 */
	private void handleHPRequest (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			hpSemaphore.acquire();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
			return;
		}
		
		if (! hpAquired)
		{
			try
			{
				prioritySemaphore.acquire();
			}
			catch (InterruptedException e)
			{
				hpSemaphore.release();
				e.printStackTrace();
				return;
			}
			hpAquired = true;
		}

		try
		{
			wcs.handleRequest(request, response);
		}
		finally
		{
			// The release decision is made before hpSemaphore is released. A thread queued at that
			// moment will find hpAquired still true and carry on without acquiring
			// prioritySemaphore.
			boolean release = ! hpSemaphore.hasQueuedThreads();
			
			if (release)
				hpAquired = false;
			
			hpSemaphore.release();
			
			if (release)
			{
				prioritySemaphore.release();
			}
		}
	}
	
	/**
	 * Called by the thread that already holds prioritySemaphore. Releasing and then acquiring it
	 * again lets waiting high priority requests go first, because the semaphore is fair.
	 */
	void processHighPriorityRequests () throws InterruptedException
	{
		prioritySemaphore.release();
		prioritySemaphore.acquire();
		hpAquired = false;
	}
	
	boolean hasQueuedLowPriorityRequest ()
	{
		return lpSemaphore.hasQueuedThreads();
	}
	
	/**
	 * Waiting threads are released so they do not block forever. The fields are then set to null,
	 * so a thread that later touches a semaphore will get a NullPointerException unless it first
	 * sees closed.
	 */
	void cleanUp ()
	{
		closed = true;
		while (lpSemaphore.hasQueuedThreads())
		{
			lpSemaphore.release();
		}
		while (hpSemaphore.hasQueuedThreads())
		{
			hpSemaphore.release();
		}
		while (prioritySemaphore.hasQueuedThreads())
		{
			prioritySemaphore.release();
		}
		lpSemaphore = null;
		hpSemaphore = null;
		prioritySemaphore = null;
		wcs = null;
	}
	
	public synchronized void resetRequestSequenceNumber()
	{
		dupReqTracker.reset();
		nextRequestSeqNum = 1;
	}
	
	/**
	 * Pre-increment, so the first page render is numbered 1. Requests that still carry an older
	 * page number are then sent to the exit page.
	 */
	public long getNextPageRenderSeqNumber()
	{
		return ++this.pageSeqNum;
	}
	
	public long getLastRequestSeqNumHandled()
	{
		return dupReqTracker.getLastRequestHandled();
	}
	
	/**
	 * Writes a response that sends the client to the exit page for a shared session.
	 * 
	 * @throws IOException
	 */
	private void sharedSesionSendToExitPage(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		PrintWriter writer = response.getWriter();
		writer.println("<?xml version=\"1.0\" encoding=\"" + request.getSession().getAttribute("_encoding") + "\" ?>");
		writer.println("<server_response>");
		writer.println("<deferredscript>");
		writer.println("<![CDATA[ warnExit=false; document.location='"+WebClientRuntime.getMaximoRequestContextURL(request)+"/webclient/login/exit.jsp?sharedSession=1';]]>");
		writer.println("</deferredscript>");
		writer.println("</server_response>");
	}
	
	
	private class DuplicateRequestTracker
	{
		private long lastRequestHandled;
		private HashMap<String, Counter> duplicatedRequests;

		synchronized long getLastRequestHandled()
		{
			return lastRequestHandled;
		}

		synchronized void setLastRequestHandled(long sequenceNum)
		{
			lastRequestHandled = sequenceNum;
		}
		

		/**
		 * The first duplicate of an xhrseqnum returns 1. Later duplicates return the incremented
		 * counter, assuming Counter starts at 1.
		 */
		synchronized int addDuplicateRequest(String xhrSeqNum)  
		{
			if (duplicatedRequests == null) {
				duplicatedRequests = new HashMap<String, Counter>();
				duplicatedRequests.put(xhrSeqNum, new Counter());
			}
			else
			{
				Counter counter = duplicatedRequests.get(xhrSeqNum);
				if (counter != null) {
					return counter.increment();  
				}
				else {
					duplicatedRequests.put(xhrSeqNum, new Counter());
				}
			}
			return 1;
		}

		synchronized int getDupRequestCount(String xhrSeqNum) {
			if (duplicatedRequests != null) {
				Counter counter = duplicatedRequests.get(xhrSeqNum);
				if (counter != null) {
					return counter.get();
				}
			}
			return 0;
		}
		
		synchronized void reset()
		{
			if (duplicatedRequests != null) {
				duplicatedRequests.clear();
			}
			lastRequestHandled = 0;
		}
	}
}
