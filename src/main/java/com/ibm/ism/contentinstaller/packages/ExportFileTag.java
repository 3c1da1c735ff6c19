/*
 * Adds export settings to a file tag: an object-structure file, an output name, and a where clause
 * kept beside its original so that resetWhereClause can restore it. Its error check extends the
 * inherited one with a test that the object-structure file exists.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.util.Message;

import java.io.File;

public class ExportFileTag extends FileTag {
	
	private File objectStructure = null;
	private String originalWhereClause = null;
	private String whereclause = null;
	private String output = null;

	public ExportFileTag(BaseTag parent, String name) {
		super(parent, name);
	}

	@Override
	public int getType() {
		return ITag.TYPE_EXPORT_FILE;
	}
	
	public File getObjectStructure() {
		return objectStructure;
	}
	
	public void setObjectStructure(File objectStructure) {
		this.objectStructure = objectStructure;
	}
	
	public void resetWhereClause() {
		whereclause = originalWhereClause;
	}
	
	public String getOriginalWhereClause() {
		return originalWhereClause;
	}
	
	public void setOriginalWhereClause(String where) {
		originalWhereClause = where;
	}
	
	public String getWhereclause() {
		return whereclause;
	}
	
	public void setWhereclause(String whereclause) {
		this.whereclause = whereclause;
	}
	
	public String getOutput() {
		return output;
	}
	
	public void setOutput(String output) {
		this.output = output;
	}
	
	public boolean getHasError() {
		boolean rc = super.getHasError();
		
		// Runs only when the inherited checks pass. Once the flag is set, later calls return
		// early, so the message is added once until setHasError(false) clears it.
		if(!rc && getObjectStructure() != null) {
			if(!getObjectStructure().exists()) {
				rc = true;
				setHasError(rc);
				addMessage(Message.newError("Message.Invalid_ObjectStructure_Path", new Object[] {getObjectStructure().getName()}));
			}
		}
		
		return rc;
	}
}
