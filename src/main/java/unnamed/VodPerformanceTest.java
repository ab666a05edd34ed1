/*
 * Thread that holds settings for a VOD load test, read from config.txt in the working directory.
 * The constructor reads peerid, ip, port, count, sleep, runtime and the optional start and end. It
 * then records the local host address and builds a ConnectionStats from the thread count and run
 * time.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;

public class VodPerformanceTest extends Thread {

	String peerId = null;
	String serverIp = null;
	int port = 0;
	int threadCount = 0;
	private Properties config = new Properties();
	String localAddress;
	long sleepMillis = 0;
	long runtimeMillis = 0;
	MessageDispatcher2 session;
	ConnectionStats statsCollector; 
	int startIndex;
	int endIndex;
	ThreadGroup threadGroup = new ThreadGroup("vod test");
   
	public VodPerformanceTest(MessageDispatcher2 ses) {
		Hashtable hashtable = new Hashtable();
		// A missing or unreadable file leaves the Properties empty, so the required parses below
		// then fail.
		try {
			File configFile = new File("config.txt");
			FileInputStream inStream = new FileInputStream(configFile);
			try {
				config.load(inStream);
			} finally {
				// The stream is closed even when load throws.
				inStream.close();
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		session = ses;
		peerId = config.getProperty("peerid");
		// port, count, sleep and runtime are required, because parsing a missing key throws
		// NumberFormatException out of the constructor.
		port = Integer.parseInt(config.getProperty("port"));
		serverIp =  config.getProperty("ip");
		threadCount =Integer.parseInt( config.getProperty("count"));
		sleepMillis = Long.parseLong(config.getProperty("sleep"));
		runtimeMillis = Long.parseLong(config.getProperty("runtime"));
		String start = config.getProperty("start");
		String end= config.getProperty("end");
		// start and end are optional, and an unparsable value leaves the index at 0.
		if(start!=null)  {
    		try{startIndex = Integer.parseInt(start);}catch(NumberFormatException nfe){};
    	}
    	if(end!=null)  {
    		try{endIndex = Integer.parseInt(end);}catch(NumberFormatException nfe){};
    	}
		System.err.println("测试性能：配置参数: "+ peerId+"  "+serverIp+"  "+port+" 线程数: "+threadCount+
				" 运行时间: "+runtimeMillis+" sleep时间: "+sleepMillis);
		
		// An unresolvable local host leaves localAddress null.
		try {
			localAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
		}
		
		statsCollector = new ConnectionStats(threadCount,runtimeMillis);
	  
	}

}
