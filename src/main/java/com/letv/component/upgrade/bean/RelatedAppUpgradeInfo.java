package com.letv.component.upgrade.bean;

/**
 * An app that may be upgraded together with this one. The prompt shows its title beside a
 * checkbox, and the checkbox writes its state back through setSelect.
 */
public class RelatedAppUpgradeInfo {

	private String relatedTitle;

	/**
	 * 是否被选中一起升级
	 */
	private boolean select;

	public String getRelatedTitle() {
		return relatedTitle;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
