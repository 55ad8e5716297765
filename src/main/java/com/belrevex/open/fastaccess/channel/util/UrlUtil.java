/*
 * Builds request URLs and checks the host of certain login endpoints. putAndUrlEncode fills a
 * parameter map with UTF-8 encoded values, getCompleteUrl joins that map into key=value pairs
 * after a base url, and addUUID appends a random reqUuid. checkUrl picks out the paths that need a
 * host check and hands their host to isLegalHost. isLegalHost accepts a host when RsaUtil.verify
 * succeeds for it with any one entry of a signature list, and the build package info can supply
 * that list in place of the built-in one.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.common.RStrings;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class UrlUtil {

    /**
     * Null or empty values are skipped, so the key is left out of the map and any earlier entry
     * for it stays. An encoding failure is only logged and leaves the map unchanged. Example: "a
     * b&c" is stored as "a+b%26c".
     */
    public static void putAndUrlEncode(Map<String, String> params, String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                params.put(key, URLEncoder.encode(value, "utf-8"));
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Pairs are joined with '&' in the map's iteration order and appended directly after url, so
     * url must already end with the separator the caller wants. Values are not encoded here.
     * Example: url "x?" with a=1 then b=2 gives "x?a=1&b=2", and an empty map returns url
     * unchanged.
     */
    public static String getCompleteUrl(String url, Map<String, String> params) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (postData.length() != 0) {
                postData.append("&");
            }
            postData.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return url + postData.toString();
    }

    /**
     * The parameter always starts with '&', so url is expected to hold a query already. A new UUID
     * per call gives each request its own reqUuid.
     */
    public static String addUUID(String url) {
        return url + "&reqUuid=" + UUID.randomUUID().toString();
    }

    /**
     * A malformed url makes the URL constructor throw. Only the listed endpoints have their host
     * checked, and a bad host throws BelrevexException with code "5". Every other path, including an
     * empty one, returns true.
     */
    public static boolean checkUrl(String urlStr) throws Exception{

        // A string with no known protocol makes this throw MalformedURLException, which reaches
        // the caller.
        URL url = new URL(urlStr);
        //需要校验域名的接口
         String[] legalProject = new String[]{"/login/getInitConfig.hl",
                "/login/sendEquipment.hl", "/login/loginByChannel.hl", "/login/saveGameInfo.hl"
                 , "/saveCallbackInfo.hl", "/login/login.hl"};

        // 判断当前使用地址是否合法
        String urlPath = url.getPath();
        if(!TextUtils.isEmpty(urlPath)) {
            for (String project : legalProject) {
                // Matching uses endsWith, so a path with any prefix before one of these names
                // still gets its host checked.
                if (urlPath.endsWith(project)) {
                    if (!isLegalHost(url.getHost())) {
                        throw new BelrevexException(RStrings.get("Key_Network_Error"), "5");
                    }
                    return true;
                }
            }
        }

        return true;
    }

    //校验域名是否合法
    public static boolean isLegalHost(String host){
        //通过rsa匹配sign值合法性
        String[] sign = new String[]{
                "yADo966sW+7hxRUD1ekUcB9J8FAzORKEV+XJ6fBB5fF/VxL0x2LDhaFsjtqu3CgI7MTbsfkj/5SMUfmHXrOZHeE0OKYbiENnPZ6H+9vojh0U7586DuLTisGe3MXyjpo+Ej7HNEog1dQaZV+2rpuU8E4Px7pgi1ZTzwI2GSmOos5i+URh7bRI4UEFE7m9UzliZpBA6Dws4rrdFHfGmBjYB4CSmfshbEw0nw7RCmT30f4Imv4J7YTIlwaUB/tYBcVo7tdESQAd5cGHdBYcOmDj0BKowwPW+RP0NPQwh7Nefdmmz83yon2NbgzeVDMuvtHlTQ4BeVzyY68zY0+P4oD/7A==",
                "ordtJCova+nbRzhVeCis5qSWmeiuHSlMEPuMFGNDBWKZ06iSwBPQnX5TgYzO9cmEUlvqSPRqDK2vFCsJjmvkSy0uLB5epk6wlnIh9YW3UaJOwOrSqq+QRISFf2g9zws0fp2lbLB+Fi+qWXrjIwemce3+zn4Jgc90SbHuS5XoIOqYFKJ3fPTSuaYWR/SqgEYVE61GQXrN2uL9fxz0G+NHW4YDAtKNwMZa9LsFN/bnBXSC2RYnkcVnenVF9G3zKzTr4qhKlomQlMkzBQSfQs9erzaSJlC2jmAAg9GkOSOI/Vqg14IUknZS7iTEsfZ+v/zwy7SXOx8zlFUqYi6jXN6pMQ==",
                "ICjy1vAOxNB1yDp6lDWfd46hmaaJGmJL5SjfSUyzhp4zr4MoM1n6tpfLyo4gd/BoF9RexFRGWrjuYIiiyirPEflMva+S67QtbEEjMokLXA0m3ww0StAQHNR2ob9LqSO3YQe5O65vF6eOYbQ6Jpzw0E8qzYc4D5+soMXnTsOqkWMwV3r+CS2XMP2s2q36oN9QXit4CkWHxTYMsoTQqVZfK4D/rn9F4+RAyYJC923IfM/hSntV/lLJqEk8nnhQJTDzswfuTIzLwSdwNMu6TSmB8cznaLNmtvTBlYberBu1NfryJ0VfGSygifowjucvloXwbpuXcAULSjtKGY9d6cpQPQ==",
                "n7Gfl4hkamHfHbyXkJrNkzIu2/df7d9qud6ShSBGtoT8oI4Sv+x853RQppKCbyQooRuMCwB5HG/d91oT5IE5ktBHlic5EYc1nswaNOzO77JJXFZlQoOtFFDBsoVXesTgRhfjxfnDcSuv12Z51hcy2fmymuc59Ad6ysFwfTLA9BZ+7g0sfuUXalvY1qz9yKFw6/J1KJtuHsHMuf+IS5Uds4QSzyh53B+7pYON8+lkYXA75DFtnyCgal3lk0SPRUvkYEwJQ4AKiR2KKkZaDb3QHptKFXlkLqAYgIIYlJbXha8xpx9x7Jw6N7YqS3/KgCLjHYwskYMPHpxaYPGwttPNtA=="
        };

        // When the build info has a non-empty access-domain sign, the built-in list is replaced by
        // exactly two entries, the access-domain and charge-domain signs.
        BuildPackageInfo info = AbstractChannelInterfaceImpl.buildPackageInfo;
        if (null != info && !TextUtils.isEmpty(info.getAccessDomainSign())) {
            sign = new String[]{
                    info.getAccessDomainSign(),
                    info.getChargeDomainSign()
            };
        }

        boolean isLegalHost = false;
        // RsaUtil.verify receives the host, one list entry and the fixed public key. The loop
        // stops at the first entry that passes, and the result stays false if none does.
        for (String s: sign) {
            if (RsaUtil.verify(host,s, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB")) {
                isLegalHost = true;
                break;
            }
        }
        return isLegalHost;
    }
}
