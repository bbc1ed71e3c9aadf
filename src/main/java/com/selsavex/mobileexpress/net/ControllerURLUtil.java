package com.selsavex.mobileexpress.net;

public class ControllerURLUtil {
	public static final int PORT=6000;
	public static final String PROJECTNAME="mykd";
	public static final String IP="192.168.1.121";
	public static final int port=8888;
	/**
	 * Every endpoint below is BASEURL plus a path. The setting mobileexpress.backend ("host:port")
	 * moves them all; without it they go to IP and port.
	 */
	public static final String BASEURL="http://"+System.getProperty("mobileexpress.backend", IP+":"+port);
	//登陆
	public static final String Login=BASEURL+"/login";
	//同步快递
	public static final String SyncKuaiDi=BASEURL+"/sync/expressnum";
    //同步快递详细Detail
    public static final String SyncKuaiDiDetail=BASEURL+"/sync/expressnumDetail";
    //更新大表
    public static final String UpdateKuaiDi=BASEURL+"/update";
}
