/*
 * Builds, at class load, two lookup tables of payment channels (wallet and cash card) from the
 * channels enabled in BelrevexChannelInfo. The two setters then narrow these tables into the
 * public supported lists when the server's channel names arrive. Each entry carries the channel
 * enum, a drawable id, a display name, a description and a mutable selection flag. The getters
 * return the same static lists that the setters clear and refill, so callers see every later
 * update.
 */
package com.belrevex.overseas.sdk.model;

import android.os.Parcel;

import com.belrevex.overseas.sdk.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Display entry for one payment channel. The static lists hold the channels the server says are
 * supported, filtered by which channels are enabled in BelrevexChannelInfo.
 */
public class PayChannelModel{

    private PayChannel payChannel;
    private int rID;
    private String name;
    private String desc;
    private boolean isSelected;

    /**
     * Reads payChannel, rID, name and desc in that order; isSelected is not read, so a model
     * rebuilt here starts unselected.
     */
    protected PayChannelModel(Parcel in) {
        this.payChannel = in.readParcelable(PayChannel.class.getClassLoader());
        this.rID = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
    }

    /**
     * Keyed by the literal strings used in the static block below, not by PayChannel.getValue();
     * for example the offline Blue Pay entry is stored under "bluepayoffine" while its enum value
     * is "bluepay".
     */
    private static final Map<String, PayChannelModel> allWalletChannel = new HashMap();
    private static final Map<String,PayChannelModel> allCashCardChannel = new HashMap();

    /**
     * Returns the static list itself, so a later setSupporterWallet call clears and refills the
     * list a caller already holds.
     */
    public static List<PayChannelModel> getWalletChannel() {
        return supporterWallet;
    }

    private static final List<PayChannelModel> supporterWallet = new ArrayList<>();

    public static List<PayChannelModel> getCashCardChannel() {
        return supporterCard;
    }

    private static final List<PayChannelModel> supporterCard = new ArrayList<>();


    /**
     * Collecting into a HashSet drops repeated names, since each name maps to one shared instance,
     * but it loses the server's order: equals and hashCode are not overridden, so the resulting
     * order follows identity hashes and can differ between runs. Null or empty input keeps the old
     * list, and names absent from allCashCardChannel are skipped.
     */
    public static void setSupporterCodePay(List<String> supporters) {
        if(supporters != null && !supporters.isEmpty()){
            List<PayChannelModel> lst = getCashCardChannel();
            lst.clear();
            HashSet<PayChannelModel> set = new HashSet<>();
            for(String channel : supporters){
                PayChannelModel channelModel = allCashCardChannel.get(channel);
                if (null != channelModel) {
                    set.add(channelModel);
                }
            }
            lst.addAll(set);
        }

    }

    /**
     * Keeps the order and any duplicates of the given names; unknown names are dropped. A null or
     * empty list leaves the previous selection unchanged.
     */
    public static void setSupporterWallet(List<String> supporters) {
        if(supporters != null && !supporters.isEmpty()){
            List<PayChannelModel> lst = getWalletChannel();
            lst.clear();
            for(String channel : supporters){
                PayChannelModel channelModel = allWalletChannel.get(channel);
                if (null != channelModel) {
                    lst.add(channelModel);
                }
            }
        }
    }

    /**
     * BLUEPAY and BLUEPAY_OFFLINE share the value "bluepay", so getValue() cannot tell them apart;
     * compare the constants instead.
     */
    public static enum PayChannel{
        MOL("mol"),
        BLUEPAY("bluepay"),
        BLUEPAY_OFFLINE("bluepay"),
        GOOGLE("google"),
        CODAPAY("codapay"),
        MYCARD("mycard"),
        XSOLLA("xsolla");;

        public String getValue() {
            return value;
        }

        private String value;

        PayChannel(String value) {

            this.value = value;
        }
    }
    static {
        if(BelrevexChannelInfo.getInstance().isUseGooglePay()) allWalletChannel.put("google",new PayChannelModel(PayChannel.GOOGLE,R.drawable.google_pay_icon,"Google play","推荐Google play用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseMolPay())allWalletChannel.put("mol",new PayChannelModel(PayChannel.MOL,R.drawable.mol_logo,"PIN","推荐MOL用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseBluePay()){
            allWalletChannel.put("bluepay",new PayChannelModel(PayChannel.BLUEPAY,R.drawable.bluepay_icon,"Blue Pay","推荐Blue Pay用户使用"));
            allWalletChannel.put("bluepayoffine",new PayChannelModel(PayChannel.BLUEPAY_OFFLINE,R.drawable.bluepay_icon,"Blue Pay (Offline)","推荐Blue Pay用户使用"));
        }
        if(BelrevexChannelInfo.getInstance().isUseCodaPay())allWalletChannel.put("codapay",new PayChannelModel(PayChannel.CODAPAY,R.drawable.codapay_logo,"Codapay","推荐Codapay用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseMycard())allWalletChannel.put("mycard",new PayChannelModel(PayChannel.MYCARD,R.drawable.mycard_logo,"Mycard","推荐Mycard用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseXsolla())allWalletChannel.put("xsolla",new PayChannelModel(PayChannel.XSOLLA,R.drawable.xsolla_icon,"Xsolla","推荐xsolla用户使用"));


        // Cash card entries are separate objects from the wallet ones, so setSelected on the
        // wallet MOL model leaves the cash card MOL model unchanged; Google, Xsolla and offline
        // Blue Pay are never added here.
        if(BelrevexChannelInfo.getInstance().isUseMolPay())allCashCardChannel.put("mol",new PayChannelModel(PayChannel.MOL,R.drawable.mol_logo,"PIN","推荐MOL用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseBluePay())allCashCardChannel.put("bluepay",new PayChannelModel(PayChannel.BLUEPAY,R.drawable.bluepay_icon,"Blue Pay","推荐Blue Pay用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseCodaPay())allCashCardChannel.put("codapay",new PayChannelModel(PayChannel.CODAPAY,R.drawable.codapay_logo,"Codapay","推荐Codapay用户使用"));
        if(BelrevexChannelInfo.getInstance().isUseMycard())allCashCardChannel.put("mycard",new PayChannelModel(PayChannel.MYCARD,R.drawable.mycard_logo,"Mycard","推荐Mycard用户使用"));
    }


    public PayChannelModel(PayChannel payChannel, int rID, String name, String desc) {
        this.payChannel = payChannel;
        this.rID = rID;
        this.name = name;
        this.desc = desc;
        this.isSelected = false;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public String getDesc() {
        return desc;
    }

    public int getrID() {
        return rID;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public String toString() {
        return "PayChannelModel{" +
            "payChannel=" + payChannel +
            ", rID=" + rID +
            ", name='" + name + '\'' +
            ", desc='" + desc + '\'' +
            ", isSelected=" + isSelected +
            '}';
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
