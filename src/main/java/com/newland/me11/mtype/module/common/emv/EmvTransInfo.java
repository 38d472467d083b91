package com.newland.me11.mtype.module.common.emv;

/***
 * 交易数据
 * 
 * 
 */
public class EmvTransInfo extends AbstractEmvPackage {

	/**
	 * 附加终端能力
	 */
	@EmvTagDefined(tag = 0x9f40)
	public byte[] additionalTerminalCapabilities;

	/**
	 * 授权金额
	 */
	@EmvTagDefined(tag = 0x9f02)
	public String amountAuthorisedNumeric;

	/**
	 * 其他金额
	 */
	@EmvTagDefined(tag = 0x9f03)
	public String amountOtherNumeric;

	/**
	 * ARQC
	 */
	@EmvTagDefined(tag = 0x9f26)
	public byte[] appCryptogram;

	/**
	 * 应用交易计数器（ATC） 对应 EMV卡 9F36
	 */
	@EmvTagDefined(tag = 0x9f36)
	public byte[] appTransactionCounter;

	/**
	 * 应用版本号终端
	 */
	@EmvTagDefined(tag = 0x9f09)
	public byte[] appVersionNumberTerminal;

	/**
	 * 应用首选名称
	 */
	@EmvTagDefined(tag = 0x9f12)
	public String app_preferred_name;

	/**
	 * 应用交互特性
	 */
	@EmvTagDefined(tag = 0x82)
	public byte[] applicationInterchangeProfile;

	/**
	 * 应用标签标记
	 */
	@EmvTagDefined(tag = 0x50)
	public String application_label;

	/**
	 * 授权响应码
	 */
	@EmvTagDefined(tag = 0x8a)
	public String authorisationResponseCode;

	/**
	 * 卡片有效期
	 */
	@EmvTagDefined(tag = 0x5f24)
	public String cardExpirationDate;

	/**
	 * 卡号
	 */
	@EmvTagDefined(tag = 0x5a)
	public String cardNo;

	/**
	 * 卡片产品标识
	 */
	@EmvTagDefined(tag = 0x9f63)
	public byte[] cardProductIdatification;

	/**
	 * 卡序列号
	 */
	@EmvTagDefined(tag = 0x5f34)
	public String cardSequenceNumber;

	/**
	 * 芯片卡序列号
	 */
	@EmvTagDefined(tag = 0xdf32)
	public byte[] chipSerialNo;

	/**
	 * 密文信息数据
	 */
	@EmvTagDefined(tag = 0x9f27)
	public byte cryptogramInformationData;

	/**
	 * 已执行的CVM
	 */
	@EmvTagDefined(tag = 0x9f34)
	public byte[] cvmRslt;

	/**
	 * ADF文件名称
	 */
	@EmvTagDefined(tag = 0x84)
	public byte[] dedicatedFileName;

	/**
	 * 电子现金的发行行授权码
	 */
	@EmvTagDefined(tag = 0x9f74)
	public byte[] ecIssuerAuthorizationCode;

	/**
	 * 错误码
	 */
	@EmvTagDefined(tag = 0xDF76)
	public byte[] errorcode;

	/**
	 * 交易流程执行结果
	 */
	@EmvTagDefined(tag = 0xDF75)
	public Integer executeRslt;

	/**
	 * 内部交易类型
	 */
	@EmvTagDefined(tag = 0xDF7C)
	public byte[] inner_transaction_type;

	/**
	 * 交互设备序列号
	 */
	@EmvTagDefined(tag = 0x9F1E)
	public String interface_device_serial_number;

	/**
	 * 发卡行应用数据
	 */
	@EmvTagDefined(tag = 0x9f10)
	public byte[] issuerApplicationData;

	/**
	 * 发卡行认证数据
	 */
	@EmvTagDefined(tag = 0x91)
	public byte[] issuerAuthenticationData;

	/**
	 * 发卡行脚本模板1
	 */
	@EmvTagDefined(tag = 0x71)
	public byte[] issuerScriptTemplate1;

	/**
	 * 发卡行脚本模板2
	 */
	@EmvTagDefined(tag = 0x72)
	public byte[] issuerScriptTemplate2;

	/**
	 * 密钥序号
	 */
	@EmvTagDefined(tag = 0xDF79)
	public byte[] ksn;

	/**
	 * 加密联机PIN
	 */
	@EmvTagDefined(tag = 0xDF36)
	public byte[] onLinePin;

	/**
	 * This and qpbocCardFunds below are both Strings but sit under different tags: 0x9F79 here and
	 * 0x9F5D there.
	 */
	@EmvTagDefined(tag = 0x9F79)
	public String pbocCardFunds;

	/**
	 * 销售点（POS）入口方式码
	 */
	@EmvTagDefined(tag = 0x9f39)
	public String point_of_service_entry_mode;

	@EmvTagDefined(tag = 0x9F5D)
	public String qpbocCardFunds;

	/**
	 * 脚本执行结果
	 */
	@EmvTagDefined(tag = 0xDF31)
	public byte[] scriptExecuteRslt;

	/**
	 * 会话密钥数据
	 */
	@EmvTagDefined(tag = 0xDF33)
	public byte[] sessionKeyData;

	/**
	 * 终端国家代码
	 */
	@EmvTagDefined(tag = 0x9f1a)
	public String terminalCountryCode;

	/**
	 * 终端读取时间
	 */
	@EmvTagDefined(tag = 0xDF34)
	public String terminalReadingTime;

	/**
	 * 终端类型
	 */
	@EmvTagDefined(tag = 0x9f35)
	public String terminalType;

	/**
	 * 终端校验结果
	 */
	@EmvTagDefined(tag = 0x95)
	public byte[] terminalVerificationResults;

	/**
	 * 终端能力
	 */
	@EmvTagDefined(tag = 0x9f33)
	public byte[] terminal_capabilities;

	/**
	 * 2磁道等效数据
	 */
	@EmvTagDefined(tag = 0x57)
	public byte[] track_2_eqv_data;

	/**
	 * 交易货币代码
	 */
	@EmvTagDefined(tag = 0x5f2a)
	public String transactionCurrencyCode;

	/**
	 * 交易日期
	 */
	@EmvTagDefined(tag = 0x9a)
	public String transactionDate;

	/**
	 * 交易序列计数器
	 */
	@EmvTagDefined(tag = 0x9f41)
	public byte[] transactionSequenceCounter;

	/**
	 * 交易类型
	 */
	@EmvTagDefined(tag = 0x9c)
	public Integer transactionType;

	/**
	 * 交易状态信息
	 */
	@EmvTagDefined(tag = 0x9b)
	public byte[] transaction_status_information;

	/**
	 * 交易时间
	 */
	@EmvTagDefined(tag = 0x9f21)
	public String transaction_time;

	/**
	 * 不可预知数
	 */
	@EmvTagDefined(tag = 0x9f37)
	public byte[] unpredictableNumber;

	/**
	 * 终端AID
	 */
	@EmvTagDefined(tag = 0x9F06)
	public byte[] aid;

	/**
	 * 卡片AID
	 */
	@EmvTagDefined(tag = 0x4F)
	public byte[] aid_card;

	/**
	 * @return the additionalTerminalCapabilities
	 */
	public byte[] getAdditionalTerminalCapabilities() {
		// Like every array getter in this class, this returns the stored array itself, not a copy,
		// so a caller that changes its bytes changes this object too.
		return additionalTerminalCapabilities;
	}

	/**
	 * @return the aid
	 */
	public byte[] getAid() {
		// This is the terminal-side AID under tag 0x9F06. The AID read from the card is kept
		// separately in aid_card under tag 0x4F.
		return aid;
	}

	/**
	 * @return the aid_card
	 */
	public byte[] getAid_card() {
		return aid_card;
	}

	/**
	 * @return the amountAuthorisedNumeric
	 */
	public String getAmountAuthorisedNumeric() {
		// In EMV, tag 0x9F02 is a 12-digit numeric field (6 bytes BCD). For example, 12.34 in a
		// two-decimal currency is 000000001234. No format check is made here.
		return amountAuthorisedNumeric;
	}

	/**
	 * @return the amountOtherNumeric
	 */
	public String getAmountOtherNumeric() {
		// This uses the same 12-digit layout as the authorised amount, so an other amount of zero
		// is 000000000000.
		return amountOtherNumeric;
	}

	/**
	 * @return the appCryptogram
	 */
	public byte[] getAppCryptogram() {
		// In EMV, tag 0x9F26 is 8 bytes. The kind of cryptogram it holds is set by the cryptogram
		// information data (tag 0x9F27), not by this field.
		return appCryptogram;
	}

	/**
	 * @return the appTransactionCounter
	 */
	public byte[] getAppTransactionCounter() {
		// In EMV, tag 0x9F36 is 2 bytes.
		return appTransactionCounter;
	}

	/**
	 * @return the appVersionNumberTerminal
	 */
	public byte[] getAppVersionNumberTerminal() {
		return appVersionNumberTerminal;
	}

	/**
	 * @return the app_preferred_name
	 */
	public String getApp_preferred_name() {
		return app_preferred_name;
	}

	/**
	 * @return the applicationInterchangeProfile
	 */
	public byte[] getApplicationInterchangeProfile() {
		// In EMV, tag 0x82 is 2 bytes.
		return applicationInterchangeProfile;
	}

	/**
	 * @return the application_label
	 */
	public String getApplication_label() {
		return application_label;
	}

	/**
	 * @return the authorisationResponseCode
	 */
	public String getAuthorisationResponseCode() {
		return authorisationResponseCode;
	}

	/**
	 * @return the cardExpirationDate
	 */
	public String getCardExpirationDate() {
		// In EMV, tag 0x5F24 is a 6-digit YYMMDD numeric field.
		return cardExpirationDate;
	}

	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}

	/**
	 * @return the cardProductIdatification
	 */
	public byte[] getCardProductIdatification() {
		return cardProductIdatification;
	}

	/**
	 * @return the cardSequenceNumber
	 */
	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	/**
	 * @return the chipSerialNo
	 */
	public byte[] getChipSerialNo() {
		return chipSerialNo;
	}

	/**
	 * @return the cryptogramInformationData
	 */
	public byte getCryptogramInformationData() {
		// This is a primitive byte, so it reads 0 when never set and cannot be told apart from a
		// real 0x00 value.
		return cryptogramInformationData;
	}

	/**
	 * @return the cvmRslt
	 */
	public byte[] getCvmRslt() {
		// In EMV, tag 0x9F34 is 3 bytes.
		return cvmRslt;
	}

	/**
	 * @return the dedicatedFileName
	 */
	public byte[] getDedicatedFileName() {
		return dedicatedFileName;
	}

	/**
	 * @return the ecIssuerAuthorizationCode
	 */
	public byte[] getEcIssuerAuthorizationCode() {
		return ecIssuerAuthorizationCode;
	}

	/**
	 * @return the errorcode
	 */
	public byte[] getErrorcode() {
		return errorcode;
	}

	/**
	 * @return the executeRslt
	 */
	public Integer getExecuteRslt() {
		// This is a boxed Integer. It is null when never set, and unboxing it to int then throws
		// NullPointerException.
		return executeRslt;
	}

	/**
	 * @return the inner_transaction_type
	 */
	public byte[] getInner_transaction_type() {
		return inner_transaction_type;
	}

	/**
	 * @return the interface_device_serial_number
	 */
	public String getInterface_device_serial_number() {
		return interface_device_serial_number;
	}

	/**
	 * @return the issuerApplicationData
	 */
	public byte[] getIssuerApplicationData() {
		return issuerApplicationData;
	}

	/**
	 * @return the issuerAuthenticationData
	 */
	public byte[] getIssuerAuthenticationData() {
		return issuerAuthenticationData;
	}

	/**
	 * @return the issuerScriptTemplate1
	 */
	public byte[] getIssuerScriptTemplate1() {
		// In EMV, tag 0x71 scripts run before the final GENERATE AC. Tag 0x72 scripts run after
		// it.
		return issuerScriptTemplate1;
	}

	/**
	 * @return the issuerScriptTemplate2
	 */
	public byte[] getIssuerScriptTemplate2() {
		return issuerScriptTemplate2;
	}

	/**
	 * @return the ksn
	 */
	public byte[] getKsn() {
		return ksn;
	}

	/**
	 * @return the onLinePin
	 */
	public byte[] getOnLinePin() {
		// This returns the same array the setter was given. Wiping it after use also wipes the
		// value held here, and the reverse is true as well.
		return onLinePin;
	}

	/**
	 * @return the pbocCardFunds
	 */
	public String getPbocCardFunds() {
		return pbocCardFunds;
	}

	/**
	 * @return the point_of_service_entry_mode
	 */
	public String getPoint_of_service_entry_mode() {
		return point_of_service_entry_mode;
	}

	/**
	 * @return the qpbocCardFunds
	 */
	public String getQpbocCardFunds() {
		return qpbocCardFunds;
	}

	/**
	 * @return the scriptExecuteRslt
	 */
	public byte[] getScriptExecuteRslt() {
		return scriptExecuteRslt;
	}

	/**
	 * @return the sessionKeyData
	 */
	public byte[] getSessionKeyData() {
		return sessionKeyData;
	}

	/**
	 * @return the terminalCountryCode
	 */
	public String getTerminalCountryCode() {
		// In EMV, tag 0x9F1A is a 2-byte numeric field holding a 3-digit country code.
		return terminalCountryCode;
	}

	/**
	 * @return the terminalReadingTime
	 */
	public String getTerminalReadingTime() {
		return terminalReadingTime;
	}

	/**
	 * @return the terminalType
	 */
	public String getTerminalType() {
		return terminalType;
	}

	/**
	 * @return the terminalVerificationResults
	 */
	public byte[] getTerminalVerificationResults() {
		// In EMV, tag 0x95 is 5 bytes. The setter does not check the length.
		return terminalVerificationResults;
	}

	/**
	 * @return the terminal_capabilities
	 */
	public byte[] getTerminal_capabilities() {
		return terminal_capabilities;
	}

	/**
	 * @return the track_2_eqv_data
	 */
	public byte[] getTrack_2_eqv_data() {
		return track_2_eqv_data;
	}

	/**
	 * @return the transactionCurrencyCode
	 */
	public String getTransactionCurrencyCode() {
		// In EMV, tag 0x5F2A is a 2-byte numeric field holding a 3-digit currency code.
		return transactionCurrencyCode;
	}

	/**
	 * @return the transactionDate
	 */
	public String getTransactionDate() {
		// In EMV, tag 0x9A is a 6-digit YYMMDD numeric field.
		return transactionDate;
	}

	/**
	 * @return the transactionSequenceCounter
	 */
	public byte[] getTransactionSequenceCounter() {
		return transactionSequenceCounter;
	}

	/**
	 * @return the transactionType
	 */
	public Integer getTransactionType() {
		// This follows the same null rule as executeRslt: it is null when never set, and unboxing
		// it then throws NullPointerException.
		return transactionType;
	}

	/**
	 * @return the transaction_status_information
	 */
	public byte[] getTransaction_status_information() {
		return transaction_status_information;
	}

	/**
	 * @return the transaction_time
	 */
	public String getTransaction_time() {
		// In EMV, tag 0x9F21 is a 6-digit HHMMSS numeric field.
		return transaction_time;
	}

	/**
	 * @return the unpredictableNumber
	 */
	public byte[] getUnpredictableNumber() {
		// In EMV, tag 0x9F37 is 4 bytes.
		return unpredictableNumber;
	}

	/**
	 * @param additionalTerminalCapabilities
	 *            the additionalTerminalCapabilities to set
	 */
	public void setAdditionalTerminalCapabilities(
			byte[] additionalTerminalCapabilities) {
		// Like every setter here, this stores the given reference as is. It makes no copy, does no
		// length check, and accepts null.
		this.additionalTerminalCapabilities = additionalTerminalCapabilities;
	}

	/**
	 * @param aid
	 *            the aid to set
	 */
	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	/**
	 * @param aid_card
	 *            the aid_card to set
	 */
	public void setAid_card(byte[] aid_card) {
		this.aid_card = aid_card;
	}

	/**
	 * @param amountAuthorisedNumeric
	 *            the amountAuthorisedNumeric to set
	 */
	public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
		this.amountAuthorisedNumeric = amountAuthorisedNumeric;
	}

	/**
	 * @param amountOtherNumeric
	 *            the amountOtherNumeric to set
	 */
	public void setAmountOtherNumeric(String amountOtherNumeric) {
		this.amountOtherNumeric = amountOtherNumeric;
	}

	/**
	 * @param appCryptogram
	 *            the appCryptogram to set
	 */
	public void setAppCryptogram(byte[] appCryptogram) {
		this.appCryptogram = appCryptogram;
	}

	/**
	 * @param appTransactionCounter
	 *            the appTransactionCounter to set
	 */
	public void setAppTransactionCounter(byte[] appTransactionCounter) {
		this.appTransactionCounter = appTransactionCounter;
	}

	/**
	 * @param appVersionNumberTerminal
	 *            the appVersionNumberTerminal to set
	 */
	public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal) {
		this.appVersionNumberTerminal = appVersionNumberTerminal;
	}

	/**
	 * @param app_preferred_name
	 *            the app_preferred_name to set
	 */
	public void setApp_preferred_name(String app_preferred_name) {
		this.app_preferred_name = app_preferred_name;
	}

	/**
	 * @param applicationInterchangeProfile
	 *            the applicationInterchangeProfile to set
	 */
	public void setApplicationInterchangeProfile(
			byte[] applicationInterchangeProfile) {
		this.applicationInterchangeProfile = applicationInterchangeProfile;
	}

	/**
	 * @param application_label
	 *            the application_label to set
	 */
	public void setApplication_label(String application_label) {
		this.application_label = application_label;
	}

	/**
	 * @param authorisationResponseCode
	 *            the authorisationResponseCode to set
	 */
	public void setAuthorisationResponseCode(String authorisationResponseCode) {
		this.authorisationResponseCode = authorisationResponseCode;
	}

	/**
	 * @param cardExpirationDate
	 *            the cardExpirationDate to set
	 */
	public void setCardExpirationDate(String cardExpirationDate) {
		this.cardExpirationDate = cardExpirationDate;
	}

	/**
	 * @param cardNo
	 *            the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * @param cardProductIdatification
	 *            the cardProductIdatification to set
	 */
	public void setCardProductIdatification(byte[] cardProductIdatification) {
		this.cardProductIdatification = cardProductIdatification;
	}

	/**
	 * @param cardSequenceNumber
	 *            the cardSequenceNumber to set
	 */
	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	/**
	 * @param chipSerialNo
	 *            the chipSerialNo to set
	 */
	public void setChipSerialNo(byte[] chipSerialNo) {
		this.chipSerialNo = chipSerialNo;
	}

	/**
	 * @param cryptogramInformationData
	 *            the cryptogramInformationData to set
	 */
	public void setCryptogramInformationData(byte cryptogramInformationData) {
		// In EMV, tag 0x9F27 is a single byte, which is why this one field is a byte rather than a
		// byte[].
		this.cryptogramInformationData = cryptogramInformationData;
	}

	/**
	 * @param cvmRslt
	 *            the cvmRslt to set
	 */
	public void setCvmRslt(byte[] cvmRslt) {
		this.cvmRslt = cvmRslt;
	}

	/**
	 * @param dedicatedFileName
	 *            the dedicatedFileName to set
	 */
	public void setDedicatedFileName(byte[] dedicatedFileName) {
		this.dedicatedFileName = dedicatedFileName;
	}

	/**
	 * @param ecIssuerAuthorizationCode
	 *            the ecIssuerAuthorizationCode to set
	 */
	public void setEcIssuerAuthorizationCode(byte[] ecIssuerAuthorizationCode) {
		this.ecIssuerAuthorizationCode = ecIssuerAuthorizationCode;
	}

	/**
	 * @param errorcode
	 *            the errorcode to set
	 */
	public void setErrorcode(byte[] errorcode) {
		this.errorcode = errorcode;
	}

	/**
	 * @param executeRslt
	 *            the executeRslt to set
	 */
	public void setExecuteRslt(Integer executeRslt) {
		this.executeRslt = executeRslt;
	}

	/**
	 * @param inner_transaction_type
	 *            the inner_transaction_type to set
	 */
	public void setInner_transaction_type(byte[] inner_transaction_type) {
		this.inner_transaction_type = inner_transaction_type;
	}

	/**
	 * @param interface_device_serial_number
	 *            the interface_device_serial_number to set
	 */
	public void setInterface_device_serial_number(
			String interface_device_serial_number) {
		this.interface_device_serial_number = interface_device_serial_number;
	}

	/**
	 * @param issuerApplicationData
	 *            the issuerApplicationData to set
	 */
	public void setIssuerApplicationData(byte[] issuerApplicationData) {
		this.issuerApplicationData = issuerApplicationData;
	}

	/**
	 * @param issuerAuthenticationData
	 *            the issuerAuthenticationData to set
	 */
	public void setIssuerAuthenticationData(byte[] issuerAuthenticationData) {
		this.issuerAuthenticationData = issuerAuthenticationData;
	}

	/**
	 * @param issuerScriptTemplate1
	 *            the issuerScriptTemplate1 to set
	 */
	public void setIssuerScriptTemplate1(byte[] issuerScriptTemplate1) {
		this.issuerScriptTemplate1 = issuerScriptTemplate1;
	}

	/**
	 * @param issuerScriptTemplate2
	 *            the issuerScriptTemplate2 to set
	 */
	public void setIssuerScriptTemplate2(byte[] issuerScriptTemplate2) {
		this.issuerScriptTemplate2 = issuerScriptTemplate2;
	}

	/**
	 * @param ksn
	 *            the ksn to set
	 */
	public void setKsn(byte[] ksn) {
		this.ksn = ksn;
	}

	/**
	 * @param onLinePin
	 *            the onLinePin to set
	 */
	public void setOnLinePin(byte[] onLinePin) {
		this.onLinePin = onLinePin;
	}

	/**
	 * @param pbocCardFunds
	 *            the pbocCardFunds to set
	 */
	public void setPbocCardFunds(String pbocCardFunds) {
		this.pbocCardFunds = pbocCardFunds;
	}

	/**
	 * @param point_of_service_entry_mode
	 *            the point_of_service_entry_mode to set
	 */
	public void setPoint_of_service_entry_mode(
			String point_of_service_entry_mode) {
		this.point_of_service_entry_mode = point_of_service_entry_mode;
	}

	/**
	 * @param qpbocCardFunds
	 *            the qpbocCardFunds to set
	 */
	public void setQpbocCardFunds(String qpbocCardFunds) {
		this.qpbocCardFunds = qpbocCardFunds;
	}

	/**
	 * @param scriptExecuteRslt
	 *            the scriptExecuteRslt to set
	 */
	public void setScriptExecuteRslt(byte[] scriptExecuteRslt) {
		this.scriptExecuteRslt = scriptExecuteRslt;
	}

	/**
	 * @param sessionKeyData
	 *            the sessionKeyData to set
	 */
	public void setSessionKeyData(byte[] sessionKeyData) {
		this.sessionKeyData = sessionKeyData;
	}

	/**
	 * @param terminalCountryCode
	 *            the terminalCountryCode to set
	 */
	public void setTerminalCountryCode(String terminalCountryCode) {
		this.terminalCountryCode = terminalCountryCode;
	}

	/**
	 * @param terminalReadingTime
	 *            the terminalReadingTime to set
	 */
	public void setTerminalReadingTime(String terminalReadingTime) {
		this.terminalReadingTime = terminalReadingTime;
	}

	/**
	 * @param terminalType
	 *            the terminalType to set
	 */
	public void setTerminalType(String terminalType) {
		this.terminalType = terminalType;
	}

	/**
	 * @param terminalVerificationResults
	 *            the terminalVerificationResults to set
	 */
	public void setTerminalVerificationResults(
			byte[] terminalVerificationResults) {
		this.terminalVerificationResults = terminalVerificationResults;
	}

	/**
	 * @param terminal_capabilities
	 *            the terminal_capabilities to set
	 */
	public void setTerminal_capabilities(byte[] terminal_capabilities) {
		this.terminal_capabilities = terminal_capabilities;
	}

	/**
	 * @param track_2_eqv_data
	 *            the track_2_eqv_data to set
	 */
	public void setTrack_2_eqv_data(byte[] track_2_eqv_data) {
		this.track_2_eqv_data = track_2_eqv_data;
	}

	/**
	 * @param transactionCurrencyCode
	 *            the transactionCurrencyCode to set
	 */
	public void setTransactionCurrencyCode(String transactionCurrencyCode) {
		this.transactionCurrencyCode = transactionCurrencyCode;
	}

	/**
	 * @param transactionDate
	 *            the transactionDate to set
	 */
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}

	/**
	 * @param transactionSequenceCounter
	 *            the transactionSequenceCounter to set
	 */
	public void setTransactionSequenceCounter(byte[] transactionSequenceCounter) {
		this.transactionSequenceCounter = transactionSequenceCounter;
	}

	/**
	 * @param transactionType
	 *            the transactionType to set
	 */
	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * @param transaction_status_information
	 *            the transaction_status_information to set
	 */
	public void setTransaction_status_information(
			byte[] transaction_status_information) {
		this.transaction_status_information = transaction_status_information;
	}

	/**
	 * @param transaction_time
	 *            the transaction_time to set
	 */
	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	/**
	 * @param unpredictableNumber
	 *            the unpredictableNumber to set
	 */
	public void setUnpredictableNumber(byte[] unpredictableNumber) {
		this.unpredictableNumber = unpredictableNumber;
	}

}
