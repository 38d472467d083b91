/*
 * Responds to a broadcast by loading the authmode.lsc licence text and parsing it into an
 * AuthConfig. It prefers the copy in the BandCard directory under the storage root and falls back
 * to the bundled asset. When the parsed config has key "14", StorageHelper.transform turns the
 * text into XML. Each PRJMode StartDate under every Product is then set to either today or that
 * product's recorded expire date. The document is serialized, transformed back and written to the
 * local file. Failures are swallowed or printed and never reach the broadcaster.
 */
package com.dalbelia.bankcard.lisence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;


import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 时间发生变化时，更新lsc文件中的开始日期
 */
public class DataChangeReceiver extends BroadcastReceiver {
    /**
     * Replaced on every onReceive by the parse result; before that it is the freshly constructed
     * default.
     */
    public AuthConfig authInfo = new AuthConfig();
    public LicenseParser authParser = new LicenseParser();
    
    /**
     * Context from the constructor; assets are read through it, not through the context passed to
     * onReceive.
     */
    public Context context;

    /**
     *  保存lsc文件的目录
     */
	public StorageHelper storageHelper = new StorageHelper();
    /**
     * Field initializers run in declaration order, so storageHelper is already set when these
     * paths are built from its root; bandCardDir ends with a slash.
     */
    public String bandCardDir = storageHelper.getRoot() + "/AndroidWT/"
            + "BandCard/";
    public String rootDir = storageHelper.getRoot() + "/AndroidWT/";

    public DataChangeReceiver(Context context) {
        super();
        this.context = context;
    }

    /**
     * 读取lsc文件（本地不存在时读取assets中的文件），将各产品PRJMode的StartDate与初始化时记录的日期比较：
     * 1.当前系统日期不早于该日期时，将StartDate改为当前系统日期；
     * 2.否则将StartDate改为该日期。
     * 修改后重新写入lsc文件。
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        String lscFile=null;
		// The same local file is read here and rewritten at the end.
		String lscConfigPath = bandCardDir + "authmode.lsc";
		
		// Any exception in this block leaves lscFile null, which sends the read to the asset
		// fallback below.
		try {
			File file = new File(rootDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file1 = new File(bandCardDir);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			File localFile = new File(lscConfigPath);
			if (localFile.exists()) {
				FileInputStream istr = new FileInputStream(lscConfigPath);
				// available() on a file stream gives the remaining byte count, so the whole file
				// is read in one call and decoded with the platform default charset.
				byte[] b = new byte[istr.available()];
				istr.read(b);
				istr.close();
				lscFile = new String(b);	
			}
		} catch (Exception e1) {
		}

		
		// Used when the local copy is missing or could not be read.
		if (lscFile == null) {
			AssetManager asset = this.context.getAssets();
			try {
				InputStream in = asset.open("authmode.lsc");
				byte[] b = new byte[in.available()];
				in.read(b);
				in.close();
				lscFile = new String(b);	
			} catch (Exception e1) {
			}
		}
		
		
        // Logs key "14" of authInfo as it stood before this broadcast's parse.
        System.out.println("时间发生变化。。。:"+authInfo.hasKey("14"));
        
        // 获取lsc中的授权信息
        authInfo = authParser.parse(lscFile);
        
        // Without loaded text or key "14", nothing is edited or written.
        if (lscFile!=null&&authInfo.hasKey("14")) {
            //修改的文件.lsc中各列表项的值
            String[] startDate_PRJModel = {"", "", "", "", "", "", "", "",
                    "", ""};
            String[] endDate_PRJModel = {"", "", "", "", "", "", "", "",
                    "", ""};
            String[] endDate = {"", "", "", "", "", "", "", "", "", ""};
            String[] totalCount_PRJModel = {"", "", "", "", "", "", "", "",
                    "", ""};
            String[] usedCount_PRJModel = {"", "", "", "", "", "", "", "",
                    "", ""};
            String[] giveCount_PRJModel = {"", "", "", "", "", "", "", "",
                    "", ""};
            String[] startDate_A = {"", "", "", "", "", "", "", "", "", ""};
            String[] endDate_A = {"", "", "", "", "", "", "", "", "", ""};
            String[] totalCount_A = {"", "", "", "", "", "", "", "", "", ""};
            String[] usedCount_A = {"", "", "", "", "", "", "", "", "", ""};
            String[] giveCount_A = {"", "", "", "", "", "", "", "", "", ""};
            String[] startDate_B = {"", "", "", "", "", "", "", "", "", ""};
            String[] endDate_B = {"", "", "", "", "", "", "", "", "", ""};
            String[] totalCount_B = {"", "", "", "", "", "", "", "", "", ""};
            String[] usedCount_B = {"", "", "", "", "", "", "", "", "", ""};
            String[] giveCount_B = {"", "", "", "", "", "", "", "", "", ""};

            // A local helper that shadows the field; it does both transforms below.
            StorageHelper storageHelper = new StorageHelper();

            try {
                // 将authmode.lsc转换成xml格式
                String xmlStr = storageHelper.transform(lscFile);
                //创建DOM解析工厂
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                        .newInstance();
                //创建一个ByteArrayInputStream
                InputStream in1 = new ByteArrayInputStream(
                        xmlStr.getBytes("UTF-8"));
                //创建一个新的DOM解析器
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                //构建文档对象
                Document doc = builder.parse(in1);
                //获取根节点
                Element root = doc.getDocumentElement();
                // Product elements come back in document order at any depth, and index t picks
                // authInfo.expireDates[t], so the parser must list expire dates in that same
                // order.
                NodeList products = root.getElementsByTagName("Product");
                for (int t = 0; t < products.getLength(); t++) {
                    Node product = products.item(t);
                    if (product.getNodeName().equals("Product")) {
                        //获取Product的子节点
                        NodeList modes = product.getChildNodes();
                        // Only direct children are checked, so a PRJMode nested deeper is left
                        // unchanged.
                        for (int i = 0; i < modes.getLength(); i++) {
                            //只处理<PRJMode>节点
                            Node mode = modes.item(i);
                            if (mode.getNodeName().equals("PRJMode")) {
                                Node startDate = mode.getAttributes()
                                        .getNamedItem("StartDate");
                                // A PRJMode with no StartDate, or an empty one, keeps its value.
                                if (startDate != null) {
                                    String startDateStr = startDate
                                            .getNodeValue();
                                    if (startDateStr != null
                                            && !startDateStr.equals("")) {
                                        SimpleDateFormat sdf = new SimpleDateFormat(
                                                "yyyy-MM-dd");
                                        // If expireDates has fewer entries than there are
                                        // products, this throws and the outer catch abandons the
                                        // whole rewrite.
                                        String endDate_productInit = authInfo.expireDates[t];//产品初始化时记录的日期
                                        //获取当前系统时间
                                        String fuckingDate = sdf.format(new Date());

                                        Calendar curC = new GregorianCalendar();//当前日期
                                        Calendar endCal = new GregorianCalendar();//产品初始化时记录的日期
                                        // Formatting and re-parsing today with yyyy-MM-dd
                                        // truncates it to midnight, so the comparison is by whole
                                        // days. If the recorded date fails to parse, endCal keeps
                                        // the current instant, which is later than midnight, so x
                                        // is negative and the unparsed string is written.
                                        try {
                                            curC.setTime(sdf
                                                    .parse(fuckingDate));
                                            endCal.setTime(sdf
                                                    .parse(endDate_productInit));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // Example: a recorded date one day after today gives x of
                                        // about -86400000, so the recorded date is kept; today or
                                        // an earlier recorded date gives x >= 0, so today is
                                        // written.
                                        long x = curC.getTimeInMillis() - endCal.getTimeInMillis();
                                        if (x >= 0) {
                                        	//当前日期不早于初始化时记录的日期，写入当前日期
                                            startDate.setNodeValue(fuckingDate);
                                        } else {
                                        	//否则写入初始化时记录的日期
                                            startDate.setNodeValue(endDate_productInit);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Serializes the edited DOM into a string through a default identity Transformer.
                StringWriter writers = new StringWriter();
                StreamResult result = new StreamResult(writers);
                Transformer transformer = TransformerFactory
                        .newInstance().newTransformer();
                transformer.transform(new DOMSource(doc), result);
                // The directories are created again in case they were removed while this method
                // was running.
                File file = new File(rootDir);
        		if (!file.exists())
        			file.mkdirs();
        		File file1 = new File(bandCardDir);
        		if (!file1.exists())
        			file1.mkdirs();
        		// An existing file is deleted and recreated empty before the new content is
        		// written; java.io.File collapses the doubled slash, so this is the same path as
        		// lscConfigPath.
        		File fileColud = new File(bandCardDir + "/authmode.lsc");
        		if (fileColud.exists()) {
        			fileColud.delete();
        			fileColud.createNewFile();
        		}

                //重新更改了xml文件
				xmlStr = result.getWriter().toString();
                //转换成lsc格式文件
                String authData = storageHelper
                        .transform(xmlStr);

                StringBuffer sb = new StringBuffer();
                sb.append(authData);
                // Opening the stream creates or truncates the file; the content is encoded with
                // the platform default charset.
                FileOutputStream out = new FileOutputStream(bandCardDir+ "/" + "authmode.lsc");
                byte[] bytes = sb.toString().getBytes();
                out.write(bytes);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
