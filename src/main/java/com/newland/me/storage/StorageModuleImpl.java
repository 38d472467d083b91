/*
 * Provides record storage held on the device. Each method wraps its arguments in one request
 * object, runs it with the inherited execute, and returns one field of the typed response.
 * initializeRecord sends a zone's layout: record size, record count, offset and indicator lengths.
 * The other calls address records by zone name. Apart from its logger, the class keeps no state of
 * its own.
 */
package com.newland.me.storage;

import com.newland.me.command.storage.ReadRecordRequest;
import com.newland.me.command.storage.RecordCountRequest;
import com.newland.me.command.storage.RecordIndexRequest;
import com.newland.me.command.storage.WriteIndexedRecordRequest;
import com.newland.me.command.storage.WriteRecordRequest;
import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;
import com.newland.me11.mtype.module.common.storage.Storage;
import com.newland.me11.mtype.module.common.storage.StorageResult;
import com.newland.mtypex.BaseDevice;
import com.newland.mobjack.BaseModule;

public class StorageModuleImpl extends BaseModule implements Storage {
	
	
	public DeviceLogger logger = DeviceLoggerFactory.getLogger(StorageModuleImpl.class);
	
	public StorageModuleImpl(BaseDevice handle) {
		super(handle);
	}
	
	@Override
	public StorageResult addRecord(String zoneName, byte[] singleRecord) {
		WriteRecordRequest.WriteRecordResponse res  = (WriteRecordRequest.WriteRecordResponse) execute(new WriteRecordRequest(zoneName, singleRecord));
		return res.getResult();
	}

	@Override
	public byte[] fetchRecord(String zoneName, int offset,
			String incatorName, String fileIndicator) {
		// The offset, together with the indicator name and file indicator, picks the record to
		// read. The bytes are returned exactly as the response holds them.
		ReadRecordRequest.ReadRecordResponse res = (ReadRecordRequest.ReadRecordResponse) execute(new ReadRecordRequest(zoneName, offset, incatorName, fileIndicator));
		return res.getData();
	}

	@Override
	public int fetchRecordCount(String zoneName) {
		RecordCountRequest.RecordCountResponse res = (RecordCountRequest.RecordCountResponse) execute(new RecordCountRequest(zoneName));
		return res.getCount();
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_FILEIO;
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public boolean initializeRecord(String zoneName,
			int singleRecodMaxSize, int recordCount, int offset,
			int incatorLen, int fileIndicatorLen) {
		
		// Any exception from execute, including timeouts and device errors, is reduced to false,
		// so the caller never sees the cause. Only a normal return yields true.
		try {
			execute(new RecordIndexRequest(zoneName,singleRecodMaxSize, recordCount, offset , incatorLen, fileIndicatorLen));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public StorageResult updateRecord(String zoneName, int offset,
			String indicatorName, String indexerCompare, byte[] singleRecord) {
		// Sends indexerCompare along with the offset and indicator name to address the record to
		// overwrite. The StorageResult from the device is returned unchanged.
		WriteIndexedRecordRequest.WriteIndexedRecordResponse res = (WriteIndexedRecordRequest.WriteIndexedRecordResponse) execute(new WriteIndexedRecordRequest(zoneName, offset, indicatorName, indexerCompare, singleRecord));
		return res.getResult();
	}

}
