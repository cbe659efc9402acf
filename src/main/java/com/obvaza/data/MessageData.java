/*
 * Holds one message entry read from a fastjson object: its id, title and creation date. Each
 * starts as an empty string, which stays when the key is absent. MessageAdapter shows the title
 * and the date.
 */
package com.obvaza.data;

import com.alibaba.fastjson.JSONObject;

/*
* 消息
* */
public class MessageData {

    private String msgID = "";

    private String sTitle = "";

    private String dtCreateDate = "";

    public MessageData(JSONObject data) {

        if (data.containsKey("msgID")) {
            this.msgID = data.getString("msgID");
        }
        if (data.containsKey("sTitle")) {
            this.sTitle = data.getString("sTitle");
        }
        if (data.containsKey("dtCreateDate")) {
            this.dtCreateDate = data.getString("dtCreateDate");
        }
    }

    public String getMsgID() {
        return msgID;
    }

    public String getsTitle() {
        return sTitle;
    }

    public String getDtCreateDate() {
        return dtCreateDate;
    }
}
