package cn.ixleren.bean;

/**
 * 
 * @Description: 用户信息实体类
 */
public class Zytx_AnyUserInfo {
	public String userid;
	public String accessToken;
	//游戏接入id
	public String gamecode;
	//用户最后一次登陆的服务器代码
	public String userLastServer;
	//用户的服务器列表
	public String userServers;
	//用户最后一次登陆时间
	public String userLastTime;

	public String channelData;
	public String channelld;
	public String servercode;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * @return the channelData
	 */
	public String getChannelData() {
		return channelData;
	}

	/**
	 * @param channelData
	 *            the channelData to set
	 */
	public void setChannelData(String channelData) {
		this.channelData = channelData;
	}

	/**
	 * @return the userLastServer
	 */
	public String getUserLastServer() {
		return userLastServer;
	}

	/**
	 * @param userLastServer
	 *            the userLastServer to set
	 */
	public void setUserLastServer(String userLastServer) {
		this.userLastServer = userLastServer;
	}

	/**
	 * @return the userServers
	 */
	public String getUserServers() {
		return userServers;
	}

	/**
	 * @param userServers
	 *            the userServers to set
	 */
	public void setUserServers(String userServers) {
		this.userServers = userServers;
	}

	/**
	 * @return the userLastTime
	 */
	public String getUserLastTime() {
		return userLastTime;
	}

	/**
	 * @param userLastTime
	 *            the userLastTime to set
	 */
	public void setUserLastTime(String userLastTime) {
		this.userLastTime = userLastTime;
	}

	/**
	 * @return the channelld
	 */
	public String getChannelld() {
		return channelld;
	}

	/**
	 * @param channelld
	 *            the channelld to set
	 */
	public void setChannelld(String channelld) {
		this.channelld = channelld;
	}

	/**
	 * @return the gamecode
	 */
	public String getGamecode() {
		return gamecode;
	}

	/**
	 * @param gamecode
	 *            the gamecode to set
	 */
	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}

	/**
	 * @return the servercode
	 */
	public String getServercode() {
		return servercode;
	}

	/**
	 * @param servercode
	 *            the servercode to set
	 */
	public void setServercode(String servercode) {
		this.servercode = servercode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
