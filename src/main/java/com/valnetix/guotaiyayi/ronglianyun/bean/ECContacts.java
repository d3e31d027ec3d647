/*
 * Holds a contact's id and nickname. They are set only from a ClientUser's user id and user name,
 * and ContactSqlManager stores these two values.
 */
package com.valnetix.guotaiyayi.ronglianyun.bean;

import com.valnetix.guotaiyayi.ronglianyun.utils.ClientUser;

/**
 * 联系人：容联云账号和昵称
 */
public class ECContacts {

    private String contactid;
    private String nickname;

    public String getContactid() {
        return contactid;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * 用登录账号填写联系人
     */
    public void setClientUser(ClientUser user) {
        contactid = user.getUserId();
        nickname = user.getUserName();
    }
}
