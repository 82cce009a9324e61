package com.tencent.stat;

/** Stand-in for the Tencent stats SDK: when events are sent. */
public enum StatReportStrategy {
	INSTANT, APP_LAUNCH
}
