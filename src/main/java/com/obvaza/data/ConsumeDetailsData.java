/*
 * Holds one exchange record read from a fastjson object: thumbnail image, product name,
 * verification code and operation date. Each field starts as an empty string and is replaced only
 * when its key is present. A getter therefore returns an empty string, not null, for a key the
 * response lacks.
 */
package com.obvaza.data;

import com.alibaba.fastjson.JSONObject;

/*
* 兑换记录
* */
public class ConsumeDetailsData {

    private String imgThumbImage = "";

    private String sProductName = "";

    private String sVerificationCode = "";

    private String dtOperateDate = "";

    /**
     * data must not be null, because the first containsKey call would then throw a
     * NullPointerException.
     */
    public ConsumeDetailsData(JSONObject data) {

        if (data.containsKey("imgThumbImage")) {
            this.imgThumbImage = data.getString("imgThumbImage");
        }
        if (data.containsKey("sProductName")) {
            this.sProductName = data.getString("sProductName");
        }
        if (data.containsKey("sVerificationCode")) {
            this.sVerificationCode = data.getString("sVerificationCode");
        }
        if (data.containsKey("dtOperateDate")) {
            this.dtOperateDate = data.getString("dtOperateDate");
        }
    }

    public String getImgThumbImage() {
        return imgThumbImage;
    }

    public String getsProductName() {
        return sProductName;
    }

    public String getsVerificationCode() {
        return sVerificationCode;
    }

    public String getDtOperateDate() {
        return dtOperateDate;
    }
}
