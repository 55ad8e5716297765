/*
 * Pings one host on the calling thread and routes the result by the type passed to the
 * constructor; a type other than 1, 2 or 3 does nothing. Each of the three runs resolves the host
 * and execs a ping of its address. It then joins the trimmed non-empty output lines, each followed
 * by ';', and waits for the process to end. Type 1 logs the result, type 2 hands it to native
 * code, and type 3 posts it to the CDN query URL. Any exception, such as a host that does not
 * resolve, is caught and logged, so nothing is reported.
 */
package org.cocos2dx.ext;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLEncoder;

import org.dalvaria.util.HttpRequester;

public class NetworkChecker implements Runnable{

	private String theUser = null;
	private String theHost = null;
	private Integer pingType = 0;
	private String PING_RESULT_RECEIVE_URL = "http://gm.pingstats.example:8081/gameservice/PingResult.php?name=west&deviceId=%s&pingIp=%s&pingResult=%s&version=2";
	/**
	 * Its three %s slots are filled in order uidUrl, pingIp, pingResult; the literal text holds no
	 * other '%'.
	 */
	private String CDN_PING_RESULT_RECEIVE_URL = "http://gm.pingstats.example:8081/gameservice/CDNPingResult.php?name=west&uidUrl=%s&pingIp=%s&pingResult=%s&version=4";
	
	
	public NetworkChecker(String uid, String host, Integer type){
		theUser = uid;
		theHost = host;
		pingType = type; 
	}
	
	public void stop(){
		
	}

	@Override
	public void run() {
		// pingType is unboxed here, so a null type throws before any branch runs.
		switch(pingType.intValue()){
			case 1:
				doPing();
				break;
			case 2:
				doPing2();
				break;
			case 3:
				doPingForCdn();
				break;
		}
	}
	
	public void doPing(){
		try {
			// A name that does not resolve throws here, and the catch below skips the ping
			// entirely.
			InetAddress host = InetAddress.getByName(theHost);
			StringBuilder sb = new StringBuilder();
			sb.append("ping");
			sb.append(" -i"); //间隔
			sb.append(1); //1s
			sb.append(" -w"); //线程退出时间
			// 3*20+10 gives a 70 second deadline; with three probes one second apart, ping
			// normally finishes long before it.
			sb.append(3*20+10);
			sb.append(" -c"); // 次数
			sb.append(3); // 3
			sb.append(" -s"); //数据包大小
			sb.append(64);
			sb.append(" "); 
			sb.append(host.getHostAddress());
			
			Log.d("debug", sb.toString());
			
			// exec(String) splits the command on whitespace, so pairs such as "-i1" reach ping as
			// single arguments.
			Process proc = Runtime.getRuntime().exec(sb.toString());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
			String response = null;
			StringBuilder builder = new StringBuilder();
			response = reader.readLine();
			// The output is drained before waitFor, so a full pipe cannot block the ping process.
			while(null != response){
				Log.d("debug", response);
				if(response.trim().length()>0){
					builder.append(response.trim());
					builder.append(";");
				}
				response = reader.readLine();
			}
			
			proc.waitFor();
			reader.close();
			proc.getInputStream().close();
			proc.getOutputStream().close();
			
			// With spaces removed, a line such as "3 packets transmitted, 0 received, 100% packet
			// loss" contains "100%", so a run with every probe lost is not logged.
			String theResult = builder.toString().replaceAll(" ", "");
			if(!theResult.isEmpty() && theResult.contains("100%")==false){
				com.ljoy.chatbot.utils.Log.d("[ping]" + theUser, theResult);
			}
			Log.e("[ping]" + theUser, builder.toString());
		} catch (Exception e) {
			Log.e("debug", e.getMessage());
		}
		
	}
	
	
	public void doPing2(){
		try {
			InetAddress host = InetAddress.getByName(theHost);
			StringBuilder sb = new StringBuilder();
			sb.append("ping");
			sb.append(" -i"); //间隔
			sb.append(1); //1s
			sb.append(" -w"); //线程退出时间
			sb.append(3*20+10);
			sb.append(" -c"); // 次数
			sb.append(3); // 3
			// -q limits the output to summary lines. The double space it leaves is dropped when
			// exec splits the command.
			sb.append(" -q");
			sb.append(" "); 
			sb.append(" -s"); //数据包大小
			sb.append(64);
			sb.append(" "); 
			sb.append(host.getHostAddress());
			
			Log.d("debug", sb.toString());
			
			Process proc = Runtime.getRuntime().exec(sb.toString());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
			String response = null;
			StringBuilder builder = new StringBuilder();
			response = reader.readLine();
			while(null != response){
				Log.d("debug", response);
				if(response.trim().length()>0){
					builder.append(response.trim());
					builder.append(";");
				}
				response = reader.readLine();
			}
			
			proc.waitFor();
			reader.close();
			proc.getInputStream().close();
			proc.getOutputStream().close();
			
			// Unlike the other modes, the text passed on keeps its spaces and is sent even when
			// every probe was lost.
			Native.nativeSetPingResult(builder.toString());
			Log.e("[ping]", builder.toString());
			
		} catch (Exception e) {
			Log.e("debug", e.getMessage());
		}
		
	}
	
	public void doPingForCdn(){
	    try {
			InetAddress host = InetAddress.getByName(theHost);
			StringBuilder sb = new StringBuilder();
			sb.append("ping");
			sb.append(" -i"); //间隔
			sb.append(1); //1s
			sb.append(" -w"); //线程退出时间
			sb.append(3*20+10);
			sb.append(" -c"); // 次数
			// This mode sends only two probes.
			sb.append(2); 
			sb.append(" -s"); //数据包大小
			sb.append(64);
			sb.append(" "); 
			sb.append(host.getHostAddress());
			
			Log.d("debug", sb.toString());
			
			Process proc = Runtime.getRuntime().exec(sb.toString());
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
			String response = null;
			StringBuilder builder = new StringBuilder();
			response = reader.readLine();
			while(null != response){
				if(response.trim().length()>0){
					builder.append(response.trim());
					builder.append(";");
				}
				response = reader.readLine();
			}
			
			proc.waitFor();
			reader.close();
			proc.getInputStream().close();
			proc.getOutputStream().close();
			
			// The same check as doPing applies, so a run with no output or total loss is never
			// posted.
			String theResult = builder.toString().replaceAll(" ", "");
			if(!theResult.isEmpty() && theResult.contains("100%")==false){
				// The format arguments fill uidUrl, pingIp and pingResult in that order, each encoded
				// for the query ("0%packetloss" holds a '%').
				HttpRequester.post(String.format(CDN_PING_RESULT_RECEIVE_URL, URLEncoder.encode(theUser, "UTF-8"),
						URLEncoder.encode(theHost, "UTF-8"), URLEncoder.encode(theResult, "UTF-8")), null, 3000, 3000, "UTF-8");
			}
			Log.e("[ping]" + theUser, builder.toString());
			
		} catch (Exception e) {
			Log.e("debug", e.getMessage());
		}
	}
}
