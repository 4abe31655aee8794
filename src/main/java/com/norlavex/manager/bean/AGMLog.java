/*
 * Plain holder for one logcat line split into fields; AGMWatcherService.makeLog fills it and reads
 * the level back to pick a colour.
 */
package com.norlavex.manager.bean;

/**@category 一条logcat日志
 */
public class AGMLog {
	/**一行logcat拆出的各部分：
	 * 日期、时间、Pid、Tid、日志类型、Tag，
	 * 其后内容代表日志文本。
	 */
	private String logDate; 
	private String logTime; 
	private String logPid;
	private String logTid;
	/**
	 * A single letter such as "D" or "E"; makeLog leaves it null when the line has fewer than five
	 * non-empty tokens.
	 */
	private String logType; 
	private String logTag;
	/**
	 * Message text prefixed with the level in brackets, for example "[E]text".
	 */
	private String logContent;
	
	public String getLogDate() {
		return logDate;
	}
	public void setLogDate(String logDate) {
		this.logDate = logDate;
	}
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	public String getLogPid() {
		return logPid;
	}
	public void setLogPid(String logPid) {
		this.logPid = logPid;
	}
	public String getLogTid() {
		return logTid;
	}
	public void setLogTid(String logTid) {
		this.logTid = logTid;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}
	public String getLogTag() {
		return logTag;
	}
	public void setLogTag(String logTag) {
		this.logTag = logTag;
	}
	public String getLogContent() {
		return logContent;
	}
	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}
	
}
