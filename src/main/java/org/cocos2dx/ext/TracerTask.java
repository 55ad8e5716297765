package org.cocos2dx.ext;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * One hop of a traceroute built on ping. The task for TTL n starts a task for n+1 until the target
 * address answers. The tasks form a chain through nextTask.
 */
public class TracerTask {
	/**
	 * This map is shared by all tasks. In monitoring mode a hop runs only if its TTL is a key
	 * here.
	 */
	public static TreeMap<Integer, Hop> mHopDict = new TreeMap<Integer, Hop>();
	
	/** The last hop a trace tries, as traceroute does: a target that never answers ends there. */
	private static final int MAX_TTL = 30;

	private String strHost = null; 
	private int nTTL = 1000;
	
	private String responseIp = null;
	private Hop hop = null;
	
	private TracerTask nextTask = null;
	private boolean isExit = true;
	
	private InetAddress theInetAddress = null;
	private String theHostAddress = null;
	/**
	 * This flag is static, so a target found by any task stops every task from starting a
	 * successor. stop() clears it.
	 */
	private static boolean isFindTarget = false;
	
	private Timer timer = null;
	/**
	 * This fallback starts the next TTL if no output line has arrived, so a silent hop does not
	 * stall the chain. The nextTask check avoids a second successor when processInfo already made
	 * one; a hop that has ended (its host did not resolve) or is the last starts none.
	 */
	TimerTask task = new TimerTask() {
		
		@Override
		public void run() {
			
			if(!isRecvResponse && !isFindTarget && nextTask==null && !isExit && nTTL < MAX_TTL){
				nextTask = new TracerTask(strHost, nTTL + 1);
				nextTask.setEventListener(theEventListener);
				nextTask.process(isForTrack);
			}
			
		}
	};
	
	private boolean isForTrack = true;
	
	Thread thread = null;
	/** The ping the thread reads; interrupting the thread does not end it. */
	private Process pingProcess = null;
	
	private boolean isRecvResponse = false;
	
	public TracerTask(String host, int ttl){
		nTTL = ttl;
		strHost = host;
		
		hop = new Hop(nTTL);
	}
	
	public static void clearHops(){
		mHopDict.clear();
	}
	
	
	
	public TracerTask getNextTask(){
		return nextTask;
	}
	
	public String getResponseIp(){
		return responseIp;
	}
	
	public Hop getHop(){
		return hop;
	}
	
	/**
	 * Stopping one task stops its whole chain of successors recursively.
	 */
	public void stop(){
		isExit = true;
		isFindTarget = false;
		if(null != nextTask){
			nextTask.stop();
			nextTask = null;
		}
		
		if(null != timer){
			timer.cancel();
			timer = null;
		}
		
		if(null != thread){
			thread.interrupt();
			thread = null;
		}
		if(null != pingProcess){
			pingProcess.destroy();
		}
	}
	
	/**
	 * forTrack true traces with a TTL. False keeps pinging the address this hop answered from.
	 */
	public void process(boolean forTrack){
		// A running ping is ended, and its thread awaited, so it neither runs beside the new one nor
		// sets isExit under it.
		if(!isExit && null!=thread){
			thread.interrupt();
			isExit = true;
			if(null != pingProcess){
				pingProcess.destroy();
			}
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
		
		// Successors restart before this task, but never past the target hop. A finished successor
		// reruns. For a running one, its thread is interrupted and its own successor reruns.
		if(nextTask!=null && hop.isTarget() == false){
			if(nextTask.isExit){
				nextTask.process(forTrack);
			}
			else{
				if(nextTask.thread != null){
					nextTask.thread.interrupt();
					nextTask.thread = null;
				}
				if(nextTask.nextTask != null)
					nextTask.nextTask.process(forTrack);
			}
		}
		
		
		if(forTrack==false && mHopDict.get(nTTL)==null){
			return;
		}
		
		isForTrack = forTrack;
		hop.reset();
		isExit = false;
		
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					// Monitoring needs the address learned while tracking. Without it the thread
					// ends.
					if(!isForTrack && responseIp==null){
						isExit = true;
						return;
					}
					
					if(theHostAddress == null){
						try {
							theInetAddress = InetAddress.getByName(strHost);
							theHostAddress = theInetAddress.getHostAddress();
						} catch (UnknownHostException e) {
							theInetAddress = null;
							e.printStackTrace();
							// No host to trace: this hop ends, and so do successors the fallback
							// already started.
							isExit = true;
							if(null != nextTask){
								nextTask.stop();
								nextTask = null;
							}
							return;
						}
					}
					
					StringBuilder sb = new StringBuilder();
					sb.append("ping");
					// One probe with a 50 second deadline. -t makes the router at hop n answer
					// with TTL exceeded.
					if(isForTrack){
						sb.append(" -c"); // 次数
						sb.append(1);
						sb.append(" -w"); //线程退出时间
						sb.append(50);		
						sb.append(" -t"); //ttl
						sb.append(nTTL);
						sb.append(" -s"); //数据包大小
						sb.append(64);
						sb.append(" "); 
						sb.append(theHostAddress);
					}
					else{
						
						// No -c is given, so this ping runs until destroyed. isExit is checked
						// only between lines, roughly every 2 seconds.
						sb.append(" -i"); //间隔
						sb.append(2);
						sb.append(" -s"); //数据包大小
						sb.append(64);
						sb.append(" "); 
						sb.append(responseIp);
					}
					
					Process proc = Runtime.getRuntime().exec(sb.toString());
					pingProcess = proc;
					
					BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
					BufferedReader errorReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()), 1024);
					String response = null;
					response = reader.readLine();
					while(null != response && !isExit){
						if(response.trim().length()>0){
							processInfo(response.trim());
						}
						response = reader.readLine();
					}
					
					// stderr is read only after stdout ends. Unreachable-type messages set the
					// hop's response.
					response = errorReader.readLine();
					while(null != response && !isExit){
						if(response.trim().length()>0){
							hop.setIcmpResponse(parseErrorString(response.trim()));
						}
						response = errorReader.readLine();
					}
					
					// A monitoring ping never ends by itself, so on exit it is destroyed instead
					// of awaited.
					if(isExit){
						proc.destroy();
					}
					else{
						proc.waitFor();
					}

					reader.close();
					errorReader.close();
					proc.getInputStream().close();
					proc.getOutputStream().close();
					proc.getErrorStream().close();
					
					isExit = true;
					
					if(isFindTarget && null != theEventListener){
						theEventListener.OnFindTarget();
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				
			}
		});
		
		thread.start();
		thread.setName("ttl=" + nTTL + ", forTrack=" +isForTrack);
		
		// Only tracking arms the 50 ms fallback. Timer(true) runs on a daemon thread. A TimerTask runs
		// once, so each run schedules its own, and its timer ends with it.
		if(forTrack){
			if(null != timer){
				timer.cancel();
			}
			final Timer oneShot = new Timer(true);
			timer = oneShot;
			oneShot.schedule(new TimerTask() {
				@Override
				public void run() {
					task.run();
					oneShot.cancel();
				}
			}, 50);
		}
	}
	
	protected void processInfo(String ping_info) {
		try{
			isRecvResponse = true;
			int pos = ping_info.indexOf("icmp_seq");
			// Lines without icmp_seq are summaries. In tracking, "packet loss" means the probe
			// finished with no reply, so the next TTL starts.
			if(pos < 0)
			{
				if(!isFindTarget && nextTask == null && nTTL < MAX_TTL){
					if(isForTrack){
						pos = ping_info.indexOf("packet loss");
						if(pos>=0){
							nextTask = new TracerTask(strHost, nTTL + 1);
							nextTask.setEventListener(theEventListener);
							nextTask.process(isForTrack);
						}
					}
				}
				return;
			}
			
			if(ping_info.startsWith("From "))
			{
				int start = ping_info.indexOf(' ') + 1;
				// skip the ':' that may precede the space before "icmp_seq"
				if (ping_info.charAt(pos-2) == ':') {
					pos --;
				}
				int end = pos-1;
				if(ping_info.indexOf('%') != -1) {
					end = ping_info.indexOf('%');
				}
				responseIp = ping_info.substring(start, end);
				
				String error_str = ping_info.substring(ping_info.lastIndexOf('='));
				error_str = error_str.substring(error_str.indexOf(' '));
				
				hop.setIcmpResponse(parseErrorString(error_str));
			}
			else if(ping_info.contains("from")){
				int start = ping_info.indexOf('m') + 2;
				if (ping_info.charAt(pos-2) == ':') {
					pos --;
				}
				int end = pos-1;
				if(ping_info.indexOf('%') != -1) {
					end = ping_info.indexOf('%');
				}
				responseIp = ping_info.substring(start, end);
				
				start = ping_info.lastIndexOf('=');
				double time = Double.parseDouble(ping_info.substring(start+1, ping_info.lastIndexOf(' ')));
				hop.setOldCurrent(hop.getCurrentTime());
				hop.setCurrentTime(time);
			}
			
			if(isForTrack){
				if(responseIp == null)
					hop.setIcmpResponse(Hop.ICMP_RESPONSE.NO_ANSWER);
				else if(hop.getInetAddress() == null)
				{
					hop.setInetAddress(InetAddress.getByName(responseIp));
					hop.setIP(responseIp);
				}
				
				// The hop answered from the resolved target address, so the trace is complete.
				if(responseIp!=null && responseIp.equals(theHostAddress)){
					isFindTarget = true;
					hop.setIcmpResponse(Hop.ICMP_RESPONSE.HIT);
					hop.setTarget(true);
					hop.setCanonical(strHost);
					
				}
				else{
					if(!isFindTarget && nextTask == null && nTTL < MAX_TTL){
						if(isForTrack){
							nextTask = new TracerTask(strHost, nTTL + 1);
							nextTask.setEventListener(theEventListener);
							nextTask.process(isForTrack);
						}
					}
				}
			}
			
			int recvcount = hop.getRecvCount() + 1;
			hop.setRecvCount(recvcount);
			// Probes are numbered from icmp_seq=1, so an answer to probe n means n were sent.
			int sentcount = Math.max(hop.getSentCount(), Integer.parseInt(ping_info.substring(ping_info.indexOf("icmp_seq=") + 9).split("[^0-9]")[0]));
			hop.setSentCount(sentcount);
			
			double curtime = hop.getCurrentTime();
			if( hop.getMaxTime() < curtime)
				hop.setMaxTime(curtime);
			if(hop.getMinTime() > curtime)
				hop.setMinTime(curtime);
			
			double oldavg = hop.getAvgTime();
			// This is a running mean. With avg 10, a new time of 16 and n=2, the result is 13.
			double avg = oldavg + (curtime - oldavg) / recvcount;
			hop.setAvgTime(avg);
			
			double jitter = hop.getAvgJitter();
			double curJitter = Math.abs(curtime - hop.getOldCurrent());
			hop.setJitter(curJitter);
			
			// Max jitter is taken only once a previous time exists.
			if(curJitter > hop.getMaxJitter() && hop.getOldCurrent() != 0.0)
				hop.setMaxJitter(curJitter);
			jitter = jitter + (curJitter-jitter)/recvcount;
			hop.setAvgJitter(jitter);
			
			double lossPct=1 - (double)recvcount / sentcount;
			lossPct = lossPct * 100;
			hop.setLossPct(lossPct);
			
			if(null!=theEventListener){
				theEventListener.OnTracer(hop);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

    private  Hop.ICMP_RESPONSE parseErrorString(String error_str) throws Exception
    {
        // Parse the error and return the appropriate ICMP_RESPONSE enum value
        if(error_str.contains("Time to live exceeded"))
        	return Hop.ICMP_RESPONSE.TTL_EXCEEDED;
	        
        if(error_str.contains("filtered"))
        	return  Hop.ICMP_RESPONSE.FILTERED;
	        
        // "nreachable" matches both "Unreachable" and "unreachable". TTL exceeded is checked
        // first.
        if(error_str.contains("nreachable")) 
        	return  Hop.ICMP_RESPONSE.DEST_UNREACHABLE;
        
        return Hop.ICMP_RESPONSE.OTHER;

    }
    
    /**
     * OnTracer fires for each parsed reply line. OnFindTarget fires when a ping process ends after
     * the target has been found.
     */
    public interface OnTrackListener{
    	public void OnTracer(Hop hop);
    	public void OnFindTarget();
    }
    
    private OnTrackListener theEventListener = null;
    
    /**
     * The listener is pushed down the existing chain. Successors created later copy it when they
     * are made.
     */
    public void setEventListener(OnTrackListener listener){
    	theEventListener = listener;
    	if(null != nextTask){
    		nextTask.setEventListener(theEventListener);
    	}
    }
    
}
