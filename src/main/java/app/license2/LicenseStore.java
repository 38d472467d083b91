/*
 * Persists a license record as an XML document that is XOR-masked byte by byte and kept both in a
 * file under external storage and in row 1 of the wt_lsc table. saveLicense first calls
 * loadLicense and, if a record for another device exists, joins the two records' fields with
 * "===". It then builds the Info/Device/Product tree, masks it, rewrites the file, and updates or
 * inserts the table row. loadLicense restores a missing file from the table, unmasks and parses
 * the file, and picks the "==="-segment matching the requested device id. Both methods share the
 * static context and build the same file path.
 */
package app.license2;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseStore {
	
	/**
	 * Resolved once when the class loads; both methods append /AndroidWT/bankcard.lsc to it.
	 */
	public static final String storageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * Shared by both methods and passed to every SqlHelper they create.
     */
    public static Context context;
    /**
     * All three statements address the single row with _id 1, so the table keeps one license
     * record.
     */
    public static String selectSql="select * from wt_lsc where _id=1";
    public static String insertSql="insert into wt_lsc(_id,wt_content) values(?,?)";
    public static String updateSql="update wt_lsc set wt_content=? where _id=?";

	/**
	 * description:保存license到文件和数据库
	 */
	public static Boolean saveLicense(LicenseInfo info) {
		// Loading with the new device id returns a stored record that contains this id with that
		// id set, so fields are joined only when it differs. For example, stored deviceId "B" and
		// new "A" give "A===B", and every other field is joined in the same order.
		LicenseInfo tempinfo = loadLicense(info.deviceId);
		// 已有其他设备的license时，用"==="把各字段拼接在一起
		if (tempinfo != null && !info.deviceId.equals(tempinfo.deviceId)) {
			info.deviceId = info.deviceId + "===" + tempinfo.deviceId;
			info.sno = info.sno + "===" + tempinfo.sno;
			info.ano = info.ano + "===" + tempinfo.ano;
			info.mno = info.mno + "===" + tempinfo.mno;
			info.androidId = info.androidId + "===" + tempinfo.androidId;
			info.simNo = info.simNo + "===" + tempinfo.simNo;
		}
		// 第一步，创建一个DocumentBuilderFactory对象。
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		Document document = null;
		Element temp;
		try {
			// 第二步：由DocumentBuilderFactory创建一个（DOM解析器）DocumentProcessor。
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// 现在调用创建的DocumentBuilder来创建DOM的Document
			document = builder.newDocument();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();

			return false;
		}

		Element root;
		root = document.createElement("Info"); // 给文档根创建结点
		temp = document.createElement("Device");
		temp.setAttribute("Mno", info.mno);
		temp.setAttribute("Sno", info.sno);
		temp.setAttribute("Ano", info.ano);
		temp.setAttribute("Deviceid", info.deviceId);
		temp.setAttribute("Androidid", info.androidId);
		temp.setAttribute("Simno", info.simNo);
		root.appendChild(temp);

		// maxlength is the longest of the three product arrays. The loop reads index i from all
		// three, so they are kept at equal length; LicenseInfo's ten slots yield ten Product
		// elements.
		int maxlength = 0;
		if ((info.types.length >= info.dueDates.length))
			maxlength = info.types.length;
		else
			maxlength = info.dueDates.length;
		if (maxlength < info.sums.length)
			maxlength = info.sums.length;

		// With no product slots at all, nothing is written and false is returned.
		if (maxlength >= 1)
			for (int i = 0; i < maxlength; i++) {
				temp = document.createElement("Product");
				// Null, empty or the literal text "null" are all stored as an empty attribute, so
				// a saved record carries empty strings rather than the word null.
				if (info.types[i] == null || info.types[i].equals("")
						|| info.types[i].equals("null"))
					temp.setAttribute("Type", "");
				else
					temp.setAttribute("Type", info.types[i]);
				if (info.dueDates[i] == null || info.dueDates[i].equals("")
						|| info.dueDates[i].equals("null"))
					temp.setAttribute("Duedate", "");
				else
					temp.setAttribute("Duedate", info.dueDates[i]);
				if (info.sums[i] == null || info.sums[i].equals("")
						|| info.sums[i].equals("null"))
					temp.setAttribute("Sum", "");
				else
					temp.setAttribute("Sum", info.sums[i]);
				root.appendChild(temp);
			}
		else {
			System.out.println("maxLength=" + maxlength);
			return false;
		}

		document.appendChild(root); // 将Info结点添加到dom树下

		// 将DOM对象document写入到xml文档中
		// 第一步，转换工厂
		javax.xml.transform.TransformerFactory tf; // 获取工厂实例
		Transformer transformer;
		try {
			tf = javax.xml.transform.TransformerFactory.newInstance();
			transformer = tf.newTransformer();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
			return false;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
			return false;
		}

		// 第三步：输出的参数
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); // 指定输出文档的字符编码
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // 是否要自动换行
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no"); // 是否输出XML声明

		// The directory is created on demand, and the old file is deleted and recreated empty, so
		// each save replaces the previous file instead of appending to it.
		String strPath=storageDir+"/AndroidWT/bankcard.lsc";
		File licensedir=new File(storageDir+"/AndroidWT");
		if(!licensedir.exists()){
			licensedir.mkdirs();
		}
		File f = new File(strPath);
		f.delete();
		try {
			f.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		// 第四步，转换过程，还是用个转换器，将输出的DOM对象流化
		StringWriter sw = new StringWriter();
		StreamResult xmlResult = new StreamResult(sw);
        DOMSource source = new DOMSource(document);
		
		
		try {
			transformer.transform(source, xmlResult);
		} catch (TransformerException e) {
			e.printStackTrace();
			
			return false;
		}
		
		try {
			String strxml=xmlResult.getWriter().toString();
			String ss = "";
			String key = "W";
			try {
				char[] keyArray = key.toCharArray();
				// XOR with the same value is its own inverse, so loadLicense runs this identical
				// loop to restore the text; the mask uses only the first character of key combined
				// with 1.
				byte[] byteArry = strxml.getBytes("UTF-8");
				// 每个字节与密钥首字符及1异或
				for (int i = 0; i < byteArry.length; i++) {
					byteArry[i] = (byte) (byteArry[i] ^ keyArray[0] ^ 1);
				}
				ss = new String(byteArry, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			FileOutputStream fout = new FileOutputStream(f);
			// getBytes() here uses the platform default charset rather than the UTF-8 used for
			// masking.
			fout.write(new StringBuffer().append(ss).toString()
					.getBytes());
			// 关闭文件(必需)
			fout.close();
			
			System.out.println("查询数据库");
			SqlHelper sqlhelper=new SqlHelper(context, "wt.db", 2);
			// The row's content decides the statement: non-empty leads to an update of row 1, an
			// empty string to an insert, and null to neither, with the file already written.
			// Parameters follow each statement's placeholders: content then id for update, id then
			// content for insert.
			String sqlconstent = sqlhelper.query(selectSql, null);
			if (sqlconstent!=null && !sqlconstent.equals("")) {
				Object[] parmar={ss,1};
				sqlhelper.execute(updateSql, parmar);				
			} else if (sqlconstent!=null && sqlconstent.equals("")) {
				System.out.println("插入数据库");
				Object[] parmar={1,ss};
				sqlhelper.execute(insertSql, parmar);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	
		

		return true;
	}

	/**
	 * description:从默认文件中读取license到内存
	 */
	public static LicenseInfo loadLicense(String deviceid) {
		// Starts from all-empty fields, so anything the parse below fails to fill is returned as
		// empty strings.
		LicenseInfo info = new LicenseInfo();
		String strPath=storageDir+"/AndroidWT/bankcard.lsc";
		File f = new File(strPath);
		SqlHelper sqlhelper=new SqlHelper(context, "wt.db", 2);
		// With no file, the table row, which holds the masked text saveLicense stored, is written
		// back to the file so one read path serves both sources. A null or empty row means no
		// license, and null is returned.
		if (!f.exists()) {
			System.out.println("查询数据库");
			String sqlconstent = sqlhelper.query(selectSql, null);
			if(sqlconstent!=null && !sqlconstent.equals("")){
                try {
                    FileOutputStream fout = new FileOutputStream(f);
                    fout.write(new StringBuffer().append(sqlconstent).toString()
                            .getBytes());
                    // 关闭文件(必需)
                    fout.close();
                } catch (Exception e) {
                    // A failed restore is only printed; the read below then cannot open the file
                    // and null is returned.
                    e.printStackTrace();
                }
            }else{
				return null;
			}
		}
		// 第一步
		javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory
				.newInstance(); // 生成一个解析器工厂
		try {
			// 禁止DOCTYPE声明，防止解析外部实体
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e1) {
			// 解析器不支持该特性时照常解析
		}
		// 第二步
		javax.xml.parsers.DocumentBuilder builder;
		try {
			builder = factory.newDocumentBuilder(); // 由解析器工厂生成解析器
		} catch (ParserConfigurationException e1) {
			// Without a parser, null is returned, the same as having no license.
			return null;
		}
		// 第三步
		org.w3c.dom.Document document = null; // 用解析器获取DOM树
		String arg0 = "";
		FileReader fr;
		try {
			fr = new FileReader(strPath);
			BufferedReader bufferedReader = new BufferedReader(fr);
			// Lines are concatenated without their terminators, so arg0 is the file content minus
			// line-break characters.
			String s = bufferedReader.readLine();
			while (s != null) {
				arg0 = arg0 + s; // 把全部行接在一起
				s = bufferedReader.readLine();
			}
			bufferedReader.close();
			fr.close();
		} catch (FileNotFoundException e2) {
			return null;
		} catch (IOException e2) {
			return null;
		}
		String ss = "";
		String key = "W";
		// The same XOR loop as in saveLicense reverses the mask and turns the file text back into
		// XML.
		try {
			char[] keyArray = key.toCharArray();
			byte[] byteArry = arg0.getBytes("UTF-8");
			// 每个字节与密钥首字符及1异或
			for (int i = 0; i < byteArry.length; i++) {
				byteArry[i] = (byte) (byteArry[i] ^ keyArray[0] ^ 1);
			}
			ss = new String(byteArry, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reaching this point means the file could be opened above, since a missing file already
		// returned null.
		if (f.exists()) {
			try {
				// ss.getBytes() re-encodes the text with the platform default charset for parsing.
				document = builder.parse(new ByteArrayInputStream(ss.getBytes()));

				// 从根节点遍历结点
				Element root = document.getDocumentElement(); // root是文档的根结点
				// Only the first Device element is used. A missing element or attribute throws an
				// exception that is caught below, leaving later fields empty.
				Node temp = root.getElementsByTagName("Device").item(0);
				if (temp.getNodeName().equals("Device")) {
					NamedNodeMap deviceattributemap = temp.getAttributes();
					info.mno = deviceattributemap.getNamedItem("Mno").getNodeValue();
					info.sno = deviceattributemap.getNamedItem("Sno").getNodeValue();
					info.ano = deviceattributemap.getNamedItem("Ano").getNodeValue();
					info.deviceId = deviceattributemap.getNamedItem("Deviceid")
							.getNodeValue();
					info.androidId = deviceattributemap.getNamedItem("Androidid")
							.getNodeValue();
					info.simNo = deviceattributemap.getNamedItem("Simno")
							.getNodeValue();

					// 多台设备的license拼接在一起时，取与当前设备号对应的那一组
					if (info.deviceId.contains("===")) {
						String[] mnos = info.mno.split("===");
						String[] snos = info.sno.split("===");
						String[] anos = info.ano.split("===");
						String[] deviceids = info.deviceId.split("===");
						String[] androidids = info.androidId.split("===");
						String[] simnos = info.simNo.split("===");

						int setindex = -1;

						for (int i = 0; i < deviceids.length; i++) {
							if (deviceids[i].equals(deviceid)) {
								info.deviceId = deviceid;
								setindex = i;
							}
						}

						// With no match, the first device id is reported and the other fields keep
						// their full "==="-joined text.
						if (!info.deviceId.equals(deviceid)) {
							info.deviceId = deviceids[0];
						}

						if (setindex != -1) {
							info.mno = mnos[setindex];
							info.sno = snos[setindex];
							info.ano = anos[setindex];
							info.androidId = androidids[setindex];
							info.simNo = simnos[setindex];
						}
					}

				}

				NodeList aProductNodeList = root.getElementsByTagName("Product");
				// Product j fills slot j of the ten-slot arrays. An eleventh Product would throw
				// and be caught below, leaving the first ten filled.
				for (int j = 0; j < aProductNodeList.getLength(); j++) {
					Node tempnode = aProductNodeList.item(j);
					if (tempnode.getNodeName().equals("Product")) {
						NamedNodeMap aattributemap = tempnode.getAttributes();
						Node aNode = aattributemap.getNamedItem("Type");
						String atype = aNode.getNodeValue();
						info.types[j] = atype;
						aNode = aattributemap.getNamedItem("Duedate");
						String aduedate = aNode.getNodeValue();
						info.dueDates[j] = aduedate;
						aNode = aattributemap.getNamedItem("Sum");
						String asum = aNode.getNodeValue();
						info.sums[j] = asum;
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//如果文件存在并且数据库中数据为空，则将授权文件内容写入数据库
			try{
				String sqlconstent = sqlhelper.query(selectSql, null);
				if(sqlconstent!=null && sqlconstent.equals("")){
					System.out.println("如果文件存在并且数据库中数据为空，则将授权文件内容写入数据库 start");
					Object[] parmar={1,arg0};
					sqlhelper.execute(insertSql, parmar);
					System.out.println("如果文件存在并且数据库中数据为空，则将授权文件内容写入数据库 end");
				}
			}catch(Exception e){
				
			}
			
			
			
		}
		return info;
	}

}
