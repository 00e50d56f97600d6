package pay;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 支付请求数据
 * <p>
 * payOrderId      支付订单ID
 * orderStr        订单串
 * appId           应用ID
 * partnerId       商户号
 * prepayId        预支付订单
 * nonceStr        随机字符串
 * timeStamp       时间戳
 * extPackage      扩展字段
 * sign            签名
 */
public class PayRequest {

    /**
     * 订单ID
     */
    @SerializedName("payOrderId")
    public String payOrderId;

    /**
     * 订单串
     */
    @SerializedName("orderStr")
    public String orderStr;

    /**
     * 应用ID
     */
    @SerializedName("appId")
    public String appId;

    /**
     * 商户号
     */
    @SerializedName("partnerId")
    public String partnerId;

    /**
     * 预支付交易会话ID
     */
    @SerializedName("prepayId")
    public String prepayId;

    /**
     * 随机字符串
     */
    @SerializedName("nonceStr")
    public String nonceStr;

    /**
     * 时间戳
     */
    @SerializedName("timeStamp")
    public String timeStamp;

    /**
     * 扩展字段
     */
    @SerializedName("extPackage")
    public String extPackage;

    /**
     * 签名
     */
    @SerializedName("sign")
    public String sign;

    /**
     * 返回订单串，为空时返回签名
     */
    public String getOrderString() {
        // TextUtils.isEmpty treats null and "" alike, so either falls through to sign; a
        // whitespace-only orderStr is not empty and is returned unchanged.
        if (!TextUtils.isEmpty(orderStr)) {
            return orderStr;
        }
        // sign is not checked, so the result is null when sign is null, or "" when sign is empty.
        return sign;
    }
}
