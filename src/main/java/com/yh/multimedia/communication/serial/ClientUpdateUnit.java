/*
 * Runs a file update over a serial link. It builds update-unit protocol frames, writes them to a
 * SerialPort and answers the frames the device sends back. registUpdateUnit creates one shared
 * instance and binds it to SerialPortManager's SerialPort_1. startUpdate sends an update-mode
 * frame; when setUpdateModeHandler sees op type 12 it sends a start-transfer frame, and
 * startFileTransferHandler then sets mUpdating and tells the UI. From there UpdateFileHandler
 * answers each device request by link ID: file count, per-file header with CRC, requested blocks,
 * per-file result and final result. updateFileInfo loads the file into mFileBuffer and sets isAes
 * and mFileTotalSize, which updateFileBlock reads, so the info step must come before the blocks of
 * the same file.
 */
package com.yh.multimedia.communication.serial;

import android_serialport_api.SerialPort;

import com.yh.library.utils.CRC16;
import com.yh.log.Log;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_AppVersion;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_BiosVersion;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_StartFileTransfer;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_UpdateFile;
import com.yh.multimedia.communication.protocol.FRAME_UpdateUnit_MESSAGE_UpdateMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ClientUpdateUnit {
    /**
     * Listener the update flow reports to; every call site in this class checks mUiCallBack for
     * null first, so setting one is optional.
     */
    public interface UpdateUICallBack {
        public void setUpdateAppResult(boolean isSuccess,int errorCode);
        public void setStartUpdateFlag();
        public void setCancelUpdateFlag();
        public void setProgress(int cur,int total);
        public void setBIOSVersion(String version);
        public void setAppVerion(String version);
        public void setUpdateMode(int Mode);
    }
    /**
     * Compared with the string CRC16.bytesToHexString builds from a file's first two bytes; a
     * match selects the 4-byte-header layout handled in updateFileInfo and updateFileBlock.
     */
    public static final String aesFileHead="a55a";
    /**
     * Static, so one address is shared by every instance and by the static version queries; each
     * outgoing frame copies it into physicalAddr.
     */
    private static byte UPDATE_PHY_ADDR = 0;
    /**
     * Singleton slot; null before registUpdateUnit and after unRegistUpdateUnit.
     */
    private static ClientUpdateUnit mUpdateUnit = null;
    /**
     * SerialPort_1 is read only when the instance is created; later calls return the existing
     * instance with whatever port it already holds.
     */
    public synchronized static ClientUpdateUnit registUpdateUnit(){
        if(mUpdateUnit==null){
            mUpdateUnit = new ClientUpdateUnit();
            mUpdateUnit.setPort(SerialPortManager.getInstance().SerialPort_1);
        }
        return mUpdateUnit;
    }
    /**
     * stopFileTransfer must run before unsetPort because it needs mPort to send, and it sends only
     * while mUpdating is true.
     */
    public synchronized static void unRegistUpdateUnit(){
        if(mUpdateUnit!=null){
            mUpdateUnit.stopFileTransfer();
            mUpdateUnit.unsetPort();
            mUpdateUnit.mUiCallBack = null;
        }
        mUpdateUnit = null;
    }
    public static synchronized ClientUpdateUnit getInstance() {
        return mUpdateUnit;
    }
    /**
     * Taken from a start-transfer reply with op type 12.
     */
    private int objPhyAddress;
    private SerialPort mPort = null;

    /**
     * Writes the static field, so it changes the address of every frame sent afterwards, including
     * those from getBoisVersion and getAppVersion.
     */
    public void setPhyAddr(byte addr){
        ClientUpdateUnit.UPDATE_PHY_ADDR = addr;
    }

    private ClientUpdateUnit(){

    }
    public void setPort(SerialPort port){
        mPort = port;
    }
    /**
     * With mPort null every send method returns false, and the null buffer makes updateFileBlock
     * reject all blocks.
     */
    public void unsetPort(){
        mPort = null;
        mFileBuffer = null;

    }
    /**
     * Indexed by the file index the device sends; addUpdateFile appends, and nothing here removes
     * entries.
     */
    private List<File> mUpdateFiles = new ArrayList<File>();
    private UpdateUICallBack mUiCallBack = null;
    /**
     * Set true when the device acknowledges a start-transfer frame and false in
     * updateFileLastResult; stopFileTransfer sends only while it is true.
     */
    private boolean mUpdating = false;
    /**
     * Whole content of the file named by the last updateFileInfo call, header included.
     */
    private byte[] mFileBuffer;
    public void setUICallBack(UpdateUICallBack callBack){
        mUiCallBack = callBack;
    }
    public void addUpdateFile(File file){
        mUpdateFiles.add(file);
    }
    /**
     * Sends only the mode frame and discards its result. Device replies drive the rest of the
     * exchange through setUpdateModeHandler and the other handlers.
     */
    public void startUpdate(int updateMode){
        setUpdateMode(updateMode);
    }
    /**
     * Reads the whole file into an array sized from length() cast to int, so the file must fit in
     * one array. Returns null if the file cannot be opened or fully read, for example when it
     * shrinks before readFully reaches the end.
     */
    private byte[] opentFile(File file){
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file,"r");
            byte[] nRetBuf = new byte[(int) file.length()];
            raf.readFully(nRetBuf);
            return nRetBuf;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a query frame with no payload. True means only that the write did not throw; the
     * version arrives later through biosVersionHandler.
     */
    public static boolean getBoisVersion(android_serialport_api.SerialPort mPort){
        boolean result = false;
        if (mPort!=null){
            FRAME_UpdateUnit_MESSAGE_BiosVersion mFRAME_UpdateUnit_MESSAGE_BiosVersion = new FRAME_UpdateUnit_MESSAGE_BiosVersion(1);
            mFRAME_UpdateUnit_MESSAGE_BiosVersion.physicalAddr = UPDATE_PHY_ADDR;
            try {
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_BiosVersion.getSendFrame(null,0).array());
                result =true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Same pattern as getBoisVersion with an empty payload array; the answer comes back through
     * appVersionHandler.
     */
    public static boolean getAppVersion(android_serialport_api.SerialPort mPort){
        boolean result = false;
        if (mPort!=null){
            FRAME_UpdateUnit_MESSAGE_AppVersion mFRAME_UpdateUnit_MESSAGE_AppVersion = new FRAME_UpdateUnit_MESSAGE_AppVersion(1);
            mFRAME_UpdateUnit_MESSAGE_AppVersion.physicalAddr = UPDATE_PHY_ADDR;
            try {
                byte[] file = new byte[0];
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_AppVersion.getSendFrame(file,(byte) file.length).array());
                result = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Uses the manager's SerialPort_1, so it returns false while that port is null.
     */
    public static boolean getAppVersion(){
       return  getAppVersion(SerialPortManager.getInstance().SerialPort_1);
    }
    /**
     * Catches every Exception, not just IOException, so a failure while building the frame also
     * yields false. An op type 12 reply in setUpdateModeHandler continues the flow.
     */
    public boolean setUpdateMode(int updateMode){
        Log.e("setUpdateMode:%s",updateMode);
        boolean result = false;
        if (mPort!=null){
            try {
                FRAME_UpdateUnit_MESSAGE_UpdateMode mFRAME_UpdateUnit_MESSAGE_UpdateMode = new FRAME_UpdateUnit_MESSAGE_UpdateMode(2);
                mFRAME_UpdateUnit_MESSAGE_UpdateMode.physicalAddr = UPDATE_PHY_ADDR;
                mFRAME_UpdateUnit_MESSAGE_UpdateMode.setUpdateMode(updateMode);
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateMode.getSendFrame(null,0).array());
                result = true;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Called from setUpdateModeHandler on an op type 12 reply; the device's answer goes to
     * startFileTransferHandler.
     */
    public boolean startFileTransfer(){
        Log.e("startFileTransfer:%s",UPDATE_PHY_ADDR);
        boolean result = false;
        if (mPort!=null){
            FRAME_UpdateUnit_MESSAGE_StartFileTransfer mFRAME_UpdateUnit_MESSAGE_StartFileTransfer = new FRAME_UpdateUnit_MESSAGE_StartFileTransfer(2);
            mFRAME_UpdateUnit_MESSAGE_StartFileTransfer.physicalAddr = UPDATE_PHY_ADDR;
            try {
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_StartFileTransfer.getSendFrame(1,10,10,3).array());
                result=true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Sends the same frame type as startFileTransfer, differing in the first and third arguments.
     * While mUpdating is false it sends nothing and returns false.
     */
    public boolean stopFileTransfer(){
        boolean result = false;
        if (mUpdating){
            Log.e("stopFileTransfer:");
            if (mPort!=null){
                FRAME_UpdateUnit_MESSAGE_StartFileTransfer mFRAME_UpdateUnit_MESSAGE_StartFileTransfer = new FRAME_UpdateUnit_MESSAGE_StartFileTransfer(2);
                mFRAME_UpdateUnit_MESSAGE_StartFileTransfer.physicalAddr = UPDATE_PHY_ADDR;
                try {
                    mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_StartFileTransfer.getSendFrame(0,10,1,3).array());
                    result=true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    /**
     * Answers link ID 16 with the number of queued files and the length of the first one only, or
     * 0 when none are queued.
     */
    public boolean updateFileReady(){
        Log.e("updateFileReady:");
        boolean result = false;
        if (mPort!=null){
            FRAME_UpdateUnit_MESSAGE_UpdateFile mFRAME_UpdateUnit_MESSAGE_UpdateFile = new FRAME_UpdateUnit_MESSAGE_UpdateFile(12);
            mFRAME_UpdateUnit_MESSAGE_UpdateFile.physicalAddr = UPDATE_PHY_ADDR;
            long fileLen=0;
            try {
                int fileCount = mUpdateFiles.size();
                if(fileCount>0){
                    fileLen = mUpdateFiles.get(0).length();
                }
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(16, fileCount, fileLen).array());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Size reported for the current file, excluding the 4-byte header when one is present; it is
     * also the total passed to setProgress.
     */
    private long mFileTotalSize = 0;

    /**
     * Set per file by updateFileInfo; it tells updateFileBlock to read 4 bytes further into
     * mFileBuffer.
     */
    private boolean isAes=false;

    /**
     * Clears mFileBuffer first so a failed load leaves no data from the previous file for
     * updateFileBlock. If fileIndex is not below the list size, the frame is still sent, with a
     * null name, CRC 0 and the mFileTotalSize left from before.
     */
    public boolean updateFileInfo(int fileIndex,int blockSize){
        Log.e("updateFileInfo:%s",fileIndex);
        mFileBuffer=null;
        boolean result = false;
        if (mPort!=null){
            FRAME_UpdateUnit_MESSAGE_UpdateFile mFRAME_UpdateUnit_MESSAGE_UpdateFile = new FRAME_UpdateUnit_MESSAGE_UpdateFile(12);
            mFRAME_UpdateUnit_MESSAGE_UpdateFile.physicalAddr = UPDATE_PHY_ADDR;
            try {
                String fileName = null;
                int crc = 0x0000;
                if(mUpdateFiles.size()>fileIndex){
                    mFileTotalSize = mUpdateFiles.get(fileIndex).length();
                    fileName = mUpdateFiles.get(fileIndex).getName();
                    mFileBuffer=opentFile(mUpdateFiles.get(fileIndex));
                    isAes=false;
                    // the header check needs at least 4 bytes
                    if(mFileBuffer==null || mFileBuffer.length<4){
                        return  false;
                    }
                    // Reused: first for the two header bytes, then for the two CRC bytes.
                    byte[] bytes=new byte[2];
                    bytes[0]=mFileBuffer[0];
                    bytes[1]=mFileBuffer[1];
                    String tmp=CRC16.bytesToHexString(bytes);
                    if(tmp.equals(aesFileHead)){
                        // encrypted file: bytes 2..3 carry the CRC, the payload starts after the 4-byte header
                        isAes=true;
                        bytes[0]=mFileBuffer[2];
                        bytes[1]=mFileBuffer[3];
                        crc=CRC16.bytesToInt(bytes);
                        // A 1028-byte headed file is reported as 1024 bytes, the payload after the
                        // header.
                        mFileTotalSize-=4;
                        Log.e("updateFileInfo:a55a  %s (%s)",Integer.toHexString(crc),
                                Integer.toHexString(bytes[0]&0xff)+
                                        Integer.toHexString(bytes[1]&0xff));
                    }else{
                        // Without the header, the CRC is computed over the whole buffer and kept
                        // to its low 16 bits.
                        crc =  CRC16.caluCRC(mFileBuffer,0,mFileBuffer.length) & 0x0000ffff;
                    }
                }
                Log.e("updateFileInfo:%s",Integer.toHexString(crc));
                // Link 0 reply carrying index, size, CRC, the block size and the file name.
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(0,fileIndex,mFileTotalSize,crc,blockSize,0,fileName).array());
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * addr is an offset into the payload as the device sees it. The block is checked against
     * mFileBuffer before sending. False means there is no port, the range was rejected or the
     * write failed.
     */
    public boolean updateFileBlock(int fileIndex,int addr,int blockSize){
        boolean result = false;
        if (mPort!=null){
            Log.e("updateFileBlock:%s %s %s",fileIndex, Integer.toHexString(addr),
                    Integer.toHexString(blockSize));
            // Kept as long so adding the header length to a large addr cannot overflow. Example:
            // for a headed file, addr 0x70 and blockSize 0x70 give dataOffset 0x74, so the buffer
            // must hold at least 0xE4 bytes.
            long dataOffset = (isAes ? 4L : 0L) + addr;
            if (mFileBuffer == null || addr < 0 || blockSize < 0
                    || dataOffset + blockSize > mFileBuffer.length) {
                return false;
            }
            FRAME_UpdateUnit_MESSAGE_UpdateFile mFRAME_UpdateUnit_MESSAGE_UpdateFile = new FRAME_UpdateUnit_MESSAGE_UpdateFile(12);
            mFRAME_UpdateUnit_MESSAGE_UpdateFile.physicalAddr = UPDATE_PHY_ADDR;
            try {

                // The frame still carries addr unchanged; only the copy source moves past the
                // header.
                if(isAes){
                    int fileOffset = addr + 4;
                    Log.e(" updateFileBlock fileOffset:%s", Integer.toHexString(fileOffset));
                    mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(1,fileIndex,addr,blockSize,mFileBuffer,addr+4).array());
                }else {
                    mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(1, fileIndex, addr, blockSize, mFileBuffer, addr).array());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // Reported only after a successful write; with the example above, progress is 0xE0 of
            // mFileTotalSize.
            if(mUiCallBack!=null){
                mUiCallBack.setProgress(addr+blockSize,(int) mFileTotalSize);
            }
            result = true;
        }
        return result;
    }
    /**
     * The switch has only a default branch, so every result value gets the same link 2
     * acknowledgment for that index; the value itself is only logged.
     */
    public boolean updateFileResult(int fileIndex,int result){
        boolean Result = false;
        if (mPort!=null){
            Log.e("updateFileResult:%s %s",fileIndex,Integer.toHexString(result));
            switch (result){
                default:
                    FRAME_UpdateUnit_MESSAGE_UpdateFile mFRAME_UpdateUnit_MESSAGE_UpdateFile = new FRAME_UpdateUnit_MESSAGE_UpdateFile(12);
                    mFRAME_UpdateUnit_MESSAGE_UpdateFile.physicalAddr = UPDATE_PHY_ADDR;
                    try {
                        mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(2,fileIndex).array());
                        Result = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return Result;
    }
    /**
     * mUpdating is cleared before the write, so it stays false even if the write fails. The UI
     * hears about the outcome only after the link 18 frame was written. It gets success only for
     * result 0 and otherwise gets result as the error code; existApp and existiBios are only
     * logged.
     */
    public boolean updateFileLastResult(int result,int existApp,int existiBios){
        boolean Result = false;
        if (mPort!=null){
            Log.e("updateFileLastResult:%s %s %s",result,Integer.toHexString(existApp),Integer.toHexString(existiBios));
            mUpdating=false;
            FRAME_UpdateUnit_MESSAGE_UpdateFile mFRAME_UpdateUnit_MESSAGE_UpdateFile = new FRAME_UpdateUnit_MESSAGE_UpdateFile(12);
            mFRAME_UpdateUnit_MESSAGE_UpdateFile.physicalAddr = UPDATE_PHY_ADDR;
            try {
                mPort.SendSerialPortData(mFRAME_UpdateUnit_MESSAGE_UpdateFile.getSendFrame(18).array());
                if(mUiCallBack!=null){
                    if(result != 0){
                        mUiCallBack.setUpdateAppResult(false,result);
                    }else{
                        mUiCallBack.setUpdateAppResult(true,result);
                    }
                }
                Result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Result;
    }
    /**
     * Dispatches a device request by link ID, reading arguments from fixed positions in the user
     * buffer. Link 0 passes a fixed block size of 112. The index bytes for links 0 and 2 are
     * passed signed, while link 1 masks its index to 0..255.
     */
    public void UpdateFileHandler(FRAME_UpdateUnit_MESSAGE_UpdateFile message){
        if(message != null){
            switch (message.getLinkID()){
                case 0:
                    updateFileInfo(message.getUserBuf()[1],112);
                    break;
                case 1:
                    // big-endian block offset in bytes 2..5, block length in bytes 6..7
                    int blockAddrTmp=( ((message.getUserBuf()[2]&0xff)<<24)+
                                    ((message.getUserBuf()[3]&0xff)<<16)+
                                    ((message.getUserBuf()[4]&0xff)<<8)+
                                    (message.getUserBuf()[5]&0xff)
                            );
                    // Example: bytes 2..5 of 00 00 01 C0 give 448, and bytes 6..7 of 00 70 give a
                    // length of 112.
                    int blockLen=(((message.getUserBuf()[6]&0xff) << 8) + (message.getUserBuf()[7] & 0xff));
                    updateFileBlock(message.getUserBuf()[1]&0xff, blockAddrTmp, blockLen);
                    break;
                case 2:
                    // Both bytes are passed signed, so a result byte 0xFF arrives as -1.
                    updateFileResult(message.getUserBuf()[1],message.getUserBuf()[2]);
                    break;
                case 18:
                    // Result, app and bios flags are bytes 1, 2 and 3 of the user buffer, all
                    // passed signed.
                    updateFileLastResult(message.getUserBuf()[1],message.getUserBuf()[2],message.getUserBuf()[3]);
                    break;
                case 16:
                    updateFileReady();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Op type 12 starts the update; op type 15 reports getErrorCode as a failure; any other op
     * type is ignored. Unlike UpdateFileHandler, this method does not check message for null.
     */
    public void startFileTransferHandler(FRAME_UpdateUnit_MESSAGE_StartFileTransfer message){
        Log.e("startFileTransferHandler:");
        if(message.getOPType() == 12 ){
            objPhyAddress = message.getObjectPhyAddr();
            Log.e("objPhyAddress:%s",Integer.toString(objPhyAddress));
            mUpdating = true;
            if(mUiCallBack!=null){
                mUiCallBack.setStartUpdateFlag();
            }
        }else if( message.getOPType() == 15){
            Log.e("Error %s",Integer.toHexString(message.getErrorCode()));
            if(mUiCallBack!=null){
                mUiCallBack.setUpdateAppResult(false,message.getErrorCode());
            }
        }
    }
    /**
     * Passes the parsed version string straight to the UI when a callback is set.
     */
    public void appVersionHandler(FRAME_UpdateUnit_MESSAGE_AppVersion message){
        Log.e("appVersionHandler:");
        String version = message.getAppVersion();
        if(mUiCallBack!=null){
            mUiCallBack.setAppVerion(version);
        }
    }
    public void biosVersionHandler(FRAME_UpdateUnit_MESSAGE_BiosVersion message){
        Log.e("biosVersionHandler:");
        String version = message.getBiosVersion();
        if(mUiCallBack!=null){
            mUiCallBack.setBIOSVersion(version);
        }
    }
    /**
     * Op type 12 moves on to startFileTransfer. Op type 15 logs user buffer byte 0 but reports
     * getErrorCode to the UI. Other op types are ignored.
     */
    public void setUpdateModeHandler(FRAME_UpdateUnit_MESSAGE_UpdateMode message){
        Log.e("setUpdateModeHandler:");
        if(message.getOPType() == 12 ){
            startFileTransfer();
        }else if( message.getOPType() == 15){
            Log.e("setUpdateModeHandler:Error %s",Integer.toHexString(message.getUserBuf()[0]));
            if(mUiCallBack!=null){
                mUiCallBack.setUpdateAppResult(false,message.getErrorCode());
            }
        }
    }
}
