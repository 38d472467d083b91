/*
 * Holds one home-page entry parsed from a server JSON object and, through static members, the
 * cache directory URLs and a fixed-size icon loader that every instance shares. The no-argument
 * constructor fills the static directory paths from the package file root, so it must run before
 * operatorDir, bankDir or shortcutDir are read. The JSON constructor copies the entry's fields and
 * tags its Data object.
 */
package com.fenvetix.android.activity.business.homepage.data;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fenvetix.ui.common.Dimension;
import com.fenvetix.library.util.ImageUtil;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.common.PackageFileManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.json.JSONObject;

public class HomeItem {
	public JSONObject json;			//首页Item原始数据
	public String itemId; 			//Item id
	public String listName;			//List name
	public String title;			//Item 数据
	public String subTitle;			//Item 数据
	public boolean isNew = false; 	//是否是新Item
	public JSONObject extraData;	//Item 附加数据，点击Item时有用。
	
	private static String cacheRoot = "";		//服务端返回的首页默认数据的缓存目录
	public static String operatorDir = "";		//缓存目录 - 运营商图标目录
	public static String bankDir = "";			//缓存目录 - 银行图标目录
	public static String shortcutDir = "";		//缓存目录 - 快捷入口图标目录
	
	/**
	 * 28dp is converted to pixels once, when the class loads, using the application context;
	 * loadImage uses it for both sides of the resize.
	 */
	private static final int iconSize = Dimension.dipToPx(28f, ApplicationEx.getInstance());
	
	
	public HomeItem(){
		// Rebuilt on every call; each directory is this root plus a subfolder name and a trailing
		// slash.
		cacheRoot = "file:///" + PackageFileManager.getInstance().getRootPath();
		HomeItem.operatorDir = cacheRoot + "/" + "operator" + "/";
		HomeItem.bankDir = cacheRoot + "/" + "bank" + "/";
		HomeItem.shortcutDir = cacheRoot + "/" + "shortcut" + "/";
	}
	
	public HomeItem(JSONObject json){
		this.json = json;
		itemId = json.optString("id");
		listName = json.optString("ListName");
		title = json.optString("Title");
		subTitle = json.optString("SubTitle");
		extraData = json.optJSONObject("Data");
		
		// When Data is absent, extraData is null, the put fails inside the try and extraData stays
		// null; otherwise the Data object held inside json itself gains _BusType "1".
		try {
			extraData.put("_BusType", "1");
		} catch (Exception e) {
		}
		
		// Only entries from MessageList or ActivityList start as new; ZuiXinHuoDongActivity clears
		// the flag when one is tapped.
		isNew = "MessageList".equals(listName) || "ActivityList".equals(listName);
	}
	
	
	public static void loadImage(ImageView imageView, String fileName) {
		Picasso.with(imageView.getContext())
		       .load(fileName)
		       .resize(iconSize, iconSize)
		       .into(imageView, null);
	}

	private Transformation imageTransform = new Transformation() {

		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap bitmap = ImageUtil.transformBitmap(source);
			// Picasso expects the source to be recycled when a different bitmap is returned, and
			// left alone when the same one comes back.
			if (bitmap != source) {
				source.recycle();
			}
			return bitmap;
		}

		@Override
		public String key() {
			return this.getClass().getName();
		}
	};
}
