/*
 * Plain mutable holder for the parameters of one ad request: the request type, ids, video length
 * and URL, extension string and Android context. Each getter returns exactly what its setter
 * stored, with no validation or defaults, so unset strings read as null and the request type reads
 * as 0.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;

import com.lecloud.sdk.api.ad.ILeTvAdContext;

public class AdContextImpl
  implements ILeTvAdContext
{
  /**
   * When this object is the context of an AdElementRequest, values 1 through 4 map to request
   * codes 0 through 3, and any other value, including the default 0, is sent as 0.
   */
  private int adReqType;
  private String arkId;
  private Context context;
  private String sid;
  private String vid;
  private String vlen;
  private String videoUrl;
  private String ext;
  
  public int getAdReqType()
  {
    return this.adReqType;
  }
  
  public String getArkId()
  {
    return this.arkId;
  }
  
  public Context getContext()
  {
    return this.context;
  }
  
  public String getExt()
  {
    return this.ext;
  }
  
  public String getSid()
  {
    return this.sid;
  }
  
  public String getVid()
  {
    return this.vid;
  }
  
  public String getVideoUrl()
  {
    return this.videoUrl;
  }
  
  public String getVlen()
  {
    return this.vlen;
  }
  
  public void setAdReqType(int adReqType)
  {
    this.adReqType = adReqType;
  }
  
  public void setArkId(String arkId)
  {
    this.arkId = arkId;
  }
  
  public void setContext(Context context)
  {
    this.context = context;
  }
  
  public void setExt(String ext)
  {
    this.ext = ext;
  }
  
  public void setSid(String sid)
  {
    this.sid = sid;
  }
  
  public void setVid(String vid)
  {
    this.vid = vid;
  }
  
  public void setVideoUrl(String videoUrl)
  {
    this.videoUrl = videoUrl;
  }
  
  public void setVlen(String vlen)
  {
    this.vlen = vlen;
  }
}
