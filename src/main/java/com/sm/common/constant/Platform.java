/*
 * Integer codes for sharing or messaging platforms, each constant a distinct value from 0 to 4.
 */
package com.sm.common.constant;

/**
 * 平台 wx:0,qq:1,sina:2,sms:3
 * */
public class Platform {
	public final static int PLATFORM_WeiXin				=					0;
	public final static int PLATFORM_QQ 					=					1;
	public final static int PLATFORM_SINA 					=					2;
	public final static int PLATFORM_SMS 					=					3;	
	public final static int PLATFORM_QINYOU 				=					4;
}
