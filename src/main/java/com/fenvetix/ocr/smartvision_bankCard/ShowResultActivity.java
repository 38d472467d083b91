/*
 * Shows the result of a bank-card scan. onCreate reads the scan data from the launching Intent,
 * sizes the views in proportion to the screen, and for a card-number result looks up the card's
 * issuer details before filling the views. onCreate must call initView, then fitBackground, then
 * recognizeCardNumber, because the layout code needs the found views, and both the lookup and the
 * later button sizing read textUnit and screenWidth set by fitBackground. recognizeCardNumber
 * first checks a license, through an AuthConfig parsed from an asset or through license data read
 * from a file, a local database or LicenseStore. Only when that check passes does it ask
 * LicenseChecker.realCardRecInfo for details, which come back as a four-slot String array whose
 * first slot picks an error toast, an unknown-card layout or a ResultRenderer update.
 */
package com.fenvetix.ocr.smartvision_bankCard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.fenvetix.ocr.R;
import com.dalbelia.bankcard.lisence.DeviceFP;

import app.codec.AtomDecoder;
import app.codec.Base64AtomDecoder;
import app.codec.StreamExhaustedException;
import app.result.ResultInfo;
import app.result.ResultRenderer;
import app.result.listener.BackClickListener;
import app.result.listener.OkClickListener;
import com.dalbelia.bankcard.lisence.AuthConfig;
import com.dalbelia.bankcard.lisence.LicenseChecker;
import com.dalbelia.bankcard.lisence.LicenseParser;
import com.dalbelia.bankcard.lisence.LicenseKeyBuilder;
import com.dalbelia.bankcard.lisence.LicenseFiles;
import app.license2.LicenseInfo;
import app.license2.LicenseStore;
import com.dalbelia.bankcard.lisence.LicenseMatcher;
import app.license2.SqlHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class ShowResultActivity extends Activity{
	public ImageButton backButton;
	public TextView hintTextView;
	public ImageView resultImageView;
	public TextView surplusTimesTextView;
	public Button okButton;
	public TextView cardNumTextView,bankNameTextView,bankCodeTextView,cardNameTextView,cardTypeTextView;
	/**
	 * ARGB pixels from the "PicR" extra; onCreate builds a 400 x 80 bitmap from them, so a
	 * non-null array needs at least 32000 entries.
	 */
	public int[] picData;
	/**
	 * Device code from the "devCode" extra, passed to AuthConfig.verify as the second argument, or
	 * Base64-decoded and retried when the first verify returns -10601.
	 */
	public String  devCode;
	public String cardNumber;
	/**
	 * Base text size in pixels, set by fitBackground to half the back-button height;
	 * recognizeCardNumber reads it, so fitBackground must run first.
	 */
	public int textUnit;
	public int screenWidth,screenHeight;
	/**
	 * Crop rectangle for the image-file result, held as left, top, width, height in that order,
	 * filled from the "l", "t", "w" and "h" extras.
	 */
	public int[] cropRect=new int[4];
	public Bitmap croppedBitmap=null;
	public String imagePath;

	public String tag = "showresylt";

	/**
	 * Strips the spaces from the scanned card number, checks the license, fetches the card details
	 * and shows them or an error toast. An empty argument only clears the four detail views.
	 */
	public final void recognizeCardNumber(String a) {
		StringBuffer sb =new StringBuffer(a);
		String str = null;
		
		// Each space is deleted and i is stepped back so the character shifted into slot i is
		// checked too; for example "6222 0200" becomes "62220200". str stays null when the input
		// is empty, which the next checks rely on.
		for(int i=0;i<sb.length();i++){
			char m=sb.charAt(i);
			if(m==' '){
				sb =sb.deleteCharAt(i);//删除掉空格
				i--;
			}
			str= sb.toString();
		}
		
		if(!a.equals("")){
			//如果接口传递失败或者是未传递cardNum 则不调用接口
			if(str != null && !str.equals("")){
				// The checker is built on this activity, and its context field supplies the
				// assets, package manager and resources used below.
				LicenseChecker BankCard = new LicenseChecker(this);
				String devive_code = devCode;
				String[] emptyFields1 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields2 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields3 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields4 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields5 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields6 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields7 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields8 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields9 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields10 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields11 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields12 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields13 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields14 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields15 = {"", "", "", "", "", "", "", "", "", ""};
				String[] emptyFields16 = {"", "", "", "", "", "", "", "", "", ""};
				// The asset "authmode.lsc" decides the path taken: when it parses to a config
				// holding key "14", the device code is verified directly; otherwise any non-empty
				// content leads to the file, database and LicenseStore checks further down.
				String info3 = BankCard.readAsset(BankCard.context.getAssets(), "authmode.lsc");
				AuthConfig ac = new LicenseParser().parse(info3);
				// Result slots: when [0] is "-1", [1] holds the toast text; when [0] is a single
				// space, the card is unknown; otherwise [0] is the bank name, [1] the card name,
				// [2] the bank code and [3] the card type.
				String[] accountMsg = new String[4];
				if (info3 != null && ac.hasKey("14")) {
					// Package name, app label and the "company_name" string are passed to verify
					// with the device code; a missing string resource becomes "".
					String packageName = BankCard.context.getPackageName();
					PackageInfo pkgInfo = null;
					try {
						 pkgInfo = BankCard.context.getPackageManager().getPackageInfo(
								BankCard.context.getPackageName(),0);
					} catch (PackageManager.NameNotFoundException e) {
					}
					String appName = pkgInfo.applicationInfo.loadLabel(BankCard.context.getPackageManager())
							.toString();
					if (appName == null) 
						appName = "";
					String company;
					try{
						int id = BankCard.context.getResources().getIdentifier(
								"company_name"	, "string", BankCard.context.getPackageName());
						//取得字符串
						company = BankCard.context.getResources().getString(id);
					}catch(Resources.NotFoundException e ){
						e.printStackTrace();
						company = "";
					}

					if (devive_code != null && !str.equals("")) {
						// A result of 0 means the device code verified at once; -10601 leads to a
						// retry with the device code decoded as Base64; any other code becomes the
						// error text.
						int code = ac.verify("14", devive_code, packageName, appName, company);
						if(code==0){
							accountMsg = BankCard.realCardRecInfo(str);
						}else if(code==-10601){
							try {
								AtomDecoder decoder = new Base64AtomDecoder();
								// The deprecated String.getBytes(int, int, byte[], int) keeps only
								// the low eight bits of each char, which is enough for Base64
								// text.
								byte mApp_code[] =new byte[devive_code.length()];
								devive_code.getBytes(0, devive_code.length(), mApp_code, 0);
								ByteArrayInputStream bais = new ByteArrayInputStream(mApp_code);
								ByteArrayOutputStream baos  = new ByteArrayOutputStream();
								PushbackInputStream pb = new PushbackInputStream( bais);
								// decode line by line (72 chars, 4 per atom) until the stream is exhausted
								decodeLoop:
								while (true) {
									// Each pass of the inner loop decodes one 72-character line as
									// four-character atoms: offsets 0 through 64 decode one atom
									// each, and at offset 68 the sum reaches 72, so the last atom
									// is decoded and the outer loop starts the next line.
									for(int offset=0; ;offset += 4){
										try {
											if ((offset + 4) < 72){
												decoder.decodeAtom(pb, baos, 4);
											} else if ((offset + 4) == 72) {
												decoder.decodeAtom(pb, baos, 4);
												break;
											} else {
												decoder.decodeAtom(pb, baos,72-offset);
												break;
											}
										} catch (StreamExhaustedException e) {
											byte[] tmp = baos.toByteArray();
											int code1 = ac.verify("14", new String(tmp), packageName, appName, company);
											if(code1 == 0){
												accountMsg = BankCard.realCardRecInfo(str);
											}else{
												accountMsg[0] = "-1";
												// The failure text appends the code from the first
												// verify call, not code1.
												accountMsg[1] = String.valueOf(BankCard.context.getResources()
														.getString(BankCard.context.getResources()
														.getIdentifier("toast_code", "string", BankCard.context.getPackageName()))) + code;
											}
											// The labelled break leaves both loops, since the
											// outer while(true) has no other exit.
											break decodeLoop;
										}
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else {
							accountMsg[0] = "-1";
							accountMsg[1] = String.valueOf(BankCard.context.getResources()
									.getString(BankCard.context.getResources()
									.getIdentifier("toast_code", "string", BankCard.context.getPackageName()))) + code;
						}
					}
				} else if (info3 != null && !info3.equals("")) {
					// Builds the key that stored license entries are matched against, from the
					// fixed version "1.0" with the checker's deviceId and appKey.
					String newinfo = new LicenseKeyBuilder().build("1.0", BankCard.deviceId, BankCard.appKey);
					String[] mParams = {"", "", "", ""};
					DeviceFP fp = new DeviceFP();
					TelephonyManager tm = (TelephonyManager) BankCard.context.getSystemService(Context.TELEPHONY_SERVICE);

					LicenseFiles LF = new LicenseFiles(BankCard.context);
					//获取权限文件路径
					String sdCardPath_local  = LF.getPath("14");
				 
					boolean flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
					File sdDir = null;
					if(flag)
					{   
						sdDir = Environment.getExternalStorageDirectory();//获取跟目录
					} 
					String sdCardPathString=String.valueOf(sdDir.toString())+"/AndroidWT/bankcard.lsc";
					File encryFile = new File(sdCardPath_local);
					File sdcard = new File(sdCardPathString);
					LicenseMatcher lv = new LicenseMatcher();
					boolean bl;
			    
					if(encryFile.exists()||sdcard.exists()||!sdcard.exists()){
						if(encryFile.exists()){
							try {
								mParams = LF.read(sdCardPath_local);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The first stored license lies in fields 1 and 2; field 3 holds the
							// device id it was issued for.
							bl = lv.matches(mParams[2], newinfo, mParams[1]);
							// When the fingerprint field is null, a single space or the text
							// "null", the stored device id is copied into it only if it equals the
							// checker's deviceId; any other id fails the check.
							if(fp.a == null||fp.a.equals(" ") ||fp.a.equals("null")){
								if(BankCard.deviceId.equals(mParams[3])){
									fp.a = mParams[3];
								}else{
									bl=false;
								}
							}
							// When the first entry fails, fields 7 and 8 give a second license to
							// match, with its device id in field 9, checked the same way.
							if(!bl&&mParams.length>=8){
								if(mParams[8]!=null&&mParams[7]!=null){
									bl = lv.matches(mParams[8], newinfo, mParams[7]);
								}
								if(fp.a == null||fp.a.equals(" ") ||fp.a.equals("null")){
									if(BankCard.deviceId.equals(mParams[9])){
										fp.a = mParams[9];
									}else{
										bl=false;
									}
								}
							}
						}else{
							// No license file, so the first row of the old_lsc table in wt.db is
							// tried; an empty or missing row leads on to LicenseStore.
							SqlHelper sql = new SqlHelper(BankCard.context,"wt.db",2);
							String str1 = "select * from old_lsc where _id=1";
							String dstr = sql.query(str1, null);
							if(dstr!=null&&!dstr.equals("")){
								try{
									String decodedStr;
									try{
										char[] c ="W".toCharArray();
										byte[] bs=dstr.getBytes("UTF-8");
										// Each byte is XORed with 'W' and then with 1; the result
										// is split into four big-endian bytes and only the last
										// one, the low eight bits, is stored back.
										for(int i=0;i<bs.length;i++){
											int value = bs[i]^c[0]^1;
											byte[] valueBytes = new byte[4];
											for(int j=valueBytes.length-1;j>-1;j--){
												valueBytes[j] = new Integer(value & 0xff).byteValue();
												value >>= 8;
											}
											bs[i] = valueBytes[3];
										}
										decodedStr = new String(bs, "UTF-8");
									}catch (Exception e) {
										e.printStackTrace();
										decodedStr = "";
									}
									// The decoded row is comma-separated, with fields 1 and 2
									// taking the same roles as in the license file.
									String[] strs=decodedStr.split(",");
									bl = lv.matches(strs[2], newinfo, strs[1]);
									try{
										if(fp.a == null||fp.a.equals(" ") ||fp.a.equals("null")){
											if(BankCard.deviceId.equals(mParams[3])){
												fp.a = mParams[3];
											}else{
												bl=false;
											}
										}
										if(!bl&&mParams.length>=8){
											if(mParams[8]!=null&&mParams[7]!=null){
												bl = lv.matches(mParams[8], newinfo, mParams[7]);
											}
											if(fp.a == null||fp.a.equals(" ") ||fp.a.equals("null")){
												if(BankCard.deviceId.equals(mParams[9])){
													fp.a = mParams[9];
												}else{
													bl=false;
												}
											}
										}
										// The row's raw text, before decoding, is written to the
										// local license file path so that a later call reads it
										// through the file branch.
										String outDstrSavePath=Environment.getExternalStorageDirectory().toString()+"/dalbelia/";
										File file =new File(outDstrSavePath);
										if(!file.exists()){
											file.mkdirs();
										}
										FileOutputStream fos=new FileOutputStream(sdCardPath_local);
										fos.write(dstr.getBytes());
										fos.close();
									}catch (Exception e) {
										e.printStackTrace();
									}
								}catch (Exception e) {
									bl = false;
									e.printStackTrace();
								}
							}else{
								System.out.println("读取授权文件");
								// The telephony device id is preferred as the LicenseStore key;
								// when it is null or empty, the secure ANDROID_ID is used instead.
								TelephonyManager tel =(TelephonyManager) BankCard.context.getSystemService(Context.TELEPHONY_SERVICE);
								LicenseInfo licInfo;
								if (tel.getDeviceId() != null && !tel.getDeviceId().equals("")){
									licInfo = LicenseStore.loadLicense(tel.getDeviceId());
								}else{
									licInfo = LicenseStore.loadLicense(Settings.Secure.getString(BankCard.context.getContentResolver(),Settings.Secure.ANDROID_ID));
								}
								if(licInfo!=null){
									// A stored license matches on its ano and sno fields, and its
									// deviceId fills the fingerprint only when that field is blank
									// or "null".
									bl = lv.matches(licInfo.ano,newinfo,licInfo.sno);
									if(fp.a == null||fp.a.equals(" ") ||fp.a.equals("null")){
										fp.a = licInfo.deviceId;
									}
								}else{
									bl = false;
								}
							}
						}
					} else {
						bl=false;
					}
					 
					// The outcome of whichever path ran: on a match the details are fetched,
					// otherwise the toast text ends with LicenseChecker.errorCode.
					if(bl){
						accountMsg = BankCard.realCardRecInfo(str);
					}else{
						accountMsg[0] = "-1";
						accountMsg[1] = String.valueOf(BankCard.context.getResources()
								.getString(BankCard.context.getResources()
								.getIdentifier("toast_code", "string", BankCard.context.getPackageName())))
								+ String.valueOf(LicenseChecker.errorCode);
					}
				}else{
					// No usable authmode asset leads to the fixed error code -10401.
					accountMsg[0] = "-1";
					accountMsg[1] = String.valueOf(BankCard.context.getResources()
							.getString(BankCard.context.getResources()
							.getIdentifier("toast_code", "string", BankCard.context.getPackageName())))
							+ String.valueOf(-10401);
				}
				 
				// A single space in the first slot marks an unknown card; the bank-name view is
				// then centred under the card number with text at 0.65 of textUnit, for example 41
				// px when textUnit is 64.
				if(accountMsg[0].equals(" ")){
					String unknownCardTypeText = getResources().getString(R.string.unknow_card_type);
					
					RelativeLayout.LayoutParams bankNameParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					bankNameParam.addRule(RelativeLayout.BELOW, R.id.cardNumTextView);
					bankNameParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					bankNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textUnit*0.65));
					bankNameTextView.setLayoutParams(bankNameParam);
					
				}else if(accountMsg[0].equals("-1")){
					String toastPl = accountMsg[1];
					Toast.makeText(ShowResultActivity.this, toastPl, Toast.LENGTH_LONG).show();
				}
				else{
					// Each value is prefixed with its localized label and a space, stored in
					// resultInfo, and the whole object is handed to resultRenderer.
					String bankNameLabel = getResources().getString(R.string.bank_name);
					String bankNameText = bankNameLabel+" "+accountMsg[0];
					String bankCodeLabel = getResources().getString(R.string.bank_code);
					String bankCodeText = bankCodeLabel+" "+accountMsg[2];
					String cardNameLabel = getResources().getString(R.string.card_name);
					String cardNameText = cardNameLabel+" "+accountMsg[1];
					String cardTypeLabel = getResources().getString(R.string.card_type);
					String cardTypeText = cardTypeLabel+" "+accountMsg[3];
					resultInfo.bankName = bankNameText;
					resultInfo.bankCode = bankCodeText;
					resultInfo.cardName = cardNameText;
					resultInfo.cardType = cardTypeText;
					resultRenderer.render(resultInfo);
				}
				
				String retult = Arrays.toString(accountMsg);
				
			}
		}else{
			bankNameTextView.setText("");
			bankCodeTextView.setText("");
			cardNameTextView.setText("");
			cardTypeTextView.setText("");
		}
	}
	/**
	 * Created in onCreate before recognizeCardNumber runs; it receives the filled ResultInfo once
	 * the details are known.
	 */
	public ResultRenderer resultRenderer;
	/**
	 * Collects the card number, picture pixels and labelled details that are passed to
	 * resultRenderer.
	 */
	public ResultInfo resultInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_show_result);
		resultRenderer = new ResultRenderer();
		resultInfo = new ResultInfo();
		Intent intent=getIntent();
		picData=intent.getIntArrayExtra("PicR");//取图片
		char[] c=intent.getCharArrayExtra("StringR");//取数据
		// The "Success" extra chooses the layout: 2 is a card-number result with a pixel array, 3
		// is an image file cropped by a rectangle, and the default 0 matches neither, so only the
		// shared layout is applied.
		int t=intent.getIntExtra("Success", 0);//识别是否成功
		cardNumber = intent.getStringExtra("cardNumber");//传递的cardNum
		resultInfo.cardNumber = cardNumber;
		System.out.println("----feng-"+resultInfo.cardNumber);
		devCode = intent.getStringExtra("devCode");
		intent.getStringExtra("ReturnAciton");
		intent.getStringExtra("ResultAciton");
	    // Views must be found before fitBackground sizes them, and fitBackground must run before
	    // the branches below, which read screenWidth and textUnit.
	    initView();
	    
	    fitBackground(t);
	    setListener();
	    
		if(t==2){//银行卡识别
			if(c!=null){
				String.valueOf(c).split(" ");
				cardNumTextView.setText(cardNumber);
				recognizeCardNumber(cardNumber);
				// The OK button takes 0.8104 of the screen width, with a height of 0.1534 of that
				// width; on a 1080-pixel-wide screen it is 875 by 134 pixels.
				int okWidth = (int) (screenWidth*0.8104166666666667);
				RelativeLayout.LayoutParams cardNumParam =new RelativeLayout.LayoutParams(okWidth, (int) (okWidth*0.1533847472150814));
				cardNumParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				cardNumParam.addRule(RelativeLayout.BELOW, cardTypeTextView.getId());
				okButton.setLayoutParams(cardNumParam);
			}
			
			if(picData!=null){
				resultInfo.picValues = picData;
				int[] rgbValues = picData;
				int width = 400;
				int height = 80;
				// The bitmap is fixed at 400 x 80 pixels, regardless of the screen.
				Bitmap colorBitmap = Bitmap.createBitmap(rgbValues, width, height, Bitmap.Config.ARGB_8888);
				resultImageView.setImageBitmap(colorBitmap);
			}
		}else if(t==3){
		// Missing crop extras default to -1.
		imagePath = intent.getStringExtra("Path");
		int l = intent.getIntExtra("l", -1);
		int top = intent.getIntExtra("t", -1);
		int w = intent.getIntExtra("w", -1);
		int h = intent.getIntExtra("h", -1);
		cropRect[0]=l;
		cropRect[1]=top;
		cropRect[2]=w;
		cropRect[3]=h;

		try {

			// If cropping throws, for example with the -1 defaults, the exception is caught and
			// the full decoded image stays in croppedBitmap and is shown uncropped; if decoding
			// returns null, nothing is shown.
			croppedBitmap = BitmapFactory.decodeFile(imagePath);
			croppedBitmap=Bitmap.createBitmap(croppedBitmap, cropRect[0],cropRect[1], cropRect[2],  
                    cropRect[3]); 

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (croppedBitmap != null) {	
			
			resultImageView.setImageBitmap(croppedBitmap);
		}
		 	
		int okWidth = (int) (screenWidth*0.8104166666666667);
		RelativeLayout.LayoutParams okparam=new RelativeLayout.LayoutParams(okWidth, (int) (okWidth*0.1533847472150814));
	 okparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	  okparam.addRule(RelativeLayout.BELOW, R.id.cardNumTextView);
	 // Unlike the card-number result, here the OK button sits below the card-number view with a
	 // bottom margin of a tenth of the screen height.
	 okparam.bottomMargin=(int) (screenHeight*0.1);
	 okButton.setLayoutParams(okparam);
		}
		
	}


	private void initView() {
		backButton=(ImageButton) findViewById(R.id.back_camera);
		hintTextView=(TextView) findViewById(R.id.word_show);
		hintTextView.setText("请确认卡号是否正确，如有错误，请返回重拍");
		hintTextView.setTextColor(Color.WHITE);
		hintTextView.setTextSize(15);
		resultImageView=(ImageView) findViewById(R.id.showbitmap);
		cardNumTextView=(TextView) findViewById(R.id.cardNumTextView);
		surplusTimesTextView=(TextView) findViewById(R.id.surplusTimes);
		bankNameTextView=(TextView) findViewById(R.id.bank_name_view);
		bankCodeTextView=(TextView) findViewById(R.id.bank_code_view);
		cardNameTextView=(TextView) findViewById(R.id.card_name_view);
		cardTypeTextView=(TextView) findViewById(R.id.card_type_view);
		okButton = (Button)findViewById(R.id.OK_show);
	}

	/**显示屏幕尺寸,进行手机适配。
	 * @param resultType
	 */
	private void fitBackground(int resultType) {
		// All sizes below are fractions of the display size in pixels; a 1080 x 1920 screen gives
		// a 129-pixel back button and a textSize of 64.
		DisplayMetrics metrics = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(metrics);  
		screenWidth = metrics.widthPixels; 
		screenHeight = metrics.heightPixels; 
		// True only for a 4:3 height-to-width ratio, for example 1440 x 1080; such screens place
		// the card number lower on the card-number result.
		boolean isRatio = screenHeight*3==screenWidth*4;
		int backHeight = (int) (screenWidth*0.12);
		int backWidth = backHeight*1;
		int textSize=backHeight/2;
		RelativeLayout.LayoutParams backParam = new RelativeLayout.LayoutParams(backWidth, backHeight);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		backParam.leftMargin=40;
		// Aligned to the bottom but with a bottom margin of 0.9 of the height, so the 90-degree
		// rotated back button ends up near the top left.
		backParam.bottomMargin=(int) (screenHeight*0.9);
		backButton.setLayoutParams(backParam);
		ViewCompat.setRotation(backButton, 90f);
		this.textUnit = textSize;
	
	if(resultType==2){
		// On a 1920-pixel-high screen the hint is 1152 pixels wide and 103 pixels tall, placed 384
		// pixels from the top and 86 from the left.
		int tHeight = (int) (screenHeight*0.6);
		int tWidth = (int) (tHeight*0.09);
		RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(tHeight, tWidth);
		tParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		tParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		tParam.topMargin=(int) (screenHeight*0.2);
		tParam.leftMargin = (int) (screenHeight * 0.045);
		hintTextView.setLayoutParams(tParam);
	} else if (resultType == 3) {
	hintTextView.setBackgroundResource(R.drawable.ocr_please_word);	
	// On a 1920-pixel-high screen this hint is 334 by 47 pixels, with a top margin of 369 and a
	// left margin of 90.
	int tHeight = (int) (screenHeight*0.17421875);
	int tWidth = (int) (tHeight*0.1412556053811659);
	RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(tHeight, tWidth);
	tParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
	tParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	tParam.topMargin=(int) (screenHeight*0.1921875);
	tParam.leftMargin=(int) (screenHeight*0.047265625);
	hintTextView.setLayoutParams(tParam);
	
		}				 	
  
	if(resultType==2){
		// The card-number image spans the full screen width at a fifth of that as its height, 1080
		// by 216 on a 1080-wide screen, placed at 0.3 of the screen height.
		int imageHeight = (int) (screenWidth*1*0.2);
		int imageWidth = screenWidth*1;
		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
		imageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		imageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		imageParam.topMargin=(int) (screenHeight*0.3);
		resultImageView.setLayoutParams(imageParam);
	} else if (resultType == 3) {			
	// The image-file result is 906 pixels wide on a 1080-wide screen and 571 tall after dividing
	// by 1.58577, centred 460 pixels from the top of a 1920-high screen.
	int imageWidth = (int) (screenWidth*0.8388888888888889);
	int imageHeight =(int)( imageWidth/1.58577);
	RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
	imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	imageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	imageParam.topMargin=(int) (screenHeight*0.23984375);
	resultImageView.setLayoutParams(imageParam);
				}
	
	if(resultType==2){
		int cardNumWidth = screenWidth*1;
		RelativeLayout.LayoutParams cardNumParam =new RelativeLayout.LayoutParams(cardNumWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A 4:3 screen puts the card number at 0.6 of the height, any other shape at 0.5, for
		// example 960 on a 1920-high screen.
		if(isRatio){
			cardNumParam.topMargin=(int) (screenHeight*0.6);
		}else{
			cardNumParam.topMargin=(int) (screenHeight*0.5);
		}	
	cardNumTextView.setLayoutParams(cardNumParam);
	}else  if(resultType==3){
	int cardNumWidth = (int) (screenWidth*0.8388888888888889);
	RelativeLayout.LayoutParams cardNumParam =new RelativeLayout.LayoutParams(cardNumWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
	cardNumParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
	cardNumParam.addRule(RelativeLayout.BELOW,R.id.showbitmap);	
	cardNumParam.topMargin=(int) (screenHeight*0.03);
	cardNumTextView.setLayoutParams(cardNumParam);
	}
	
	// Placed under the OK button with a top margin of a third of textSize and text at two thirds
	// of it, 21 and 42 pixels when textSize is 64.
	RelativeLayout.LayoutParams surplusTimesParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	surplusTimesParam.addRule(RelativeLayout.BELOW, R.id.OK_show);
	surplusTimesParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
	surplusTimesParam.topMargin=textSize/3;
	surplusTimesTextView.setLayoutParams(surplusTimesParam);
	surplusTimesTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*2/3);
	
	// The four detail views form a column: the bank name is set 0.3 of the screen width from the
	// left, and the others align their left edge to it, each placed under the one before.
	RelativeLayout.LayoutParams bankNameParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	bankNameParam.addRule(RelativeLayout.BELOW, R.id.cardNumTextView);
	bankNameParam.leftMargin=(int) (screenWidth*0.3);
	bankNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.65));
	bankNameTextView.setLayoutParams(bankNameParam);
	
	RelativeLayout.LayoutParams bankCodeParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	bankCodeParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.bank_name_view);
	bankCodeParam.addRule(RelativeLayout.BELOW, R.id.bank_name_view);
	bankCodeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.65));
	bankCodeTextView.setLayoutParams(bankCodeParam);
	
	RelativeLayout.LayoutParams cardNameParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	cardNameParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.bank_name_view);
	cardNameParam.addRule(RelativeLayout.BELOW, R.id.bank_code_view);
	cardNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.65));
	cardNameTextView.setLayoutParams(cardNameParam);

	RelativeLayout.LayoutParams cardTypeParam =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	cardTypeParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.bank_name_view);
	cardTypeParam.addRule(RelativeLayout.BELOW, R.id.card_name_view);
	cardTypeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(textSize*0.65));
	cardTypeTextView.setLayoutParams(cardTypeParam);
	}


	/**
	 * Each listener is given this activity.
	 */
	private void setListener() {
		okButton.setOnClickListener(new OkClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		
	}
	
}
