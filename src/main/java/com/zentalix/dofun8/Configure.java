/*
 * Collects app-wide constants that other code reads directly: base URLs for three remote services
 * with local-network counterparts, a query path fragment, paging values kept as strings, one
 * shared minute-precision date format and two string codes. Beyond these fields there is no
 * behavior or state.
 */
package com.zentalix.dofun8;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Configure {
	public static final String	baseUrl		= "https://api.appvendor.example";
	public static final String	mallBaseUrl	= "https://ml.appvendor.example/api/";
	public static final String	gameBaseUrl	= "https://mall.appvendor.example/";
	public static final String	localBaseUrl	= "http://192.168.1.22";
	public static final String	localMallBaseUrl= "http://192.168.1.22:8081/api/";
	public static final String	localGameBaseUrl= "http://192.168.1.22/";
	/**
	 * urlPath私有协议路径
	 */
	public static final String	urlPath		= "/index.php?s=";

	/**
	 * Page size is kept as a String, as allPage is, not as an int.
	 */
	public static final String	pageSize	= "20";
	/**
	 *用于查看更多（获取全部），page传-1
	 */
	public final static String	allPage="-1";
	public static final DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final int im_appId = 0;

	public static final String redpacket_over ="30002";
	public static final String Unbound_Mobile ="30005";


}
