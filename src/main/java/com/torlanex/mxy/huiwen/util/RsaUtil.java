package com.torlanex.mxy.huiwen.util;

/**
 * Description: 客户端密钥的获取，密钥保存在 native 库中
 */

public class RsaUtil {

    /**
     * 从 native 库取出用于请求签名的 client_secret
     */
    public static String getClientSecret() {
        return new NativeUtils().getClientSecret();
    }
}
