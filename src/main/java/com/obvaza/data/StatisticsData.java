/*
 * Holds one statistics record (business product ID, product name, thumbnail, begin and end date
 * strings). It is built either from a fastjson object or from explicit values. It also caches
 * before_present, a day count that TimeUtils.getDays works out from the end date and today's short
 * date string. Only the constructors and setDtEndDate refresh that count, so it reflects the day
 * it was last set, not the day it is read.
 */
package com.obvaza.data;

import com.alibaba.fastjson.JSONObject;
import com.obvaza.utils.TimeUtils;

import java.io.Serializable;

/*
* 调查统计
* */
public class StatisticsData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String sBusProID = "";

    private String sProductName = "";

    private String imgThumbImage = "";

    private String dtBeginDate = "";

    private String dtEndDate = "";

    /**
     * Day count returned by TimeUtils.getDays for dtEndDate against the current date string; no
     * setter writes it directly.
     */
    private long before_present = 0;

    public StatisticsData(JSONObject data) {

        // Each field is copied only when its key exists, so absent keys keep the "" default; a key
        // present with a JSON null value makes getString store null.
        if (data.containsKey("sBusProID")) {
            this.sBusProID = data.getString("sBusProID");
        }
        if (data.containsKey("sProductName")) {
            this.sProductName = data.getString("sProductName");
        }
        if (data.containsKey("imgThumbImage")) {
            this.imgThumbImage = data.getString("imgThumbImage");
        }
        if (data.containsKey("dtBeginDate")) {
            this.dtBeginDate = data.getString("dtBeginDate");
        }
        if (data.containsKey("dtEndDate")) {
            this.dtEndDate = data.getString("dtEndDate");
        }
        // Computed last, after dtEndDate has its final value, because getDays reads that field.
        before_present = TimeUtils.getDays(dtEndDate, TimeUtils.getStringDateShort());

    }

    public StatisticsData(String sBusProID, String sProductName, String imgThumbImage, String dtBeginDate, String dtEndDate) {
        this.sBusProID = sBusProID;
        this.sProductName = sProductName;
        this.imgThumbImage = imgThumbImage;
        this.dtBeginDate = dtBeginDate;
        this.dtEndDate = dtEndDate;
        before_present = TimeUtils.getDays(dtEndDate, TimeUtils.getStringDateShort());
    }

    public long getBefore_present() {
        return before_present;
    }

    public String getsBusProID() {
        return sBusProID;
    }

    public String getsProductName() {
        return sProductName;
    }

    public String getImgThumbImage() {
        return imgThumbImage;
    }

    public String getDtBeginDate() {
        return dtBeginDate;
    }

    public String getDtEndDate() {
        return dtEndDate;
    }


    public void setsBusProID(String sBusProID) {
        this.sBusProID = sBusProID;
    }

    public void setsProductName(String sProductName) {
        this.sProductName = sProductName;
    }

    public void setImgThumbImage(String imgThumbImage) {
        this.imgThumbImage = imgThumbImage;
    }

    public void setDtBeginDate(String dtBeginDate) {
        this.dtBeginDate = dtBeginDate;
    }

    public void setDtEndDate(String dtEndDate) {
        this.dtEndDate = dtEndDate;
        // Recomputed so before_present stays in step with the new end date; setDtBeginDate needs
        // no such step because the count never uses the begin date.
        before_present = TimeUtils.getDays(dtEndDate, TimeUtils.getStringDateShort());
    }
}
