/*
 * Data object for a sent or received file record. TA_Annotation marks id as an AUTOINCREMENT key
 * and name and path as NOT_NULL; size, isSend and type carry no key flag. Instances are built
 * through the createLog factories and read through getters only.
 */
package com.cyrilin.core.database;

import Tian.Tool.SqliteHelper.TA_Annotation;

import java.io.Serializable;

import sd.BaseEntity;

public class ReceiveLog extends BaseEntity implements Serializable
{
    @TA_Annotation(Key = TA_Annotation.KeyType.AUTOINCREMENT)
    private long id;

    @TA_Annotation(Key = TA_Annotation.KeyType.NOT_NULL)
    private String name;

    @TA_Annotation
    private long size;

    @TA_Annotation(Key = TA_Annotation.KeyType.NOT_NULL)
    private String path;

    @TA_Annotation
    private boolean isSend;

    /**
     * 文件类型
     * */
    @TA_Annotation
    private int type;

    public long getId()
    {
        return id;
    }

    /**
     * size and id keep their default 0; use the five-argument overload when the size is known.
     */
    public static ReceiveLog createLog(int type, boolean isSend, String name, String path)
    {
        ReceiveLog receiveLog = new ReceiveLog();
        receiveLog.type = type;
        receiveLog.name = name;
        receiveLog.path = path;
        receiveLog.isSend = isSend;
        return receiveLog;
    }

    public static ReceiveLog createLog(int type,boolean isSend,  String name, String path, long size)
    {
        ReceiveLog receiveLog = new ReceiveLog();
        receiveLog.type = type;
        receiveLog.name = name;
        receiveLog.path = path;
        receiveLog.size = size;
        receiveLog.isSend = isSend;
        return receiveLog;
    }

    public String getName()
    {
        return name;
    }

    public String getPath()
    {
        return path;
    }

    public long getSize()
    {
        return size;
    }

    public int getType()
    {
        return type;
    }

    @Override
    public String toString()
    {
        // Leaves out id and isSend.
        return "ReceiveLog{" +
                "name='" + name + '\'' +
                ", size=" + size +
                ", path='" + path + '\'' +
                ", type=" + type +
                '}';
    }
}
