package com.fenvetix.android.bll.common;

import org.json.JSONObject;

/**
 * One business-state row. optString gives "" for missing keys, so string comparisons on these
 * fields do not meet null.
 */
class BusinessStateManager$Business
{
  String productId;
  String phoneSysType;
  String version;
  String funcState;
  String channelId;

  BusinessStateManager$Business(JSONObject paramJSONObject, byte unused)
  {
    this(paramJSONObject);
  }

  private BusinessStateManager$Business()
  {
  }

  private BusinessStateManager$Business(JSONObject paramJSONObject)
  {
    this.productId = paramJSONObject.optString("ProductId");
    this.phoneSysType = paramJSONObject.optString("PhoneSysType");
    this.version = paramJSONObject.optString("Version");
    this.funcState = paramJSONObject.optString("FuncState");
    this.channelId = paramJSONObject.optString("ChannelId");
  }
}
