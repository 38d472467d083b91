/*
 * Android bound service that decides whether a card-reading feature may run on this device and
 * returns an integer code, where 0 is the success value every path aims for and negative values
 * name the failed check. onCreate gathers the device ID, Android ID and SIM serial into instance
 * fields and creates the binder. A bound client then calls AuthBinder.authorize with an
 * AuthRequest. That call reads the authmode.lsc asset, builds authCode from the identifiers, and
 * takes one of five paths: version file, date file, trial mode, configuration-bound check, or a
 * file/database/network fallback.
 */
package com.dalbelia.bankcard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.com.dorrario.R;

import com.dalbelia.bankcard.lisence.AuthConfig;
import com.dalbelia.bankcard.lisence.AuthExecutor;
import com.dalbelia.bankcard.lisence.AuthRequest;
import com.dalbelia.bankcard.lisence.FileAuthorizer;
import com.dalbelia.bankcard.lisence.LicenseDates;
import com.dalbelia.bankcard.lisence.LicenseKeyBuilder;
import com.dalbelia.bankcard.lisence.LicenseMatcher;
import com.dalbelia.bankcard.lisence.LicenseParser;
import com.dalbelia.bankcard.lisence.StorageHelper;
import com.dalbelia.bankcard.lisence.VersionLicense;
import com.dalbelia.bankcard.lisence.VersionLicenseParser;
import app.license2.LicenseInfo;
import app.license2.LicenseStore;
import app.license2.SqlHelper;
import app.util2.StringUtils2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class AuthService extends Service {
	/**
	 * Created in onCreate and handed unchanged to every client by onBind, so all bound clients
	 * share one AuthBinder and the fields below.
	 */
	public AuthBinder binder;
	/**
	 * Holds the telephony device ID as text; authorize replaces it with simSerial when the
	 * SIM-binding flags are on, and it feeds authCode and the init files written by several paths.
	 */
	public String deviceId;
	public String androidId;
	public String authCode;
	public StorageHelper helper = new StorageHelper();
	/**
	 * Only authorize ever assigns this field, and only to true, so once trial mode is seen it
	 * stays on for the life of this service instance.
	 */
	public Boolean trialMode = false;
	/**
	 * Replaced on every authorize call by the parse of authmode.lsc, so values from an earlier
	 * call do not carry over.
	 */
	public AuthConfig config = new AuthConfig();
	/**
	 * Last code produced by authorize; it is reset to -1 at the start of each call and returned at
	 * the end.
	 */
	public int result;
	public String simSerial;

	public AuthService() {
		// 基础路径在此只被读取，结果未保存
		helper.getRoot();
		helper.getRoot();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class AuthBinder extends Binder {
		/**
		 * Reads every field of the request up front; the branches below choose a path from which
		 * of versionFile, dateFile, trial mode and the bound configuration is set, in that
		 * priority.
		 */
		public int authorize(AuthRequest cfg) {
			String ap_id = cfg.apId;
			String dev_code = cfg.devCode;
			String date_file = cfg.dateFile;
			String auth_file = cfg.authFile;
			String version_file = cfg.versionFile;
			String product_type = cfg.productType;
			String date_file_old = cfg.dateFileOld;

			// Any path that never assigns a new value returns -1. For example, the
			// bound-configuration path leaves -1 when the company_name resource is missing.
			result = -1;
			// ====MODE==== 先读取模式文件判断是否是试用版
			String authmodeb = readAsset(getAssets(), "authmode.lsc");
			LicenseParser hp = new LicenseParser();
			config = hp.parse(authmodeb);
			if (authmodeb != null) {
				boolean trialOn = false;
				// Only entries whose type is "14" count; the first one whose trial flag reads
				// exactly "on" turns trial mode on.
				for (int k = 0; k < config.types.length; k++) {
					if (config.types[k].equals("14")) {
						String para = config.trialFlags[k];
						if (para != null && !para.equals("") && para.equals("on")) {
							trialOn = true;
							break;
						}
					}
				}
				if (trialOn) {
					trialMode = true;
				}
			}
			// 两个开关都开启时，以SIM卡序列号作为设备号
			if (authmodeb != null) {
				boolean simBound = false;
				// Both the device-bind flag and the SIM-check flag of the same "14" entry must be
				// "on" for the SIM serial to become the device identity.
				for (int k = 0; k < config.types.length; k++) {
					if (config.types[k].equals("14")) {
						String para = config.deviceBindFlags[k];
						if (para != null && !para.equals("") && para.equals("on")) {
							String para1 = config.simCheckFlags[k];
							if (para1 != null && !para1.equals("") && para1.equals("on")) {
								simBound = true;
								break;
							}
						}
					}
				}
				if (simBound) {
					// The text "null" is tested because onCreate appends "" to the telephony
					// result, so a missing serial is stored as "null" rather than null.
					if (simSerial == null
							|| simSerial.equals("")
							|| simSerial.equals("null")) {
						result = -10501;
						return result;
					}

					// The swap happens before authCode is built, so the license code below is tied
					// to the SIM instead of the handset.
					deviceId = simSerial;
				}
			}

			LicenseKeyBuilder vc = new LicenseKeyBuilder();
			// authCode is passed on as device_code to every later matcher, the async task and the
			// file authorizer.
			authCode = vc.build("1.0", deviceId, androidId);

			// ====MODE==== 读卡模式校验
			int re14;
			// When the configuration has no "14" key, re14 stays 0. Otherwise its result is
			// applied at the end and can still fail a call whose path returned 0.
			if (config.hasKey("14")) {
				re14 = config.checkKey("14", dev_code);
			} else
				re14 = 0;

			// A non-empty version file wins over every other path, and its code is returned
			// directly without the re14 step at the end.
			if (version_file != null && !version_file.equals("")) {
				// ===================================== 版本授权======================================
				if (version_file.equals("assets")) {
					version_file = StringUtils2.getStoragePath()
							+ "/AndroidWT/IDCard/wtversion.lsc";
				}
				VersionLicenseParser lp = new VersionLicenseParser();
				int res;
				if (StringUtils2.isValidPath(version_file)) {
					VersionLicense lc = null;
					try {
						lc = lp.parse(version_file);
					} catch (Exception e) {
					}
					if (lc.devCode.equals(dev_code)) {
						// 111 marks "not found". Because the loop has no break, the last "14"
						// entry wins; for example, types {"11","14","14"} give index 2.
						int index14 = 111;
						for (int k = 0; k < lc.types.length; k++) {
							if (lc.types[k] != null && !lc.types[k].equals("")
									&& !lc.types[k].equals("null")
									&& lc.types[k].equals("14")) {
								index14 = k;
							}
						}
						if (index14 != 111) {
							if (lc.enabled != null && !lc.enabled.equals("")
									&& !lc.enabled.equals("null")
									&& lc.enabled.equals("yes")) {
								// This is a prefix test, so a system version "4.4.2" passes
								// against a licensed "4.4".
								if (lp.getSystemVersion().startsWith(lc.systemVersions[index14])) {
									// This is a substring test on the stored product-type string,
									// not an exact match.
									if (lc.productTypes[index14].contains(product_type)) {
										String dir = Environment.getExternalStorageDirectory()
												+ "/AndroidWT";
										File root = new File(dir);
										if (!root.exists()) {
											root.mkdirs();
										}
										// The value starts at -10205 so any exception while
										// writing the init file leaves that code in place.
										res = -10205;
										try {
											File initFile = new File(dir + "/wtversioninit.lsc");
											if (initFile.exists()) {
												initFile.delete();
											}
											initFile.createNewFile();
											// dDecode's XOR is its own inverse, so here it encodes
											// the device ID before it is stored in
											// wtversioninit.lsc. Any older copy is deleted first.
											String str3 = dDecode(deviceId);
											FileOutputStream out = new FileOutputStream(initFile);
											out.write(str3.getBytes());
											out.close();
											res = 0;
										} catch (Exception e) {
										}
									} else {
										res = -10203;
									}
								} else {
									res = -10202;
								}
							} else {
								res = -10207;
							}
						} else {
							res = -10201;
						}
					} else {
						res = -10200;
					}
				} else {
					res = -10204;
				}
				System.out.println("AUTH-ReturnAuthority:" + res);
				result = res;
			} else {
				if (date_file != null && !date_file.equals("")) {
					// ===================================== 日期授权======================================
					if (date_file.equals("assets")) {
						date_file = StringUtils2.getStoragePath()
								+ "/AndroidWT/IDCard/wtdate.lsc";
					}
					// The base name picks the branch. For "/sdcard/AndroidWT/IDCard/wtdate.lsc" it
					// is "wtdate", which goes to FileAuthorizer; any other name is parsed inline
					// below.
					int index1 = date_file.lastIndexOf(".");
					String filename = date_file.substring(
							date_file.lastIndexOf("/") + 1, index1);
					Boolean dateFlag = true;
					if (filename == null || filename.equals("")
							|| !filename.equals("wtdate"))
						dateFlag = false;
					FileAuthorizer dauth = new FileAuthorizer();

					// 调用授权工具类，根据传入的参数验证
					if (dateFlag) {
						result = dauth.authorize(date_file, dev_code, "11",
								deviceId);
						// -10090 is a warning rather than a failure: a toast shows dauth.message
						// and the result becomes 0.
						if (result == -10090) {
							Toast.makeText(
									getApplicationContext(),
									R.color.abc_primary_text_disable_only_material_dark
											+ dauth.message
											+ R.color.abc_primary_text_disable_only_material_light,
									Toast.LENGTH_LONG).show();
							result = 0;
						}
					} else {
						int res;
						// In the inline format, the first line of the file is decoded and split on
						// ";". Field 0 is the date, field 1 must equal dev_code, and field 2 must
						// be "11".
						if (StringUtils2.isValidPath(date_file)) {
							String data = null;
							String[] str_ = null;
							boolean readFailed = false;
							File FileInit = new File(date_file);// lsc文件
							if (FileInit.exists()) {
								try {
									BufferedReader br = new BufferedReader(
											new FileReader(FileInit));
									data = br.readLine();
									br.close();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									readFailed = true;
								} catch (IOException e) {
									e.printStackTrace();
									readFailed = true;
								}
							}
							// 解析lsc文件
							if (!readFailed) {
								str_ = dDecode(data).split(";");
							}
							if (str_[1] != null
									&& str_[1].equals(dev_code)) {
								dauth.message = str_[0];
								int lastLscDate = LicenseDates.checkDate(str_[0]);
								if (lastLscDate >= -90) {
									if (str_[2] != null && !str_[2].equals("")
											&& str_[2].equals("11")) {
										// 生成本地文件
										StorageHelper ph = new StorageHelper();
										// On success the transformed device ID is written to
										// idcarddateinit.lsc under StorageHelper's root plus
										// "/dalbelia", replacing any existing copy. If writing
										// fails, the file is deleted.
										String BasePath2 = ph.getRoot()
												+ "/dalbelia";
										File newfile3 = new File(BasePath2
												+ "/idcarddateinit.lsc");
										if (newfile3.exists()) {
											newfile3.delete();
										}
										File root = new File(BasePath2);
										if (!root.exists()) {
											root.mkdirs();
										}
										try {
											newfile3.createNewFile();
											String str3 = ph.transform(deviceId);
											FileOutputStream out = new FileOutputStream(
													newfile3);
											out.write(String.valueOf(str3).getBytes());
											out.close();
											res = 0;
										} catch (Exception e) {
											newfile3.delete();
											res = -10303;
										}
									} else {
										res = -10301;
									}
								} else {
									res = -111111;// 授权文件校验错误
								}
								if (lastLscDate < -90) {
									res = -10300;
								}
								if (lastLscDate < 0 && lastLscDate >= -90) {
									res = -10090;
								}
							} else {
								res = -10302;
							}
						} else {
							res = -10304;
						}
						result = res;
					}
					// This turns the inline branch's -10090 into 0. The FileAuthorizer branch has
					// already set 0 by this point, so the toast cannot appear twice.
					if (result == -10090) {
						Toast.makeText(
								getApplicationContext(),
								R.color.abc_primary_text_disable_only_material_dark
										+ dauth.message
										+ R.color.abc_primary_text_disable_only_material_light,
								Toast.LENGTH_LONG).show();
						result = 0;
					}
				} else if (trialMode) {
					// Trial mode skips all file checks, but the re14 step at the end still
					// applies.
					result = 0;
				} else if (config.isBound("14")) {// 读卡模式
					// The package name, the installed application label and the company_name
					// string resource are all passed to config.verify. If any lookup fails, verify
					// is skipped.
					String packName = getPackageName();
					getResources().getIdentifier(
							"app_name", "string", getPackageName());
					PackageInfo packageinfo = null;
					try {
						packageinfo = getPackageManager().getPackageInfo(
								getApplication().getPackageName(), 0);

					} catch (PackageManager.NameNotFoundException e) {

					}
					String appName = packageinfo.applicationInfo.loadLabel(
							getPackageManager()).toString();

					String companyName = null;
					try {
						int company_nameResId = getResources()
								.getIdentifier("company_name", "string",
										getPackageName());
						companyName = getResources().getString(
								company_nameResId);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),
								R.color.abc_primary_text_material_dark,
								Toast.LENGTH_LONG).show();
					}
					if (appName != null && companyName != null) {
						result = config.verify("14", dev_code, packName, appName,
								companyName);
					}
					// 显示日期提示
					if (result == -10090) {
						// Here the date warning only becomes 0 when the mode check also passed;
						// otherwise -10090 is returned.
						if (re14 == 0) {
							Toast.makeText(
									getApplicationContext(),
									R.color.abc_primary_text_disable_only_material_dark
											+ ((config.dateMessage == null
													|| config.dateMessage.equals("")
													|| config.dateMessage.equals("null") ? ""
													: config.dateMessage))
											+ R.color.abc_primary_text_disable_only_material_light,
									Toast.LENGTH_SHORT).show();
							result = 0;
						}
					}

				} else {
					Log.e("AuthService", "未匹配到任何授权方式");
					// This is the fallback when no other mode applies. It first tries local
					// evidence (the license file at Path, then row 1 of wt.db's old_lsc table,
					// then LicenseStore), and only if that fails does it try the network or
					// external files.
					AuthExecutor ae = new AuthExecutor(AuthService.this);
					String device_code = authCode;
					String devID = deviceId;
					String ID_or_MAC = androidId;
					String IMSI = simSerial;
					String auth_type = "14";

					String[] tmp = new String[12];
					LicenseMatcher cv = new LicenseMatcher();
					String Path = ae.getPath(auth_type);
					String oldpath = StringUtils2.getStoragePath()
							+ "/AndroidWT/bankcard.lsc";
					File newfile = new File(Path);
					File oldfile = new File(oldpath);
					int checkre14;
					int auth_idcard;
					// 先判断授权文件，以及是否能用
					if (newfile.exists() || oldfile.exists() || !oldfile.exists()) {
						boolean verifyResult14 = false;
						checkre14 = 0;
						// A license file contains two pairs that can be matched against
						// device_code: fields 2 and 1, then fields 8 and 7 as a backup. If the
						// read throws, the first pair becomes empty strings.
						if (newfile.exists()) {
							try {
								tmp = ae.readFields(Path);
							} catch (Exception e) {
								tmp[1] = "";
								tmp[2] = "";
							}
							// 验证授权文件
							verifyResult14 = cv.matches(tmp[2], device_code, tmp[1]);
							System.out.println("校验标志:" + verifyResult14);

							// 如果授权文件校验失败则进一步验证备份授权内容
							if (verifyResult14 == false) {
								if (tmp.length >= 8 && tmp[8] != null
										&& tmp[7] != null) {
									verifyResult14 = cv.matches(tmp[8], device_code, tmp[7]);
								}
							}
						}
						// 取wt.db授权文件
						else {
							// With no license file, the first old_lsc row is used. When that row
							// is empty, a LicenseStore record must both match and have a "14" date
							// check of exactly 0.
							SqlHelper s = new SqlHelper(ae.context, "wt.db", 2);
							String old_query_device = "select * from old_lsc where _id="
									+ 1;
							String data = s.query(old_query_device, null);
							if (data == null || data.equals(""))// 数据库没有授权
							{
								if (!oldfile.exists() && oldfile.exists()) {
									checkre14 = 1;
								} else {
									System.out.println("授权开始");
									LicenseInfo licInfo = LicenseStore.loadLicense(devID);
									System.out.println("读取数据结束");
									if (licInfo != null) {
										verifyResult14 = cv.matches(
												licInfo.ano,
												device_code,
												licInfo.sno);

										if (verifyResult14) {
											int lastLscDate = LicenseDates.checkLicenseDate("14",
													licInfo.types,
													licInfo.dueDates,
													licInfo.sums);
											if (lastLscDate == 0) {
												verifyResult14 = true;
											} else {
												verifyResult14 = false;
											}
										}
									}
								}
							} else {
								try {//从数据库取授权
									// The database row uses the same encoding and field layout but
									// is comma-separated. After matching, the still-encoded row is
									// copied to the file at Path.
									String _dataOld = dDecode(data);
									String[] oldData = _dataOld.split(",");// 授权信息
									verifyResult14 = cv.matches(
											oldData[2],
											device_code,
											oldData[1]);
									if (verifyResult14 == false) {
										if (oldData.length >= 8 && oldData[8] != null
												&& oldData[7] != null) {
											verifyResult14 = cv.matches(
													oldData[8],
													device_code,
													oldData[7]);
										}
									}
									File root = new File(Environment
											.getExternalStorageDirectory()
											.toString() + "/dalbelia/");
									if (!root.exists()) {
										root.mkdirs();
									}
									FileOutputStream out = new FileOutputStream(
											Path);
									out.write(data.getBytes());
									out.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// checkre14 stays 0 only after a successful local match; any failure sets
						// 1 and sends control to the remote or file steps below.
						if (verifyResult14 == true) {
							auth_idcard = 0;
						} else {
							checkre14 = 1;
							auth_idcard = -1;
						}
					} else {
						checkre14 = 1;
						auth_idcard = -1;
					}
					// ========== 判断是否授权
					// 判断异步通讯任务、文件授权或者自动判断授权类型
					if (checkre14 != 0) {
						// 异步通讯授权方式
						if (ap_id != null && !ap_id.equals("")
								&& !ap_id.equals("null")) {
							// The async task runs with a parameter array whose order must stay
							// fixed. get() blocks this thread until it finishes, and -10014
							// remains if the wait is interrupted or the task fails.
							String[] paras =
							{ auth_type, ap_id, device_code, ID_or_MAC, devID, IMSI, date_file_old };
							auth_idcard = -10014;
							try {
								ae.task.execute(paras);
								auth_idcard = ae.task.get();
							} catch (InterruptedException | ExecutionException e) {
							}
						} else {
							// Style 4 is the default when the file name fits no pattern. A name
							// ending in "authfile.db" gives style 3.
							int style = 4;
							if (auth_file != null && !auth_file.equals("")
									&& !auth_file.equals("null")
									&& !auth_file.equals(" ")) {
								// 文件授权方式--手动进行参数配置
								String fileDevID;
								// Files are named after the device ID, falling back to the Android
								// ID when the device ID is empty or the text "null".
								if (devID != null && !devID.equals("")
										&& !devID.equals("null")) {
									fileDevID = devID;
								} else {
									fileDevID = ID_or_MAC;
								}
								Log.e("auth.jar", "devID:" + fileDevID);
								int re_style1 = auth_file.lastIndexOf(".");
								int re_style2 = auth_file.lastIndexOf("/");
								String filetype = auth_file.substring(re_style1,
										auth_file.length());
								if (filetype.equals(".db")) {
									String k = auth_file.substring(re_style2 + 1,
											re_style1);
									if (k.equals("authfile")) {
										style = 3;
									}
								} else {

									String re_style3;
									int num = 0;
									try {
										num = auth_file.lastIndexOf("_");
									} catch (Exception e) {
									}
									// Style 1 needs exactly two characters between the last "_"
									// and the last ".". For example, "/sdcard/ABC_01.txt" has "_"
									// at 11 and "." at 14, so the name "ABC" is compared.
									// "/sdcard/ABC.txt" falls to style 2.
									if (num > 0 && re_style1 - num == 3) {
										re_style3 = auth_file.substring(
												re_style2 + 1, num);
										Log.e("auth.jar",
												"-3.deviceidTXT:" + re_style3);
										if (re_style3.equals(fileDevID)) {
											style = 1;
										}
									} else {
										re_style3 = auth_file.substring(
												re_style2 + 1, re_style1);
										Log.e("auth.jar", "-else.deviceidTXT:"
												+ re_style3);
										if (re_style3.equals(fileDevID)) {
											style = 2;
										}
									}
								}
								Log.e("auth.jar", "type_int:" + style);
								auth_idcard = ae.executeAuth(auth_type, style, auth_file,
										device_code, ID_or_MAC, devID, IMSI);
							} else {// 根据文件名字，判断授权文件是哪种类型
								String newauth2 = "";
								String fileDevID;
								if (devID != null && !devID.equals("")
										&& !devID.equals("null")) {
									fileDevID = devID;
								} else {
									fileDevID = ID_or_MAC;
								}
								// 判断授权文件是否存在并符合要求
								String xinFile = ae.findFile(auth_type, fileDevID);
								String baseFile = StringUtils2.concat(
										new StringBuilder(StringUtils2.getStoragePath()),
										"/", fileDevID, ".txt");
								String oldFile = (StringUtils2.getStoragePath())
										+ "/authfile.db";
								if (StringUtils2.isValidPath(xinFile)) {// 判断存在设备号命名的文件
									style = 1;
								} else if (StringUtils2.isValidPath(baseFile)) {// 判断存在基准授权
									style = 2;
								} else if (StringUtils2.isValidPath(oldFile)) {// 判断是老版本db文件
									style = 3;
								}
								switch (style) {
								case 1:
									newauth2 = ae.findFile(auth_type, fileDevID);
									break;
								case 2:
									newauth2 = StringUtils2.concat(
											new StringBuilder(StringUtils2.getStoragePath()), "/",
											fileDevID, ".txt");
									break;
								case 3:
									newauth2 = StringUtils2.getStoragePath() + "/authfile.db";
									break;
								}
								System.out.println("创建授权文件");
								auth_idcard = ae.executeAuth(auth_type, style, newauth2,
										device_code, ID_or_MAC, devID, IMSI);
							}
						}
					}
					result = auth_idcard;
				}

				if (result == 0) {
					// Every path except the version file ends here, so a successful result is
					// replaced by the mode check; for example, 0 with re14 = -5 returns -5.
					result = re14;
				}
			}
			return result;

		}
	}

	// 与字符"W"及1逐字节异或，失败时返回空串
	private String dDecode(String str) {
		try {
			char[] key = { (("W").toCharArray())[0] };
			byte[] bytes = str.getBytes("UTF-8");
			// Each byte is XORed with 'W' and with 1. The inner loop splits the signed result into
			// four bytes, and parts[3] is the low byte, so it writes back the same XORed value.
			for (int i = 0, one = 1, length = bytes.length; i < length; i++) {
				bytes[i] = (byte) (bytes[i] ^ (int) (key[0]) ^ one);
				int value = bytes[i];
				byte[] parts = new byte[4];
				for (int j = parts.length - 1; j > -1; j--) {
					parts[j] = new Integer(
							value & (255)).byteValue();
					value = value >> 8;
				}
				bytes[i] = parts[3];
			}
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// An encoding failure yields an empty string, which the callers then split or write as
			// is.
			return "";
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new AuthBinder();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Appending "" turns a null ID into "null", which the checks in authorize test for
		// explicitly.
		deviceId = tm.getDeviceId() + "";
		androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID) + "";
		simSerial = tm.getSimSerialNumber() + "";

	}

	// 读取assets中的文件内容
	public final String readAsset(AssetManager am, String assetName) {
		String res = null;
		try {
			InputStream is = am.open(assetName);
			// The buffer size comes from available(), and a single read fills it. Any exception
			// leaves res null, which authorize treats as a missing asset.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			res = new String(buffer);
		} catch (Exception e) {
		}
		return res;
	}

}
