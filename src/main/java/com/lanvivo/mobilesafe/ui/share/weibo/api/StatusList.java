/*
 * Parses a page of Weibo statuses: first the paging cursors, total count and hasvisible flag, then
 * each element of the statuses array through Status.parse.
 */
package com.lanvivo.mobilesafe.ui.share.weibo.api;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>---StatusList---</p>
 * <p>微博列表信息</p>
 */
public final class StatusList {
	/**
	 * 微博信息内容列表
	 */
	public ArrayList<Status> statuses;
	/**
	 * hasvisible 字段
	 */
	public boolean hasvisible;
	/**
	 * 前一页
	 */
	public String previousCursor;
	/**
	 * 下一页
	 */
	public String nextCursor;
	/**
	 * 微博总数
	 */
	public int totalNumber;
	
	/**
	 * <p>public static StatusList parse(String jsonString) 解析JSON串</p>
	 * 
	 * @param String
	 * 		jsonString JSON串
	 * @return StatusList
	 * 		微博列表信息，JSON串为空时返回 null
	 */
	public static StatusList parse(String jsonString) {
		StatusList result = null;
		// Empty or null input returns null. Otherwise a StatusList is always returned; if the JSON
		// is malformed, its cursors and statuses stay null.
		if (!TextUtils.isEmpty(jsonString)) {
			result = new StatusList();
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				result.hasvisible = jsonObject.optBoolean("hasvisible", false);
				// Cursors default to the string "0" when absent. They are set before the array is
				// read, so they survive a failure inside the loop.
				result.previousCursor = jsonObject.optString("previous_cursor", "0");
				result.nextCursor = jsonObject.optString("next_cursor", "0");
				result.totalNumber = jsonObject.optInt("total_number", 0);
				
				JSONArray array = jsonObject.optJSONArray("statuses");
				// statuses stays null when the array is absent or empty. getJSONObject throws on a
				// non-object element and the catch absorbs it, so only the statuses before it are
				// kept: [obj, 7, obj] yields a list of one.
				if (array != null && array.length() > 0) {
					int len = array.length();
					result.statuses = new ArrayList<Status>(len);
					for (int i = 0; i < len; i++) {
						result.statuses.add(Status.parse(array.getJSONObject(i)));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
