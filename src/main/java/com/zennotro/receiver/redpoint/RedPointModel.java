/*
 * Entity for the red-point table that is also Parcelable, so a row can be passed inside a Bundle
 * or Intent. The Parcel constructor reads the fields in the order writeToParcel writes them: id,
 * pushId, module, subModule, entityId, unread. Changing one side without the other misreads every
 * field after the change. Fields are public and also have getters and setters.
 */
package com.zennotro.receiver.redpoint;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 推送来的红点消息，保存在表RED_POINT_MODEL(见greendao/RedPointModelDao)。
 * module "1"为消息；subModule "1"会话、"2"请求、"3"系统；entityId为对应的会话等的id；unread为1表示已读。
 */
@Entity
public class RedPointModel implements Parcelable {
    /**
     * A null id on insert lets greenDAO assign the next autoincrement key. The field is a boxed
     * Long so that null is possible.
     */
    @Id(autoincrement = true)
    public Long id;
    public String pushId;
    public String module;
    public String subModule;
    public String entityId;
    public int unread;

    public RedPointModel() {
    }

    /**
     * All-field constructor in column order, matching the order of the fields above.
     */
    public RedPointModel(Long id, String pushId, String module, String subModule, String entityId, int unread) {
        this.id = id;
        this.pushId = pushId;
        this.module = module;
        this.subModule = subModule;
        this.entityId = entityId;
        this.unread = unread;
    }

    protected RedPointModel(Parcel in) {
        // readValue pairs with writeValue in writeToParcel, so a null id survives the round trip,
        // which readLong would not allow.
        id = (Long) in.readValue(Long.class.getClassLoader());
        pushId = in.readString();
        module = in.readString();
        subModule = in.readString();
        entityId = in.readString();
        unread = in.readInt();
    }

    public static final Creator<RedPointModel> CREATOR = new Creator<RedPointModel>() {
        @Override
        public RedPointModel createFromParcel(Parcel in) {
            return new RedPointModel(in);
        }

        @Override
        public RedPointModel[] newArray(int size) {
            return new RedPointModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(pushId);
        dest.writeString(module);
        dest.writeString(subModule);
        dest.writeString(entityId);
        dest.writeInt(unread);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSubModule() {
        return subModule;
    }

    public void setSubModule(String subModule) {
        this.subModule = subModule;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
