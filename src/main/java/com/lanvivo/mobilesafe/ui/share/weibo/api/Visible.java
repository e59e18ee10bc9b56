package com.lanvivo.mobilesafe.ui.share.weibo.api;

/**
 * <p>---Visible---</p>
 * <p>可见性</p>
 */
public final class Visible {
	/**
	 * 可见性类型
	 */
	public int type;
	/**
	 * 分组的组号
	 */
	public int listId;
}
