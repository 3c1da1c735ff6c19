package com.ibm.ism.contentinstaller.packages.visitors;

import com.ibm.ism.contentinstaller.packages.BaseTag;
import com.ibm.ism.contentinstaller.packages.Option;

/**
 * Gives each tag the options of its parent that it does not set itself; visited from the root down,
 * a file takes the options of its groups and of the package.
 */
public class ReconcileOptionsVisitor implements BaseTagVisitor {

	public void visit(BaseTag baseTag) {
		BaseTag parent = baseTag.getParent();
		if (parent == null) {
			return;
		}
		for (Option option : parent.getOptions().values()) {
			if (!baseTag.getOptions().containsKey(option.getName())) {
				baseTag.addOption(option);
			}
		}
	}
}
