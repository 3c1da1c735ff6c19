package com.ibm.tsd.pmcom.survey;

import com.ibm.tsd.util.TsdLogHelper;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import psdi.security.UserInfo;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.webclient.system.session.WebClientSession;

/**
 * <p> Title: IamBean.java</p>
 * <p> Description: This bean determines if a user is registered in the router
 */
public class IamBean implements Serializable{

	private boolean isAuth = false;

	Properties properties = null;

	TsdLogHelper comLogger = null;

	/** Keeps track of the time the User became authenticated */
	private long authTime;

	/** Keeps track of the last activity for any given authenticated User */
	private long lastActivity;

	public IamBean() {
		comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	}

	public boolean getIsAuth(){
		long defAuthTime = 60L * 30L * 1000L; //30min.
		if( !(isAuth) || !(lastActivity > (System.currentTimeMillis() - defAuthTime))){
			isAuth = false;
			lastActivity = 0L;
			authTime = 0L;
		}else{
			lastActivity = System.currentTimeMillis(); //update lastActivity.
		}

		return isAuth;
	}
	public void setIsAuth(boolean newAuth){
		isAuth = newAuth;
		if(false==isAuth){
			authTime = 0L;
			lastActivity = 0L;
		}else{
			authTime = System.currentTimeMillis();
			lastActivity = authTime;
		}
	}


	private String uid = "";
	public String getUid() {
		return uid;
	}

	public void setUid(HttpServletRequest request, String uid){
		HttpSession session = request.getSession();
		WebClientSession wcs = new WebClientSession(session);
		if (null == wcs) {
			setAuthentication(false);
			return;
		}
		wcs.setRequest(request);

		MXSession mxSession = wcs.getMXSession();
		if (null == mxSession) {
			setAuthentication(false);
			return;
		}
		UserInfo userinfo = wcs.getUserInfo();
		boolean isLoginUser = (userinfo != null && !uid.equals("") && uid.equalsIgnoreCase(userinfo.getLoginID()));
		if( !isLoginUser ){
			setAuthentication(false);
			return;
		}
		// check if user has access to the survey plugin app
		boolean isSurveyFound = false;
		try {
			TreeMap appMenuMap = mxSession.getProfile().getAppMenu("COMMTMPLT", userinfo);
			Iterator i = appMenuMap.keySet().iterator();

			while (i.hasNext()) {
				Integer objectName = (Integer) i.next();
				Hashtable menuInfoMap = (Hashtable) appMenuMap.get(objectName);
				String surveyKey = (String) menuInfoMap.get("KEY");
				if(!surveyKey.equals("")){
					if(surveyKey.equals("MANSURVEY")){
						isSurveyFound = true;
						break;
					}
				}
			}
		} catch (RemoteException re) {
			re.printStackTrace();
		} catch (MXException mxe) {
			mxe.printStackTrace();
		}
		if(!isSurveyFound){
			setAuthentication(false);
			return;
		}

		String loginId = userinfo.getLoginID();
		String lang = wcs.getUserInfo().getLangCode();
		Messages.setLanguageCode(lang);
		this.uid = loginId;
		this.setAuthentication(true);
	}

	private void setAuthentication(boolean isAuthenticated) {
		this.setIsAuth( isAuthenticated );
	}

	private String lastName = "";
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName){
		this.lastName = lastName;
	}

	private String firstName = "";
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName){
		this.firstName = firstName;
	}

	//return message to panel.
    private String message = "";
    public String getMessage(){ //returns string to the view
    	String tmp = message;
    	message = ""; //reset internal message variable.
    	return tmp;   //return string to view.
    }
    public void setMessage(String message){ //sets string to internal variable.
        this.message = message;
    }

}
