/*
 * Maps device file operations onto single request and response exchanges over a Transport. Each
 * call sends one request object and, where a value is needed, casts the reply to that request's
 * response type, so an unexpected reply type raises ClassCastException. totalSpace and usedSpace
 * each send their own DiskSpaceRequest, so reading both costs two exchanges.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.ModuleType;
import com.newland.me11.mtype.module.common.fileio.DeviceFileDirector;
import com.newland.me11.mtype.module.common.fileio.DeviceFileIO;

import java.nio.channels.FileChannel;

public class FileIOModule extends BaseModule implements DeviceFileIO {

    /**
     * Every request here goes through this channel, not the inherited context.
     */
    public Transport channel;

    public FileIOModule(DeviceContext context, Transport channel) {
        super(context);
        this.channel = channel;
    }

    /**
     * Sends nothing to the device.
     */
    @Override
    public void close(String path) {
    }

    @Override
    public void delete(String path) {
        channel.send(new RemoveFileRequest(path));
    }

    @Override
    public boolean exists(String path) {
        FileExistsRequest.FileExistsResponse resp = (FileExistsRequest.FileExistsResponse) channel.send(new FileExistsRequest(path));
        return resp.isExists();
    }

    @Override
    public FileChannel open(String path) {
        // Always returns null.
        return null;
    }

    @Override
    public void rename(String old, String f) {
        channel.send(new RenameFileRequest(old, f));
    }

    @Override
    public int totalSpace() {
        DiskSpaceRequest.DiskSpaceResponse resp = (DiskSpaceRequest.DiskSpaceResponse) channel.send(new DiskSpaceRequest());
        return resp.getTotalSpace();
    }

    @Override
    public int usedSpace() {
        DiskSpaceRequest.DiskSpaceResponse resp = (DiskSpaceRequest.DiskSpaceResponse) channel.send(new DiskSpaceRequest());
        return resp.getUsedSpace();
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_FILEIO;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public DeviceFileDirector openDirect(String fileName) {
        // The returned director shares this channel, so its requests travel over the same
        // transport.
        return new DeviceFileImpl(channel, fileName);
    }
}
