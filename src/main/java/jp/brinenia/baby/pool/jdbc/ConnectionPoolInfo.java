/*
 * Holds the JDBC settings for one pool on top of the base PoolInfo settings: driver class, URL, a
 * ping query with its interval, and one Properties table that keeps user, password and any
 * extension keys together. Setters reject null, and the driver setter loads the class first, so a
 * bad name fails when it is set. clone and the copy constructor copy every field, and equals
 * compares all of them together with the base settings.
 */
package jp.brinenia.baby.pool.jdbc;

import java.util.Enumeration;
import java.util.Properties;

import jp.brinenia.baby.pool.PoolInfo;

/*
	JDBCコネクションプール用設定データ
*/
public class ConnectionPoolInfo extends PoolInfo {

	public final static String KEY_USER = "user";
	public final static String KEY_PASSWORD = "password";

	private String driver;
	private String url;
	/**
	 * User, password and extensions share this table, so getExtention("user") returns the user
	 * name and setExtention("password", v) replaces the password.
	 */
	private final Properties connInfo = new Properties();

	private String command;
	private long interval;
	
	/*
		コンストラクタ
	*/
	public ConnectionPoolInfo() {
		super();
		init();
	}//コンストラクタ

	/**
	 * Copies the connection properties out of master's toProperties result, so the new object does
	 * not share master's table.
	 */
	protected ConnectionPoolInfo(ConnectionPoolInfo master) {
		super(master);
		driver = master.getDriverName();
		url = master.getUrl();
		command = master.getPingCommand();
		interval = master.getPingInterval();
		
		connInfo.putAll(master.toProperties());
	}
	
	/**
	 * Defaults are an empty driver and URL, an empty user and password, the ping query "select 1"
	 * and an interval of 1000.
	 */
	private void init() {
		driver = "";
		url = "";
		command = "select 1";
		interval = 1000;
		connInfo.setProperty(KEY_USER, "");
		connInfo.setProperty(KEY_PASSWORD, "");
	}//init()

	public Object clone() {
		return new ConnectionPoolInfo(this);
	}
	
	public boolean equals(Object arg) {
		boolean isSame = false;
		if (super.equals(arg)) {
			if (arg instanceof ConnectionPoolInfo) {
				ConnectionPoolInfo other = (ConnectionPoolInfo) arg;
				// Properties.equals compares whole key/value tables, so extension entries also
				// decide equality.
				isSame = (  driver.equals(other.getDriverName())
				         && url.equals(other.getUrl())
						 && connInfo.equals(other.toProperties())
						 && command.equals(other.getPingCommand())
						 && interval == other.getPingInterval());
			}
		}
		return isSame;
	}
	
	
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString())
			.append(new StringBuffer()
				.append("driverName = ")
				.append(driver)
				.toString())
			.append("\n");

		buf.append(new StringBuffer()
			.append("url = ")
			.append(url)
			.toString())
			.append("\n");

		// Lists every entry in the connection table, extension keys included, in the table's own
		// iteration order.
		Enumeration names = connInfo.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			buf.append(name)
				.append(" = ")
				.append(connInfo.getProperty(name))
				.append("\n");
		}

		buf.append(new StringBuffer()
					.append("pingCommand = ")
					.append(command)
					.toString())
					.append("\n")
					.append(new StringBuffer()
						.append("pingInterval = ")
						.append(interval)
						.toString())
					.append("\n")
					.append("\n");
		return buf.toString();
	}

	/*
		ドライバ名取得
	*/
	public String getDriverName() {
		return driver;
	}//getDriverName()

	/*
		ドライバ名設定
	*/
	public void setDriverName(String className) throws IllegalArgumentException {
		try {
			// Only a name that loads is stored. Any failure, including a null name or
			// ClassNotFoundException, keeps the old value and is rethrown as
			// IllegalArgumentException.
			Class.forName(className);
			driver = className;
		} catch(Exception e) {
			throw new IllegalArgumentException(e.toString());
		}
	}//setDriverName()

	/*
		接続先設定取得
	*/
	public String getUrl() {
		return url;
	}//getUrl()

	/*
		接続先設定
	*/
	public void setUrl(String url) throws NullPointerException {
		if(url != null) {
			this.url = url;
		} else {
			throw new NullPointerException("can't set null database URL!!");
		}
	}//setUrl()

	/*
		ユーザ名取得
	*/
	public String getUser() {
		return connInfo.getProperty(KEY_USER);
	}//getUser()

	/*
		ユーザ名設定
	*/
	public void setUser(String arg) throws NullPointerException {
		if(arg != null) {
			connInfo.setProperty(KEY_USER , arg);
		} else {
			throw new NullPointerException("can't set null database user name!!");
		}
	}//setUser()

	/*
		パスワード取得
	*/
	public String getPassword() {
		return connInfo.getProperty(KEY_PASSWORD);
	}//getPassword()

	/*
		パスワード設定
	*/
	public void setPassword(String arg) throws NullPointerException {
		if(arg != null) {
			connInfo.setProperty(KEY_PASSWORD , arg);
		} else {
			throw new NullPointerException("can't set null database user's password.");
		}
	}//setPassword()

	/*
		拡張設定取得
	*/
	public String getExtention(String key) throws NullPointerException {
		if(key != null) {
			return connInfo.getProperty(key);
		} else {
			throw new NullPointerException("can't use null key.");
		}
	}//getExtention()

	/*
		拡張設定
	*/
	public void setExtention(String key, String val) throws NullPointerException {
		if(key != null && val != null) {
			connInfo.setProperty(key , val);
		} else {
			throw new NullPointerException("key or val is null.");
		}
	}//setExtention()

	/*
		接続確認用コマンド取得
	*/
	public String getPingCommand() {
		return command;
	}//getPingCommand()

	/*
		接続確認用コマンド設定
	*/
	public void setPingCommand(String arg) throws NullPointerException {
		if(arg != null) {
			command = arg;
		} else {
			throw new NullPointerException("can't set null ping command!!");
		}
	}//setPingCommand()

	/*
		ping送出間隔取得
	*/
	public long getPingInterval() {
		return interval;
	}//getPingInterval()

	/*
		接続維持確認実行間隔設定
	*/
	public void setPingInterval(long arg) throws IllegalArgumentException {
		// Zero is accepted; with interval 0, ConnectionWrapper.ping finds curr - lastAccess < 0
		// false and runs the query on every call.
		if(arg >= 0) {
			interval = arg;
		} else {
			throw new IllegalArgumentException("can't set minous value to pingInterval!!");
		}
	}//setPingInterval()

	public Properties toProperties() {
		// Returns a copy, so a caller can change the result without changing this configuration.
		return (Properties) connInfo.clone();
	}
	
}//ConnectionPoolInfo
