/*
 * Integer media-type codes, plus a lookup that turns a code into its Chinese display label.
 */
package com.sm.common.constant;

/**
 * 媒体类型:audio,video,photo,all,unknow
 * */
public class MediaType {
	public final static int	TYPE_AUDIO				=	0;
	public final static int TYPE_PHOTO				=	1;
	public final static int TYPE_VIDEO				=	2;
	public final static int TYPE_ALL					=	777;
	public final static int TYPE_UNKNWON			=	-1;

	/**
	 * Any value matched by none of the four checks, such as TYPE_UNKNWON, gets the fallback label.
	 */
	public static String getTypeName(int type){
		return type == TYPE_AUDIO 	? "音频" :
					type == TYPE_VIDEO		? "视频" :
					type == TYPE_PHOTO		? "照片":
					type == TYPE_ALL			? "全部":"未知";
		
	}
}
