/*
 * Checks how UserLoginResponseToUserConverter maps a login answer parsed by Gson onto User, and
 * which pay channels PayChannelModel offers once init has read the channel settings from the
 * account server. The JSON uses Gson's lenient form, with unquoted keys and single quotes.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrevex.overseas.sdk.model.PayChannelModel;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.stub.AccountServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login answer's conversion to User, and the pay channels the channel settings allow. */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /**
     * Parses with a default Gson and converts in one step, so each case is a single JSON string.
     */
    private static User convert(String json) {
        return new UserLoginResponseToUserConverter().convert(new Gson().fromJson(json, UserLoginResponse.class));
    }

    @Test
    public void loginInfoOverridesTheAnswersChannelAndFillsContacts() {
        // logininfo is a JSON string nested inside extendInfo. Its channel replaces the answer's
        // google while channelUid stays g1, its email and phone fill the contacts, and codeId and
        // codeValue become the recovery pair.
        User user = convert("{uid:5,accessToken:'a',nickName:'n',channel:'google',channelUid:'g1',extendInfo:{codeId:'c',codeValue:'v',"
                + "logininfo:'{\"email\":\"e@example.org\",\"phone\":\"+15550000000\",\"channel\":\"belrevex\"}'}}");
        assertEquals("belrevex", user.getChannel());
        assertEquals("g1", user.getChannelUid());
        assertEquals("e@example.org", user.getEmail());
        assertEquals("+15550000000", user.getPhone());
        // When logininfo is present, the username is empty rather than the nickname.
        assertEquals("", user.getUsername());
        assertEquals("c", user.getRecovery_id());
        assertEquals("v", user.getRecovery_code());

        // Without logininfo the nickname becomes the username and the answer's channel is kept,
        // and a codeId without a codeValue leaves the recovery id null.
        user = convert("{uid:6,nickName:'n',channel:'vk',extendInfo:{codeId:'c'}}");
        assertEquals("n", user.getUsername());
        assertEquals("vk", user.getChannel());
        assertNull(user.getRecovery_id());

        // a failed login's answer names no user
        assertNull(convert("{accessToken:'a'}").getUid());
    }

    @Test
    public void payChannelsAreThoseTheChannelEnables() throws Exception {
        // The flags must be in place when the rig's init reads the channel settings; finally
        // removes them so later tests see the default settings.
        AccountServer.channelConfig.put("useGooglePay", true);
        AccountServer.channelConfig.put("useMolPay", true);
        try {
            new SdkRig();
            // The lists name google, codapay and mol, but only Google play and PIN come out,
            // because codapay was not enabled: the lists are filtered by the enabled flags.
            PayChannelModel.setSupporterWallet(Arrays.asList("google", "codapay", "mol"));
            PayChannelModel.setSupporterCodePay(Arrays.asList("codapay", "mol"));
        } finally {
            AccountServer.channelConfig.remove("useGooglePay");
            AccountServer.channelConfig.remove("useMolPay");
        }
        assertEquals("[Google play, PIN]", names(PayChannelModel.getWalletChannel()).toString());
        assertEquals("[PIN]", names(PayChannelModel.getCashCardChannel()).toString());
    }

    /**
     * Keeps list order, so the asserted strings also check the order of the channels.
     */
    private static List<String> names(List<PayChannelModel> channels) {
        List<String> names = new ArrayList<>();
        for (PayChannelModel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }
}
