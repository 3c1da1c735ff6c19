/*
 * Contract shared by every tag kind. getType returns one of the five type constants, and each tag
 * carries a name, a summary, a selection state, an error flag and messages. Selection changes
 * through setIsSelected and setNotSelected.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.util.Message;

import java.util.List;

public interface ITag  {
	
	public static final int TYPE_ROOT = 0;
	public static final int TYPE_GROUP = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_EXPORT_FILE = 3;
	public static final int TYPE_IMPORT_FILE = 4;
	
	public int getType();
	public String getName();
	public void setName(String name);
	public String getSummary();
	public void setSummary(String summary);
	public boolean getIsSelected();
	public void setIsSelected();
	public void setNotSelected();
	public boolean getHasError();
	public void setHasError(boolean hasError);
	public List<Message> getMessages();
	public void addMessage(Message mesg);
}
