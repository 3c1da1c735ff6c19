/*
 * Holds one lifecycle state with its default and protected flags and the states it may move to.
 */
package psdi.pmcfg.app.cilifecycle;

import java.util.Collection;
import java.util.HashSet;

class StateTuple {
	protected String		state;
	protected boolean		prot;
	protected boolean		deflt;
	protected Collection<String>	targets;

	protected StateTuple(String state, boolean isDefault, boolean isProtected) {
		this.prot = isProtected;
		this.deflt = isDefault;
		this.state = state;
		this.targets = new HashSet<String>();
	}

	protected void addTargets(Collection<String> targets) {
		this.targets.addAll(targets);
	}

	/**
	 * A default state also accepts itself; a null target throws when deflt is true and returns
	 * false otherwise.
	 */
	protected boolean isTarget(String target) {
		if ((this.deflt) && (target.equals(this.state))) return true;
		return (this.targets.contains(target));
	}

	public String toString() {
		return this.state;
	}
}
