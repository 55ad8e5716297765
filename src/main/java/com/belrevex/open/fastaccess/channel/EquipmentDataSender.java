package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a step of the player's session, with this device's headers, to the access server.
 */
public class EquipmentDataSender {
    public static void send(UserExtDataKeys.Action action, String... msg) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action.name());
        params.put("msg", String.join("", msg));
        AbstractChannelInterfaceImpl.post(null, AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + "/login/sendEquipment.hl",
                AbstractChannelInterfaceImpl.form(params), (status, answer) -> LogUtil.i("sendEquipment " + action + ": " + status));
    }
}
