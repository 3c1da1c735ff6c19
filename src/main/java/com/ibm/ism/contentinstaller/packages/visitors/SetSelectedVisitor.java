package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;

/**
 * Selects or deselects the tags it visits. Walking up (a tag's parents), a selection selects each
 * parent, and a deselection deselects a parent only when none of its children stays selected.
 */
public class SetSelectedVisitor implements BaseTagVisitor {

	private final boolean selected;
	private final boolean parents;

	public SetSelectedVisitor(boolean selected) {
		this(selected, false);
	}

	public SetSelectedVisitor(boolean selected, boolean parents) {
		this.selected = selected;
		this.parents = parents;
	}

	public void visit(BaseTag baseTag) {
		if (parents && !selected) {
			for (BaseTag child : baseTag.getChildren()) {
				if (child.getIsSelected()) {
					return;
				}
			}
		}
		baseTag.setIsSelected(selected);
	}
}
