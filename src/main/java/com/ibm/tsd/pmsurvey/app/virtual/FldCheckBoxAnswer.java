package com.ibm.tsd.pmsurvey.app.virtual;

import com.ibm.tsd.pmsurvey.app.QuestionRemote;
import com.ibm.tsd.pmsurvey.app.SurveyManagementRemote;
import com.ibm.tsd.pmsurvey.app.SurveyRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueListener;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstanceRemote;

/**
 * Field class that supplies the answers of a survey question as the
 * value list for this field.
 * <pre>
 * Method   Access	Class Implemented
 * hasList  public
 * validate public
 * getList  public
 * </pre>
 */
public class FldCheckBoxAnswer extends MboValueAdapter implements MboValueListener {
	TsdLogHelper surveyLogger =TsdLogHelper.getInstance(TsdLogHelper.Type.SURVEY_LOGGER);
	private static final Class CLASS = FldCheckBoxAnswer.class;
	/**
	 * Field-level constructor to associate this class with a field.
	 * This constructor should only be called from MboValue.
	 */
	public FldCheckBoxAnswer (MboValue mbv) {
		super(mbv);
		surveyLogger.infoNote(CLASS, "FldCheckBoxAnswer", "In FldCheckBoxAnswer ctor");
	}
	private MboSetRemote currentActionSet = null;
	private MboSetRemote currentAnswerSet = null;
	/**
	 * Builds the set of answers of the first question found in the
	 * owning survey's management records; the set is cached.
	 */
	@Override
	public MboSetRemote getList() throws MXException, RemoteException {
		String METHOD = "getList";
		surveyLogger.debugEntry(CLASS, METHOD);
		// The answer set is built once per field instance; later calls return the cached set even
		// if the survey's questions change.
		if (currentAnswerSet == null) {
			Mbo mbo = getMboValue().getMbo();
			SurveyRemote surveyRemote = (SurveyRemote) mbo.getOwner();			
			MboSetRemote surveyManagementSet = surveyRemote.getMboSet("SURVEYMGMENT");
			SurveyManagementRemote surveyMgmtRemote = null;
			// The loop returns on the first management record that has any question, so later
			// records are never read; if none has a question, the result stays null.
			for (int i = 0; (surveyMgmtRemote = (SurveyManagementRemote) surveyManagementSet
					.getMbo(i)) != null; i++) {		
				MboSetRemote questionSet = surveyMgmtRemote.getMboSet("QUESTION");
				QuestionRemote questionRemote = null;
				int j = 0;
				// Only the first question of each management record is looked at; j is never
				// advanced.
				if ((questionRemote = (QuestionRemote) questionSet.getMbo(j)) != null) {
					currentAnswerSet = questionRemote.getMboSet("QUESTIONTOANSWER");
					return currentAnswerSet;
				}
			}
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return currentAnswerSet;
	}  /* getList() */
	/**
	 * Unlike getList, this expects the owner to be a workflow instance, and the cast fails if it
	 * is not.
	 */
	public MboSetRemote agetList() throws MXException, RemoteException {
		String METHOD = "agetList";
		surveyLogger.debugEntry(CLASS, METHOD);
		if (currentActionSet == null) {
			Mbo mbo = getMboValue().getMbo();
			WFInstanceRemote instance = (WFInstanceRemote)mbo.getOwner();
			currentActionSet = instance.getActions();
			MboRemote currentAction = null;
			// Marks available actions as selected so that the selection where-clause below limits
			// the set to them.
			for (int i=0; (currentAction = currentActionSet.getMbo(i)) != null; i++) {
				if (currentAction.getBoolean("AVAILABLE")) {
					currentActionSet.getMbo(i).select();
				}
			}
			currentActionSet.setWhere(currentActionSet.getSelectionWhere());
			// Reset is needed for the new where-clause to take effect before the set is read
			// again.
			currentActionSet.reset();
			int al =0;
			for (MboRemote action = currentActionSet.getMbo(al); 
				action != null; al++, action = currentActionSet.getMbo(al) ) {
				// An empty instruction is filled from the member node's description, or from its
				// title when the description is null.
				if (action.isNull("instruction")) {
					if (action.isNull("membernode.description")) {
						action.setValue("instruction", action.getString("membernode.title"), 
							MboConstants.NOACCESSCHECK);
					}
					else {
						action.setValue("instruction", action.getString("membernode.description"), 
							MboConstants.NOACCESSCHECK);
					}
				}
			}
		}
		// The ordering is set on every call, including cached ones, but it is not followed by a
		// reset here.
		currentActionSet.setOrderBy("sequence");
		surveyLogger.debugExit(CLASS, METHOD);
		return currentActionSet;
	}  /* agetList() */
	/**
	 * Checks the field value against the entries of the list;
	 * an empty or missing list rejects any non-null value.
	 */
	@Override
	public void validate() throws MXException, RemoteException {

		String METHOD = "validate";
		surveyLogger.debugEntry(CLASS, METHOD);
		MboValue value = getMboValue();
		if (value.isNull()) {
			surveyLogger.debugExit(CLASS, METHOD);
			return;  // can't do anything if null
		}
		// getList can return null here when no question is found.
		MboSetRemote answerList = getList();
		if (answerList != null) {
			MboSetEnumeration mse = new MboSetEnumeration(answerList);
			while (mse.hasMoreElements()) {
				// Every list entry is compared; the value is accepted on the first match.
				if (mse.nextMbo().getInt("ANSWERID") ==
					value.getInt()) {
					surveyLogger.debugExit(CLASS, METHOD);
					return;
				}
			}
		}
		// nothing matches the value
		Object[] params = {value.getColumnTitle(),value.getCurrentValue().toString()};
		surveyLogger.debugExit(CLASS, METHOD);
		throw new MXApplicationException("workflow", "NotValidActionID", params);
	}
	/**
	 * Determine if a search window should be launched.
	 */
	@Override
	public boolean hasList() {
		String METHOD = "hasList";
		surveyLogger.debugEntry(CLASS, METHOD);
		try {
			surveyLogger.debugExit(CLASS, METHOD);
			// The exit trace is written before getList runs, so it is logged even when getList
			// throws.
			MboSetRemote answerList = getList();
			return answerList != null && !answerList.isEmpty();
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
		surveyLogger.debugExit(CLASS, METHOD);
		return false;
	}
}
