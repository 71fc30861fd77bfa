/*
 * Order information made by the game, as a subclass of OrderInfo with its own CREATOR so that
 * unparcelling yields this subtype.
 */
package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platformsdk.aidl.OrderInfo;

/**
 * 支付订单信息，由游戏生成
 */
public class PayOrderInfo extends OrderInfo {

    /**
     * Shadows the parent's CREATOR, so getParcelableExtra in the pay screens returns a
     * PayOrderInfo.
     */
    public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Parcelable.Creator<PayOrderInfo>() {
        @Override
        public PayOrderInfo createFromParcel(Parcel in) {
            // Reads the parcel through the parent's creator, then copies the six order fields into
            // a new PayOrderInfo.
            OrderInfo orderInfo = OrderInfo.CREATOR.createFromParcel(in);
            PayOrderInfo payOrderInfo = new PayOrderInfo();
            payOrderInfo.setCooperatorOrderSerial(orderInfo.getCooperatorOrderSerial());
            payOrderInfo.setProductName(orderInfo.getProductName());
            payOrderInfo.setRatio(orderInfo.getRatio());
            payOrderInfo.setTotalPriceCent(orderInfo.getTotalPriceCent());
            payOrderInfo.setExtInfo(orderInfo.getExtInfo());
            payOrderInfo.setCpUid(orderInfo.getCpUid());
            return payOrderInfo;
        }

        @Override
        public PayOrderInfo[] newArray(int size) {
            return new PayOrderInfo[size];
        }
    };
}
