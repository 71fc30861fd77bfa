/*
 * Parcelable payment order that a client passes to GameService.pay, which copies each field into
 * the SDK's PayOrderInfo. Fields are written and read in the same fixed order. The serial is
 * trimmed every time it is set, including when it is read from a parcel.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderInfo implements Parcelable {
    private String cooperatorOrderSerial;       // 订单号（128字符以内，只能用字母，数字，下划线和减号的组合）
    private String productName;                 // 商品名称
    private int ratio;                          // 游戏充值比率
    private long totalPriceCent;                // 总金额（分）
    private String extInfo;                     // 扩展信息
    private String cpUid;                       // 游戏的用户Id

    /**
     * 获取订单流水号（CP应用生成并自己维护）
     *
     * @return 订单流水号
     */
    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }

    /**
     * 检查订单流水号是否合法
     *
     * @return 是否合法
     */
    public boolean isCooperatorOrderSerialValid() {
        // A serial that is null, empty or longer than 128 characters is rejected before any
        // scanning; a 129-character serial returns false without any character being checked.
        if (TextUtils.isEmpty(cooperatorOrderSerial) || cooperatorOrderSerial.length() > 128) {
            return false;
        }
        for (int i = 0; i < cooperatorOrderSerial.length(); ++i) {
            char ch = cooperatorOrderSerial.charAt(i);
            // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII, so
            // "订单_1" passes while "a b" fails on the space and "a.b" fails on the dot.
            if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * 设置订单流水号（CP应用生成并自己维护），长度不超过<font color='red'>128个字符</font>，
     * <br/>支持字母、数字、中划线和下划线("-_")，首尾空白会被去除
     *
     * @param cooperatorOrderSerial 订单流水号
     */
    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        // Null is stored as null; otherwise surrounding whitespace is cut, so "  A-1 " becomes
        // "A-1". The setter does no validity check, which only isCooperatorOrderSerialValid
        // performs.
        this.cooperatorOrderSerial = cooperatorOrderSerial;
        if (cooperatorOrderSerial != null) {
            this.cooperatorOrderSerial = cooperatorOrderSerial.trim();
        }
    }

    /**
     * 获取商品名称
     *
     * @return 商品名称
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 设置商品名称
     *
     * @param productName 商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 获取充值比率
     *
     * @return 充值比率
     */
    public int getRatio() {
        return ratio;
    }

    /**
     * 设置游戏充值比率
     *
     * @param ratio 充值比例
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    /**
     * 获取总价格（分）
     *
     * @return 总价格，单位为分
     */
    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    /**
     * 设置总价格，单位为分
     *
     * @param totalPriceCent 总价格，单位为分
     */
    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    /**
     * 获取扩展信息
     *
     * @return 扩展信息
     */
    public String getExtInfo() {
        return extInfo;
    }

    /**
     * 设置扩展信息
     *
     * @param extInfo 扩展信息
     */
    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * 获取 CP 用户Id
     *
     * @return CP 用户ID
     */
    public String getCpUid() {
        return cpUid;
    }

    /**
     * 设置CP用户ID
     *
     * @param cpUid CP 用户Id
     */
    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            OrderInfo orderInfo = new OrderInfo();

            // Reading through the setters means the serial is trimmed again. The reads must follow
            // the order writeToParcel writes: serial, product name, ratio, price, extInfo, cpUid.
            orderInfo.setCooperatorOrderSerial(in.readString());
            orderInfo.setProductName(in.readString());
            orderInfo.setRatio(in.readInt());
            // readLong pairs with writeLong, and reading this field as an int would shift every
            // field read after it.
            orderInfo.setTotalPriceCent(in.readLong());
            orderInfo.setExtInfo(in.readString());
            orderInfo.setCpUid(in.readString());

            return orderInfo;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cooperatorOrderSerial);
        dest.writeString(this.productName);
        dest.writeInt(this.ratio);
        dest.writeLong(this.totalPriceCent);
        dest.writeString(this.extInfo);
        dest.writeString(this.cpUid);
    }
}
