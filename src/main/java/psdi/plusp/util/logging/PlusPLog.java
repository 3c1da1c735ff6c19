/*
 * Formats log messages for the maximo.plusplog logger and puts the bracketed person ID of an
 * optional UserInfo in front of each one. Each public level method takes an exception, plain text
 * or a business object. An exception logs its message with its stack trace, text is logged as it
 * is, and an object is first turned into one line of identifying attributes by mboToString. A
 * write happens only when the logger is enabled for that level. Each getInstance call builds a new
 * wrapper, so a UserInfo set on one instance does not reach any other.
 */
package psdi.plusp.util.logging;

import java.rmi.RemoteException;

import org.apache.log4j.Level;

import psdi.mbo.MboRemote;
import psdi.plusp.app.pluspcustagree.PlusPAgreementFinder;
import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
*
* Wrapper around the maximo.plusplog logger
*
**/
public class PlusPLog
{
	private MXLogger logger = MXLoggerFactory
			.getLogger("maximo.plusplog");
	
	private UserInfo userInfo;
	
	private enum LEVEL {
		DEBUG,
		INFO,
		WARN,
		ERROR,
		FATAL
	}
	
	/**
	 * Construction goes through getInstance; userInfo may be null, and then messages carry no user
	 * prefix.
	 */
	private PlusPLog(UserInfo userInfo)
	{
		setUserInfo(userInfo);
	}
	
	public static PlusPLog getInstance(UserInfo userInfo)
	{
		PlusPLog log = new PlusPLog(userInfo);		
		return log;
	}
	
	public static PlusPLog getInstance()
	{
		PlusPLog log = new PlusPLog(null);		
		return log;
	}
	
	public void fatal(Exception e)
	{
		write(e.getMessage(), e, LEVEL.FATAL);
	}
	
	public void error(Exception e)
	{
		write(e.getMessage(), e, LEVEL.ERROR);
	}
	
	public void warn(Exception e)
	{
		write(e.getMessage(), e, LEVEL.WARN);
	}
	
	public void warn(MboRemote mbo)
	{	
		mboToString(mbo, LEVEL.WARN);
	}
	
	public void info(Exception e)
	{
		write(e.getMessage(), e, LEVEL.INFO);
	}
	
	public void info(String text)
	{	
		write(text, null, LEVEL.INFO);
	}
	
	public void info(MboRemote mbo)
	{		
		mboToString(mbo, LEVEL.INFO);
	}
	
	public void debug(Exception e)
	{
		write(e.getMessage(), e, LEVEL.DEBUG);
	}
	
	public void debug(String text)
	{		
		write(text, null, LEVEL.DEBUG);
	}
	
	public void debug(MboRemote mbo)
	{		
		mboToString(mbo, LEVEL.DEBUG);
	}
	
	/**
	 * Builds NAME:(uniqueid=value,key=value,...,customer=value); for example, WORKORDER with
	 * unique ID WORKORDERID 12 and key attributes WONUM 1001 and WORKORDERID gives
	 * WORKORDER:(workorderid=12,wonum=1001,); because the key loop skips the unique ID so it is
	 * not printed twice.
	 */
	protected void mboToString(MboRemote mbo, LEVEL level)
	{
		StringBuffer buffer = new StringBuffer();
		String custValue = null;
		String prefix = "";
		
		try
		{			
			buffer.append(mbo.getName())
					.append(":(")
					.append(mbo.getUniqueIDName().toLowerCase())
					.append("=")
					.append(mbo.getUniqueIDValue())
					.append(",");
				
			String[] keyNames = mbo.getThisMboSet().getMboSetInfo().getKeyAttributes();
			 
			for (int i = 0; i < keyNames.length; i++) {
				if (!mbo.getUniqueIDName().equals(keyNames[i])) {
					buffer.append(keyNames[i].toLowerCase())
							.append("=")
							.append(getString(mbo, keyNames[i]))
							.append(",");
				}
			}
			
			// The customer field name is this object's prefix followed by CUSTOMER, and the same
			// prefix starts the label, so prefix X gives Xcustomer=value.
			prefix = PlusPAgreementFinder.getFieldPrefix(mbo);
			custValue = getString(mbo, prefix + "CUSTOMER");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		
		// The customer pair is added only when the attribute can be read and is non-empty;
		// otherwise the list closes right after the last key's trailing comma.
		if(custValue != null && !"".equals(custValue)) {						
			buffer.append(prefix)
					.append("customer")
					.append("=")
					.append(custValue);
		}
		
		buffer.append(");");
		
		write(buffer.toString(), null, level);		
	}
	
	
	/**
	 * Returns null instead of throwing when the attribute cannot be read, so a missing customer
	 * field is skipped; a stack trace is printed only for a RemoteException.
	 */
	private String getString(MboRemote mbo, String attribName)
	{
		String result = null;
		
		try {
			result = mbo.getString(attribName);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			if (e.getErrorGroup().equalsIgnoreCase("system") && 
					e.getErrorKey().equalsIgnoreCase("noattribute"))
				result = null;
		}
		
		return result;
	}
	
	/**
	 * The exception is null for text and object messages; checking the level first means a
	 * disabled level costs only the prefix building.
	 */
	private void write(String msg, Exception e, LEVEL level)
	{
		String message = getUserDetails().append(msg).toString();
		
		switch(level)
		{
		case DEBUG:
			if(logger.isDebugEnabled()) logger.debug(message, e);
			break;
			
		case ERROR:
			if(logger.isErrorEnabled()) logger.error(message, e);
			break;
			
		case FATAL:
			if(logger.isFatalEnabled()) logger.fatal(message, e);
			break;
			
		case INFO:
			if(logger.isInfoEnabled()) logger.info(message, e);
			break;
			
		case WARN:
			if(logger.isWarnEnabled()) logger.warn(message, e);
			break;
			
	default:
		if(logger.isErrorEnabled()) logger.error(message, e);
		}
		
		
	}
	
	/**
	 * Returns a new builder that write appends the message to; it stays empty when no user is set.
	 */
	private StringBuilder getUserDetails() 
	{
		StringBuilder str = new StringBuilder();
		if(userInfo != null) str
							.append("[")
							.append(userInfo.getPersonId())
							.append("] ");
		
		return str;
	}

	public void setUserInfo(UserInfo userInfo) 
	{
		this.userInfo = userInfo;
	}
	
	
    // Logger functions
	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}
	
	public boolean isErrorEnabled()
	{
		return logger.isErrorEnabled();
	}
	
	public boolean isFatalEnabled()
	{
		return logger.isFatalEnabled();
	}

	public boolean isInfoEnabled()
	{
		return logger.isInfoEnabled();
	}

	public boolean isWarnEnabled()
	{
		return logger.isWarnEnabled();
	}	
	
	public void setDebugLevelOn() {
		setLevel(LEVEL.DEBUG);
	}

	public void setErrorLevelOn() {
		setLevel(LEVEL.ERROR);		
	}

	public void setFatalLevelOn() {
		setLevel(LEVEL.FATAL);
	}

	public void setInfoLevelOn() {
		setLevel(LEVEL.INFO);
	}

	public void setWarnLevelOn() {
		setLevel(LEVEL.WARN);
	}
	
	/**
	 * Changes the threshold of the wrapped logger, which affects every later is...Enabled check
	 * and every write.
	 */
	private void setLevel(LEVEL level) {
		switch (level) {
		case DEBUG:
			logger.setLevel(Level.DEBUG);
			break;
		case ERROR:
			logger.setLevel(Level.ERROR);
			break;
		case FATAL:
			logger.setLevel(Level.FATAL);
			break;
		case INFO:
			logger.setLevel(Level.INFO);
			break;
		case WARN:
			logger.setLevel(Level.WARN);
			break;
		default:
			logger.setLevel(Level.ERROR);
		}
	}
}
