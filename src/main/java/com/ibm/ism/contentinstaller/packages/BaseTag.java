/*
 * Forms a tree of tags in which each tag knows its parent and owns an ordered child list, a
 * name-sorted option map, a ReplacementsInfo and a message list. Visitors walk the tree in two
 * ways: downward through accept, which visits a tag and then recurses into each child, or upward
 * through acceptReverse, which visits a tag and then each ancestor in turn. Selection changes use
 * both walks, so a tag's subtree and its chain of ancestors are updated together.
 */
package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.packages.visitors.BaseTagVisitor;
import com.ibm.ism.contentinstaller.packages.visitors.SetSelectedVisitor;
import com.ibm.ism.contentinstaller.util.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseTag implements ITag {
	
	private BaseTag parent = null;
	private String name = null;
	private String summary = null;
	private boolean isSelected = false;
	private List<BaseTag> children = null;
	private Map<String, Option> options = null;
	protected ReplacementsInfo replacementValues = null;	
	private boolean hasError = false;
	private List<Message> messages = null;
	
	public BaseTag(BaseTag parent, String name) {
		this.parent = parent;
		this.name = name;
		this.children = new ArrayList<BaseTag>();
		this.options = new TreeMap<String, Option>();
		// ReplacementsInfo is built after parent is assigned because its constructor looks up the
		// root tag through the parent chain and registers with the root's ReplacementsInfo.
		this.replacementValues = new ReplacementsInfo(this);
		this.messages = new ArrayList<Message>();
	}
	
	public static void visit(List<BaseTag> tags, BaseTagVisitor visitor) {
		for (BaseTag current : tags) {
			visitor.visit(current);
		}
	}
	
	/**
	 * A tag without a parent counts as the root. Otherwise parent links are followed until a
	 * TYPE_ROOT tag is found, and if the chain ends without one, null is returned.
	 */
	public RootTag getRootTag() {
		if(getType() == TYPE_ROOT) {
			return (RootTag) this;
		} else if (getParent() == null) {
			return (RootTag) this;
		} else {
			BaseTag root = getParent();
			
			while(root != null && root.getType() != TYPE_ROOT) {
				root = root.getParent();
			}
			
			return (RootTag) root;
		}
	}
	
	public boolean isRootTag() {
		return getType() == TYPE_ROOT || getParent() == null;
	}
	
	public boolean isGroupTag() {
		return getType() == TYPE_GROUP;
	}
	
	public boolean isFileTag() {
		return getType() == TYPE_FILE;
	}
	
	public boolean isExportFileTag() {
		return getType() == TYPE_EXPORT_FILE;
	}
	
	public boolean isImportFileTag() {
		return getType() == TYPE_IMPORT_FILE;
	}
	
	public BaseTag getParent() {
		return parent;
	}
	
	public List<BaseTag> getChildren() {
		return children;
	}
	
	public void addChild(BaseTag child) {
		getChildren().add(child);
	}
	
	public Map<String, Option> getOptions() {
		return options;
	}
	
	public void addOption(Option option) {
		options.put(option.getName(), option);
	}
	
	public ReplacementsInfo getReplacementsInfo() {
		return replacementValues;
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getSummary() {
		return summary;
	}
	
	@Override
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	@Override
	public boolean getIsSelected() {
		return isSelected;
	}

	/**
	 * Marks this tag and every descendant as selected, then walks upward through this tag and each
	 * ancestor with a second visitor built with an extra true argument.
	 */
	@Override
	public void setIsSelected() {
		accept (new SetSelectedVisitor(true));
		acceptReverse(new SetSelectedVisitor(true, true));
	}

	@Override
	public void setNotSelected() {
		accept(new SetSelectedVisitor(false));
		acceptReverse (new SetSelectedVisitor(false, true));
	}
	
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	@Override
	public boolean getHasError() {
		return hasError;
	}
	
	@Override
	public void setHasError(boolean hasError) {
		this.hasError = hasError;
		// Clearing the error flag also drops every message, so messages persist only while an
		// error is flagged.
		if(!hasError) {
			getMessages().clear();
		}
	}
	
	@Override
	public List<Message> getMessages() {
		return messages;
	}
	
	@Override
	public void addMessage(Message mesg) {
		messages.add(mesg);
	}

	public void accept(BaseTagVisitor visitor) {
		accept (visitor, true);
	}

	public void accept(BaseTagVisitor visitor, boolean recurse) {
		visitor.visit(this);
		
		if(recurse) {
			for(BaseTag tag : getChildren()) {
				tag.accept(visitor);
			}
		}
	}

	public void acceptReverse(BaseTagVisitor visitor) {
		visitor.visit(this);
		
		BaseTag workingParent = getParent();
		while(workingParent != null) {
			visitor.visit(workingParent);
			workingParent = workingParent.getParent();
		}
	}
}
