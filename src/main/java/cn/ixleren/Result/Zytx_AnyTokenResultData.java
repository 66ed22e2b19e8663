/*
 * Holds five string values for a login token reply (an access token, channel data, the user's last
 * server, the user's server list and last time), each exposed through a getter and setter pair.
 */
package cn.ixleren.result;

/*服务器端返回到客户端数据格式*/
public class Zytx_AnyTokenResultData {
	/**
	 * Every field starts as an empty string rather than null, so a getter returns an empty string
	 * until its setter is called.
	 */
	private String AccessToken="";
	private String ChannelData="";
	private String UserLastServer="";
	private String UserServers="";
	private String UserLastTime="";

	public String getAccessToken() {
		return AccessToken;
	}

	public void setAccessToken(String accessToken) {
		AccessToken = accessToken;
	}

	public String getChannelData() {
		return ChannelData;
	}

	public void setChannelData(String channelData) {
		ChannelData = channelData;
	}

	public String getUserLastServer() {
		return UserLastServer;
	}

	public void setUserLastServer(String userLastServer) {
		UserLastServer = userLastServer;
	}

	public String getUserServers() {
		return UserServers;
	}

	public void setUserServers(String userServers) {
		UserServers = userServers;
	}

	public String getUserLastTime() {
		return UserLastTime;
	}

	public void setUserLastTime(String userLastTime) {
		UserLastTime = userLastTime;
	}

}
