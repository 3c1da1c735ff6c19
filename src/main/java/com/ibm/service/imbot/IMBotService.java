/*
 * Server service that, during init, reads the configured IM vendor, builds the matching bot
 * driver, registers regex-keyed commands and opens a session. destroy ends that session. Each
 * failure is logged and ends init early.
 */
package com.ibm.service.imbot;

import com.ibm.tivoli.im.bot.AbstractIMBotDriver;
import com.ibm.tivoli.im.bot.command.CommandFactory;
import com.ibm.tivoli.im.bot.command.impl.CreateSRCommand;
import com.ibm.tivoli.im.bot.command.impl.HelpCommand;
import com.ibm.tivoli.im.bot.command.impl.ListCommand;
import com.ibm.tivoli.im.bot.command.impl.QueryCommand;
import com.ibm.tivoli.im.bot.command.impl.RequestChatCommand;
import com.ibm.tivoli.im.bot.exception.IMBotException;
import com.ibm.tivoli.im.bot.impl.SametimeIMBotDriver;
import com.ibm.tivoli.im.bot.impl.XMPPIMBotDriver;
import com.ibm.tivoli.im.bot.impl.twitter.TwitterIMBotDriver;

import java.rmi.RemoteException;

import psdi.server.AppService;
import psdi.server.MXServer;
import psdi.util.logging.FixedLoggers;

public class IMBotService extends AppService implements IMBotServiceRemote {
	/**
	 * Driver shared by init and destroy; it stays null until init builds one.
	 */
	AbstractIMBotDriver bot;
	public IMBotService() throws RemoteException{
		
	}
	public IMBotService(MXServer mxserver) throws RemoteException {
		super(mxserver);
	}

	@Override
	public void init(){
		AbstractIMBotDriver.IMVendor vendor=null;
		try{
			// valueOf throws if the property is missing or names no known vendor; the catch logs
			// this and vendor stays null.
			vendor = AbstractIMBotDriver.IMVendor.valueOf(MXServer.getMXServer().getProperty("mxe.imi.driver"));
		}catch(Exception e){
			FixedLoggers.MAXIMOLOGGER.error(e);
		}
		
		
		
		// With no usable vendor, only base init runs and no bot is created.
		if(vendor==null){
			super.init();
			return;
		}
		try {
			// The vendor is never null here; a null vendor returned above after base init.
			switch (vendor){
				case ibm_sametime:
					bot = new SametimeIMBotDriver(MXServer.getMXServer()); //Create the new driver type based on IMVendor
					break;
				// google_talk and jabber both use the XMPP driver.
				case google_talk:
					bot = new XMPPIMBotDriver(MXServer.getMXServer());
					break;
				case jabber:
					bot = new XMPPIMBotDriver(MXServer.getMXServer());
					break;
				case twitter:
					bot = new TwitterIMBotDriver(MXServer.getMXServer());
					break;
				// An unmatched vendor only logs a warning and leaves bot unassigned.
				default:
					FixedLoggers.MAXIMOLOGGER.warn("UNKNOWN DRIVER");
					break;
			}
		} catch (RemoteException e) {
			FixedLoggers.MAXIMOLOGGER.error(e);
			return;
		}
		try{
			// Loading the class by name forces its static initializer to run before any command is
			// registered.
			Class.forName(CommandFactory.class.getName()); //Statically build the command map for the bot
		}
		catch(ClassNotFoundException e){
			FixedLoggers.MAXIMOLOGGER.error(e);
			return;
		}
		try{
			// The username property wins when set; otherwise the OAuth client name is used. For
			// example, with the username unset and the client name "x", imbotName is "x".
			String imbotName = MXServer.getMXServer().getProperty("mxe.imi.bot.username")!=null?MXServer.getMXServer().getProperty("mxe.imi.bot.username"):MXServer.getMXServer().getProperty("mxe.imi.bot.twitter.oauth.clientname");
			// A null or empty name stops init before any registration or session, though the
			// finally block still runs base init.
			if("".equals(imbotName) || imbotName == null){
				FixedLoggers.MAXIMOLOGGER.warn("mxe.imi.bot.username NULL");
				return;
			}
			//Register commands
			
			if(AbstractIMBotDriver.IMVendor.twitter.equals(vendor)){
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.ListCommand"), new ListCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.QueryCommand"), new QueryCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.CreateSRCommand"), new CreateSRCommand());
			}
			else{
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.HelpCommand"), new HelpCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.ListCommand"), new ListCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.QueryCommand"), new QueryCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.RequestChatCommand"),new RequestChatCommand());
				bot.registerCommand(MXServer.getMXServer().getProperty("mxe.imi.bot.regex.CreateSRCommand"), new CreateSRCommand());
			}
			
			
			// The session opens only after all commands are registered.
			bot.createSession();
		} catch (IMBotException e) {
			FixedLoggers.MAXIMOLOGGER.error(e);
			return;
		} catch (RemoteException e) {
			FixedLoggers.MAXIMOLOGGER.error(e);
			return;
		}
		finally{
			// Base init runs whether this block completes, returns early or catches one of its
			// exceptions.
			super.init();
		}
	}
	@Override
	public void destroy(){
		try {
			// Skipped if init never assigned a driver.
			if(bot!=null){
				bot.endSession();
			}
		} catch (IMBotException e) {
			FixedLoggers.MAXIMOLOGGER.error(e);
		}
		// Base destroy still runs if endSession fails, because that exception is caught above.
		super.destroy();
	}
	@Override
	public boolean isAppService() {
		return false;
	}

}
