/*
 * Gathers the fields of several QQ share and microblog requests and turns them into request
 * parameters. Each of the five static factories fills only the fields one request kind uses, and a
 * converter reads them back. share2Weibo feeds weiboParam, settingSharePicParam feeds qqSharePic,
 * share2QQ(content) feeds qqParam, share2QQ(summary, images) feeds blogParam, and share2QQSDK
 * feeds qqSDKParam. Converters skip string fields that StringUtil.isEmpty reports as empty, so
 * those are left out of the result. Setters can change any field between building and converting.
 */
package com.selvoto.android.template.qq;

import android.os.Bundle;

import com.google.gson.Gson;
import com.selvoto.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class QQParam
{
	//微博
	private String format;
	private String clientip;
	private String content;
	private String longitude;
	private String latitude;
	/**
	 * Raw image bytes. share2Weibo stores the caller's array itself, and weiboParam adds it only
	 * when it is non-null and non-empty.
	 */
	private byte[] pic;
	private String syncflag;
	private String compatibleflag;


	//	共享  
	private String photodesc; // 分享描述标题
	/**
	 * Filled by four of the five factories; share2Weibo leaves it null.
	 */
	private String title; // 分享名称
	/**
	 * Holds text, not bytes: settingSharePicParam stores the Gson JSON form of the image array
	 * here.
	 */
	private String picture; //图片
	private String mobile; // 分享来源
	private String needfeed; // 是否传播扇  1是      0不是
	private String picnum; //（图片个数有且只有一张）

	private String act;

	//SDK的 QQ分享
	private String image_url;
	private String play_url;
	private String source;

	//API的 QQ分享  share2QQ
	private String url; //原文页面的URL地址
	private String appName; //第三方程序名称
	private String site; //自定义:分享时附带的第三方网页的名称
	/**
	 * type and nswb are ints, so they default to 0, and blogParam writes them even when unset, as
	 * "0".
	 */
	private int type;
	private int nswb;
	private String summary; //分享摘要信息
	//本地图片  pic
	//网络图片  images
	private String images;

	//SDK的 QQ分享
	private String imageUrl;
	/**
	 * Set only by share2QQ(summary, images), to the same value as url; blogParam sends both.
	 */
	private String fromurl;
	private String targetUrl;
	private String comment; // 分享理由


	/**
	 * 构建指定微博参数
	 * @param format	json 或xml 请求和返回内容格式
	 * @param content	用户输入的微博内容
	 * @param clientip	分享用户的IP	
	 * @param longitude	经度
	 * @param latitude	纬度
	 * @param pic	图片
	 * @param syncflag	是否同步到空间
	 * @param compatibleflag	兼容标志
	 */
	public static QQParam share2Weibo(String format, String content, String clientip, String longitude, String latitude, byte[] pic,
			String syncflag, String compatibleflag)
	{
		// Copies every argument as given, with no checks; weiboParam later skips the empty ones.
		QQParam param = new QQParam();
		param.format = format;
		param.content = content;
		param.clientip = clientip;
		param.longitude = longitude;
		param.latitude = latitude;
		param.pic = pic;
		param.syncflag = syncflag;
		param.compatibleflag = compatibleflag;
		return param;
	}

	/**
	 * 构建指定共享图片参数
	 * @param photodesc	分享描述标题
	 * @param title	分享名称
	 * @param picture	图片
	 */
	public static QQParam settingSharePicParam(String photodesc, String title, byte[] picture)
	{
		// A new Gson is made on each call. mobile, needfeed and picnum are fixed at "1" whatever
		// the caller passes.
		QQParam param = new QQParam();
		Gson gson = new Gson();
		param.photodesc = photodesc;
		param.title = title;
		param.mobile = "1";
		// Gson writes a byte array as a JSON array of signed numbers, so bytes {72, -1} become the
		// text [72,-1].
		param.picture = gson.toJson(picture);
		param.needfeed = "1";
		param.picnum = "1";
		return param;
	}

	public static QQParam share2QQ(String content)
	{
		// Sets only title and content, the two keys qqParam reads.
		QQParam param = new QQParam();
		param.title = "来自  邻里帮";
		param.content = content;
		return param;
	}

	/**
	 * 构建指定QQ热点参数
	 * @param summary
	 * @param images
	 */
	public static QQParam share2QQ(String summary, String images)
	{
		// Everything but summary and images is fixed, and fromurl copies url, so the two always
		// match in blogParam output.
		QQParam param = new QQParam();
		param.title = "来自  邻里帮";
		param.url = "http://www.neighbors.example";
		param.site="邻里帮";
		param.fromurl=param.url;
		param.comment="转发求助：亲们，快来帮个忙吧！";
		param.summary = summary;
		param.images = images;
		// blogParam turns these into the strings "4" and "1".
		param.type = 4;
		param.nswb = 1;
		return param;
	}	
	/**
	 * 构建指定QQ分享参数
	 * @param summary	分享摘要
	 * @param imageUrl	图片地址
	 * @param targetUrl	目标地址，为空时使用默认地址
	 */
	public static QQParam share2QQSDK(String summary, String imageUrl, String targetUrl)
	{
		QQParam param = new QQParam();
		param.title = "来自  邻里帮";
		param.appName="邻里帮";
		param.site="邻里帮";
		// Any targetUrl that StringUtil.isNotEmpty rejects is replaced by the fixed site address,
		// so the result carries that address instead.
		if(StringUtil.isNotEmpty(targetUrl)){
			param.targetUrl=targetUrl;
		}else{
			param.targetUrl="http://www.neighbors.example";
		}
		param.summary = summary;
		param.imageUrl = imageUrl;

		return param;
	}
	/**
	 * Builds a map keyed by field name. Each of the seven string fields is added only when
	 * non-empty.
	 */
	public Map<String, String> blogParam()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(this.title))
		{
			map.put("title", this.title);
		}
		if (!StringUtil.isEmpty(this.url))
		{
			map.put("url", this.url);
		}
		if (!StringUtil.isEmpty(this.site))
		{
			map.put("site", this.site);
		}
		if (!StringUtil.isEmpty(this.fromurl))
		{
			map.put("fromurl", this.fromurl);
		}
		if (!StringUtil.isEmpty(this.comment))
		{
			map.put("comment", this.comment);
		}
		if (!StringUtil.isEmpty(this.summary))
		{
			map.put("summary", this.summary);
		}
		if (!StringUtil.isEmpty(this.images))
		{
			map.put("images", this.images);
		}
		// type and nswb are always added. After share2QQ(summary, images) they read "4" and "1";
		// on a bare object they read "0" and "0".
		map.put("type", String.valueOf(this.type));
		map.put("nswb", String.valueOf(this.nswb));
		return map;
	}

	public String getAct()
	{
		return act;
	}

	public String getAppName()
	{
		return appName;
	}

	/**
	 * Renames two fields on the way out: comment goes under description and image_url under pics.
	 * No factory sets image_url, so pics appears only after setImage_url.
	 */
	public Bundle getBundle()
	{
		Bundle params = new Bundle();
		if (!StringUtil.isEmpty(this.title))
		{
			params.putString("title", this.title);
		}
		if (!StringUtil.isEmpty(this.comment))
		{
			params.putString("description", this.comment);
		}
		if (!StringUtil.isEmpty(this.image_url))
		{
			params.putString("pics", this.image_url);
		}
		if (!StringUtil.isEmpty(this.summary))
		{
			params.putString("summary", this.summary);
		}
		return params;
	}

	public String getClientip()
	{
		return clientip;
	}

	public String getComment()
	{
		return comment;
	}

	public String getCompatibleflag()
	{
		return compatibleflag;
	}

	public String getContent()
	{
		return content;
	}

	public String getFormat()
	{
		return format;
	}

	public String getFromurl()
	{
		return fromurl;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getImage_url()
	{
		return image_url;
	}

	public String getImages()
	{
		return images;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public String getMobile()
	{
		return mobile;
	}

	public String getNeedfeed()
	{
		return needfeed;
	}

	public int getNswb()
	{
		return nswb;
	}

	public String getPhotodesc()
	{
		return photodesc;
	}

	public byte[] getPic()
	{
		return pic;
	}

	public String getPicnum()
	{
		return picnum;
	}

	public String getPicture()
	{
		return picture;
	}

	public String getPlay_url()
	{
		return play_url;
	}

	public String getSite()
	{
		return site;
	}

	public String getSource()
	{
		return source;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getSyncflag()
	{
		return syncflag;
	}

	public String getTargetUrl()
	{
		return targetUrl;
	}

	public String getTitle()
	{
		return title;
	}

	public int getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * Returns at most two entries, title and content, each only when non-empty. After
	 * share2QQ(content) with empty content, only title remains.
	 */
	public Map<String, String> qqParam()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(this.title))
		{
			map.put("title", this.title);
		}
		if (!StringUtil.isEmpty(this.content))
		{
			map.put("content", this.content);
		}
		return map;
	}

	/**
	 * Uses keys that match the field names, adding each of the six fields only when non-empty.
	 */
	public Bundle qqSDKParam()
	{
		Bundle params = new Bundle();
		if (!StringUtil.isEmpty(this.title))
		{
			params.putString("title", this.title);
		}
		if (!StringUtil.isEmpty(this.appName))
		{
			params.putString("appName", this.appName);
		}
		if (!StringUtil.isEmpty(this.site))
		{
			params.putString("site", this.site);
		}
		if (!StringUtil.isEmpty(this.targetUrl))
		{
			params.putString("targetUrl", this.targetUrl);
		}
		if (!StringUtil.isEmpty(this.summary))
		{
			params.putString("summary", this.summary);
		}
		if (!StringUtil.isEmpty(this.imageUrl))
		{
			params.putString("imageUrl", this.imageUrl);
		}
		// Always added with this fixed label, independent of the act field.
		params.putString("act", "进入应用");
		return params;

	}

	/**
	 * Copies the six picture-share fields under their own names, each only when non-empty. After
	 * settingSharePicParam, mobile, needfeed and picnum arrive as "1".
	 */
	public Bundle qqSharePic()
	{
		Bundle params = new Bundle();
		if (!StringUtil.isEmpty(this.photodesc))
		{
			params.putString("photodesc", this.photodesc);
		}
		if (!StringUtil.isEmpty(this.title))
		{
			params.putString("title", this.title);
		}
		if (!StringUtil.isEmpty(this.mobile))
		{
			params.putString("mobile", this.mobile);
		}
		if (!StringUtil.isEmpty(this.picture))
		{
			params.putString("picture", this.picture);
		}
		if (!StringUtil.isEmpty(this.needfeed))
		{
			params.putString("needfeed", this.needfeed);
		}
		if (!StringUtil.isEmpty(this.picnum))
		{
			params.putString("picnum", this.picnum);
		}

		return params;

	}

	public void setAct(String act)
	{
		this.act = act;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public void setClientip(String clientip)
	{
		this.clientip = clientip;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public void setCompatibleflag(String compatibleflag)
	{
		this.compatibleflag = compatibleflag;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public void setFromurl(String fromurl)
	{
		this.fromurl = fromurl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setImage_url(String image_url)
	{
		this.image_url = image_url;
	}

	public void setImages(String images)
	{
		this.images = images;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setNeedfeed(String needfeed)
	{
		this.needfeed = needfeed;
	}

	public void setNswb(int nswb)
	{
		this.nswb = nswb;
	}

	public void setPhotodesc(String photodesc)
	{
		this.photodesc = photodesc;
	}

	public void setPic(byte[] pic)
	{
		this.pic = pic;
	}

	public void setPicnum(String picnum)
	{
		this.picnum = picnum;
	}

	public void setPicture(String picture)
	{
		this.picture = picture;
	}

	public void setPlay_url(String play_url)
	{
		this.play_url = play_url;
	}

	public void setSite(String site)
	{
		this.site = site;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public void setSyncflag(String syncflag)
	{
		this.syncflag = syncflag;
	}

	public void setTargetUrl(String targetUrl)
	{
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * Adds format, clientip, compatibleflag, content and syncflag when non-empty, then pic.
	 */
	public Map<String, String> weiboParam()
	{
		Map<String, String> map = new HashMap<String, String>();
		if (!StringUtil.isEmpty(this.format))
		{
			map.put("format", this.format);
		}
		if (!StringUtil.isEmpty(this.clientip))
		{
			map.put("clientip", this.clientip);
		}
		if (!StringUtil.isEmpty(this.compatibleflag))
		{
			map.put("compatibleflag", this.compatibleflag);
		}
		if (!StringUtil.isEmpty(this.content))
		{
			map.put("content", this.content);
		}
		if (!StringUtil.isEmpty(this.syncflag))
		{
			map.put("syncflag", this.syncflag);
		}
		// Uses a direct null and length check rather than StringUtil, since pic is a byte array.
		if (this.pic != null && this.pic.length > 0)
		{
			map.put("pic", String.valueOf(this.pic));
		}
		return map;
	}

}
