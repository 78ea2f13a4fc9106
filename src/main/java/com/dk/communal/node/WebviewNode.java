/*
 * Describes a web page to open: its URL, title, web type, screen orientation and whether to carry
 * parameters. It can be filled from a JSON object and is passed between components as a
 * Parcelable. CREATOR reads the fields back in the same order that writeToParcel writes them.
 */
package com.dk.communal.node;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 启动web节点对象
 *
 * 
 */
public class WebviewNode implements Parcelable{
	/*bringPara:是否需要携带参数0:不需要,1:需要*/
	public static final int NEED_PARAM_N = 0;
	public static final int NEED_PARAM_Y = 1;
	/*启动webview节点用于Intent传params的参数*/
	public static final String EXTRAS_WEBVIEW_NODE = "webviewNode";
	
	/*跳转URL*/
	public String url;
	/*标题*/
	public String titleName;
	/*webType::1:赚钱攻略 2:广告攻略 3:cpa授权页 4:支付方法页 5:HELP*/
	public static final int WEB_TYPE_HOW_MAKEMONEY = 1;
	public static final int WEB_TYPE_HOW_ADS = 2;
	public static final int WEB_TYPE_WEB_AUTH = 3;
	public static final int WEB_TYPE_WEB_PAY = 4;
	public static final int WEB_TYPE_HELP = 5;
	public int webType;
	/*showType:0:竖屏 1:横屏*/
	public static final int SCREEN_ORI_P = 0;
	public static final int SCREEN_ORI_L = 1;
	/**
	 * Defaults are portrait and no parameters, the same values the JSON parser falls back to.
	 */
	public int showType = 0;
	public int bringPara = 0;
	
	
	public static final Creator<WebviewNode> CREATOR = new Creator<WebviewNode>() 
	{  
		  
	        @Override  
	        public WebviewNode createFromParcel(Parcel source) {  
	        	// The read order must match writeToParcel exactly (url, titleName, webType,
	        	// showType, bringPara), or the fields shift into the wrong slots.
	        	WebviewNode node = new WebviewNode();
	        	node.url = source.readString();
				node.titleName = source.readString();
				node.webType = source.readInt();
				node.showType = source.readInt();
				node.bringPara = source.readInt();
	            return node;  
	        }  
	  
	        @Override  
	        public WebviewNode[] newArray(int size) {  
	            return new WebviewNode[size];  
	        }  
	  
	};
	
	public WebviewNode(){}
	
	public WebviewNode(JSONObject jsonobj) throws Exception{
		super();
		this.parser(jsonobj);
	}
	protected void parser(JSONObject jsonObj) throws Exception {
		// getString throws when url is missing, so construction fails; the other keys have
		// defaults. For example, JSON holding only url gives a null title, webType 5 (help),
		// portrait and no parameters.
		this.url = jsonObj.getString("url");
		this.titleName = jsonObj.optString("title", null);
		this.webType = jsonObj.optInt("webType", WebviewNode.WEB_TYPE_HELP);
		this.showType = jsonObj.optInt("showType", WebviewNode.SCREEN_ORI_P);
		this.bringPara = jsonObj.optInt("bringPara", WebviewNode.NEED_PARAM_N);
		
	}
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(titleName);
		dest.writeInt(webType);
		dest.writeInt(showType);
		dest.writeInt(bringPara);
	}

}
