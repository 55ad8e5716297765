package org.cocos2dx.ext;

import java.net.InetAddress;

/**
 * Statistics for one traceroute hop. Equality and hash depend only on the address, not on the hop
 * number or the counters.
 */
public class Hop {

    /**
     * minTime starts at this value, and reset() restores it. A hop with no recorded times
     * therefore reports 200000 as its minimum.
     */
    public static final double MAX_TIME = 200000;
    /**
     * Stays null until the first Hop is constructed. It also stays null if getByAddress fails.
     */
    public static InetAddress NULL_ADDRESS = null;
    /**
     * A four-byte array makes getByAddress return an IPv4 address without any name lookup.
     */
    private static final byte[] bytes = new byte[4];

    private double avgJitter = 0.0;

    private double avgTime = 0.0;

    private String canonical = null;

    private double currentTime = 0.0;

    private int hop;

    private boolean isTarget;

    private double jitter = 0.0;

    private double lossPct = 0.0;

    private double maxJitter = 0.0;

    private double maxTime = 0.0;

    private double minTime = MAX_TIME;

    private double oldCurrent = 0.0;

    private int recvCount = 0;

    private int sentCount = 0;

    private double stdev = 0.0;

    /**
     * Unlike the other statistics, this one is held as a long.
     */
    private long variance = 0;

    private InetAddress inetAddress;

    private ICMP_RESPONSE icmpResponse;

    /**
     * A Hop built this way has hop 0 and a null address and response. toString() needs an address
     * before it is called.
     */
    public Hop() {
        // 0.0.0.0 placeholder, created lazily on first construction
        if (NULL_ADDRESS == null) {
            try {
                NULL_ADDRESS = InetAddress.getByAddress(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Hop(int hop) {
        this();
        this.hop = hop;
        isTarget = false;
    }

    /**
     * The response defaults to TTL_EXCEEDED. The three-argument constructor then overrides it.
     */
    public Hop(int hop, InetAddress inetAddress) {
        this(hop);
        // This assigns the field directly, so canonical stays null. Only setInetAddress fills it.
        this.inetAddress = inetAddress;
        icmpResponse = ICMP_RESPONSE.TTL_EXCEEDED;
    }

    public Hop(int hop, InetAddress inetAddress, ICMP_RESPONSE icmpResponseIn) {
        this(hop, inetAddress);
        icmpResponse = icmpResponseIn;
    }

    /**
     * Math.round rounds half up, so 12.5 gives "13", 12.4 gives "12" and -0.5 gives "0".
     */
    public static String round(double x) {
        return Long.toString(Math.round(x));
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Hop other = (Hop) obj;
        // Two hops with null addresses are equal. Hops at different TTLs with the same address are
        // also equal.
        if (inetAddress == null) {
            if (other.inetAddress != null) {
                return false;
            }
        } else if (!inetAddress.equals(other.inetAddress)) {
            return false;
        }
        return true;
    }

    /**
     * @return the avgJitter
     */
    public double getAvgJitter() {
        return avgJitter;
    }

    private String strIP = null;

    public String getIP() {
        return strIP;
    }

    public void setIP(String ip) {
        strIP = ip;
    }

    /**
     * @return the avgTime
     */
    public double getAvgTime() {
        return avgTime;
    }

    /**
     * @return the canonical
     */
    public String getCanonical() {
        return canonical;
    }

    /**
     * @return the currentTime
     */
    public double getCurrentTime() {
        return currentTime;
    }

    /**
     * @return the hop
     */
    public int getHop() {
        return hop;
    }

    /**
     * This calls toString(), which dereferences inetAddress, so the address must be set first.
     */
    public String getHopInfoString() {
        return "Hop #" + toString() + " sent/recv: " + sentCount + "/"
                + recvCount + " loss: " + round(lossPct) + "%" + " last: "
                + round(currentTime) + " ms";
    }

    /**
     * @return the icmpResponse
     */
    public ICMP_RESPONSE getIcmpResponse() {
        return icmpResponse;
    }

    /**
     * @return the inetAddress
     */
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    /**
     * @return the jitter
     */
    public double getJitter() {
        return jitter;
    }

    /**
     * Gets the loss pct.
     *
     * @return the loss pct
     */
    public double getLossPct() {
        return lossPct;
    }

    /**
     * @return the maxJitter
     */
    public double getMaxJitter() {
        return maxJitter;
    }

    /**
     * @return the maxTime
     */
    public double getMaxTime() {
        return maxTime;
    }

    /**
     * @return the minTime
     */
    public double getMinTime() {
        return minTime;
    }

    /**
     * @return the oldCurrent
     */
    public double getOldCurrent() {
        return oldCurrent;
    }

    /**
     * @return the recvCount
     */
    public int getRecvCount() {
        return recvCount;
    }

    /**
     * @return the sentCount
     */
    public int getSentCount() {
        return sentCount;
    }

    /**
     * @return the stdev
     */
    public double getStdev() {
        return stdev;
    }

    public String getTotalStats() {
        StringBuilder sb = new StringBuilder();
        sb.append(sentCount);
        sb.append("/");
        sb.append(recvCount);
        sb.append("\t");
        sb.append(round(lossPct));
        sb.append("%\t");
        sb.append(round(stdev));
        sb.append("\t");
        // With minTime 3, avgTime 7 and maxTime 12 this reads "3/7/12".
        String temp = round(minTime) + "/" + round(avgTime) + "/"
                + round(maxTime);
        sb.append(temp);
        // Short min/avg/max strings get extra spaces so the following tab-separated columns stay
        // aligned. For example, "3/7/12" has length 6.
        if (temp.length() < 8) {
            sb.append("    \t");
        }
        // A non-breaking space comes before the tab, so the separator is not an empty run of
        // ordinary whitespace.
        sb.append("\u00a0\t");
        sb.append(round(avgJitter));
        sb.append("/");
        sb.append(round(maxJitter));
        return sb.toString();
    }

    /**
     * @return the variance
     */
    public long getVariance() {
        return variance;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // This matches equals: a null address always hashes to 3, otherwise the result is 31 plus
        // the address hash.
        final int prime = 31;
        if (inetAddress == null) {
            return 3;
        }
        return prime + inetAddress.hashCode();
    }

    /**
     * @return the isTarget
     */
    public boolean isTarget() {
        return isTarget;
    }

    /**
     * @param avgJitter the avgJitter to set
     */
    public void setAvgJitter(double avgJitter) {
        this.avgJitter = avgJitter;
    }

    /**
     * @param avgTime the avgTime to set
     */
    public void setAvgTime(double avgTime) {
        this.avgTime = avgTime;
    }

    /**
     * @param canonical the canonical to set
     */
    public void setCanonical(String canonical) {
        this.canonical = canonical;
    }

    /**
     * @param currentTime the currentTime to set
     */
    public void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * @param hop the hop to set
     */
    public void setHop(int hop) {
        this.hop = hop;
    }

    /**
     * @param icmpResponse the icmpResponse to set
     */
    public void setIcmpResponse(ICMP_RESPONSE icmpResponse) {
        this.icmpResponse = icmpResponse;
    }

    /**
     * @param inetAddress the inetAddress to set
     */
    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
        // getCanonicalHostName may do a reverse DNS lookup and block. A null argument throws
        // NullPointerException here, after the field has already been assigned.
        canonical = this.inetAddress.getCanonicalHostName();
    }

    /**
     * @param jitter the jitter to set
     */
    public void setJitter(double jitter) {
        this.jitter = jitter;
    }

    /**
     * Sets the loss pct.
     *
     * @param lossPct the new loss pct
     */
    public void setLossPct(double lossPct) {
        this.lossPct = lossPct;
    }

    /**
     * @param maxJitter the maxJitter to set
     */
    public void setMaxJitter(double maxJitter) {
        this.maxJitter = maxJitter;
    }

    /**
     * @param maxTime the maxTime to set
     */
    public void setMaxTime(double maxTime) {
        this.maxTime = maxTime;
    }

    /**
     * @param minTime the minTime to set
     */
    public void setMinTime(double minTime) {
        this.minTime = minTime;
    }

    /**
     * @param oldCurrent the oldCurrent to set
     */
    public void setOldCurrent(double oldCurrent) {
        this.oldCurrent = oldCurrent;
    }

    /**
     * @param recvCount the recvCount to set
     */
    public void setRecvCount(int recvCount) {
        this.recvCount = recvCount;
    }

    /**
     * @param sentCount the sentCount to set
     */
    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    /**
     * @param stdev the stdev to set
     */
    public void setStdev(double stdev) {
        this.stdev = stdev;
    }

    /**
     * @param isTarget the isTarget to set
     */
    public void setTarget(boolean isTarget) {
        this.isTarget = isTarget;
    }

    /**
     * @param variance the variance to set
     */
    public void setVariance(long variance) {
        this.variance = variance;
    }

    /**
     * Reset.
     */
    public void reset() {
        // Only measurements are cleared. The hop number, address, canonical name, IP string,
        // response and target flag are kept.
        this.setAvgTime(0);
        this.setCurrentTime(0);
        this.setLossPct(0);
        this.setMaxTime(0);
        this.setStdev(0);
        // minTime goes back to MAX_TIME, not 0, to match a freshly constructed hop.
        this.setMinTime(MAX_TIME);
        this.setRecvCount(0);
        this.setSentCount(0);
        this.setAvgJitter(0);
        this.setJitter(0);
        this.setVariance(0);
        this.setMaxJitter(0);
        this.setOldCurrent(0);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return hop + ": " + inetAddress.getHostAddress();
    }

    /**
     * Kind of ICMP reply received for a hop. The address-only constructor assumes TTL_EXCEEDED.
     */
    public enum ICMP_RESPONSE {
        HIT,
        TTL_EXCEEDED,
        NO_ANSWER,
        DEST_UNREACHABLE,
        FILTERED,
        OTHER
    }

}
