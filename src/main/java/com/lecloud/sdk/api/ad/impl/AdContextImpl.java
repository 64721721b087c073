package com.lecloud.sdk.api.ad.impl;

import android.content.Context;

import com.lecloud.sdk.api.ad.ILeTvAdContext;

/**
 * Holds the values read by AdElementRequest and LeTvAdController. No value is checked: strings
 * stay null and adReqType stays 0 until set.
 */
public class AdContextImpl
  implements ILeTvAdContext
{
  /**
   * The expected range is 1–4. AdElementRequest sends any other value as 0, the same as 1.
   */
  private int adReqType;
  private String arkId;
  private Context context;
  private String sid;
  private String vid;
  private String vlen;
  /**
   * Used only as the video URL of the combine request. The other strings become ad request
   * parameters.
   */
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
  
  public void setAdReqType(int paramInt)
  {
    this.adReqType = paramInt;
  }
  
  public void setArkId(String paramString)
  {
    this.arkId = paramString;
  }
  
  public void setContext(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public void setExt(String paramString)
  {
    this.ext = paramString;
  }
  
  public void setSid(String paramString)
  {
    this.sid = paramString;
  }
  
  public void setVid(String paramString)
  {
    this.vid = paramString;
  }
  
  public void setVideoUrl(String paramString)
  {
    this.videoUrl = paramString;
  }
  
  public void setVlen(String paramString)
  {
    this.vlen = paramString;
  }
}
