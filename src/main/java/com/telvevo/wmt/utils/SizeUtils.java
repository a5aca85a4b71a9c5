/*
 * Reports the free and total space of the primary external storage in KB by multiplying the StatFs
 * block size by a block count. ExistSDCard reports whether that storage is mounted for reading and
 * writing.
 */
package com.telvevo.wmt.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SizeUtils {

    /**
     * Returns true only when the state is MEDIA_MOUNTED, so a read-only mount gives false.
     */
    private static boolean ExistSDCard() { //判断是否为内存卡
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;

    }

    /***
     * 获取SD可用容量
     */
    public static long getSDFreeSize() {

        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory();

        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小（Byte）
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024; //单位KB


    }

    /**
     * 获取 sdcard总容量 KB
     */
    public static long getSDAllSize() {
        //利用StatFs来获取SD卡内存
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        //获取单个数据块的大小（Byte）
        long blockSize = sf.getBlockSize();
        //获取所有数据块数
        long allBlocks = sf.getBlockCount();
        //返回SD卡大小
        return (allBlocks * blockSize) / 1024; //单位KB

    }
}
